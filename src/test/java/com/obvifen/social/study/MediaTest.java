/*
 * Covers a section's video in the reader and in the full-screen player, working through
 * Robolectric's ShadowVideoView and ShadowMediaPlayer. Because nothing really plays, the test
 * registers a duration for the URL and prepares a MediaPlayer itself. It then hands that player to
 * the view's prepared listener. Each click is followed by a check of the shadow's recorded state,
 * toast or visibility.
 */
package com.obvifen.social.study;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.obvifen.social.R;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 watch a section's video: the media list, play and pause; the full-screen player. */
public class MediaTest extends ReadingJob {

    @Test
    public void playsAndPausesTheSectionsVideoAndSaysWhenThereIsNone() throws Exception {
        logIn();
        MaterialContentAty reader = reader("1011");
        WebView web = reader.findViewById(R.id.webView);
        waitFor(() -> page(web).contains("消防工作的原则"));
        reader.findViewById(R.id.btn_video).performClick();
        VideoView video = reader.findViewById(R.id.videoview);
        // The video button sets the section's URL on the VideoView but does not start it, hence
        // the PAUSE state that follows.
        waitFor(() -> "https://media.example/video/1011.mp4".equals(shadowOf(video).getVideoURIString()));
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        // play before the player is ready, then pause and play once it is
        reader.findViewById(R.id.iv_pay).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // the media engine has loaded the video (65 s)
        String url = "https://media.example/video/1011.mp4";
        // Registering 65000 ms for this data source lets prepare() succeed under the shadow. The
        // prepared player is then passed to the VideoView's own listener, as the engine would do.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(reader.findViewById(R.id.iv_video_pay).isEnabled());
        // The label reads position/duration as hours:minutes:seconds. Here that is 0 over 65000
        // ms, so 00:01:05.
        assertEquals("00:00:00/00:01:05", text(reader, R.id.tv_video_time));
        // A second tap on iv_pay while playing pauses the video and shows the iv_video_pay
        // overlay. Tapping the overlay resumes.
        reader.findViewById(R.id.iv_pay).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.iv_video_pay).getVisibility());
        reader.findViewById(R.id.iv_video_pay).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // previous (here the first section) stops the playing video; play starts it again
        reader.findViewById(R.id.btn_up).performClick();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        reader.findViewById(R.id.iv_pay).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // an item of the media list plays in the page
        clickShown(reader.getWindow().getDecorView(), "消防法讲解");
        // The page embeds the video with a relative src, not the full URL the VideoView was given.
        waitFor(() -> page(web).contains("<source src=\"video/1011.mp4\" type=\"video/mp4\">"));

        reader.findViewById(R.id.btn_next).performClick();
        // The next section has no video. Moving to it toasts that fact and leaves the view
        // stopped.
        waitFor(() -> "此书籍暂无视频".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        reader.findViewById(R.id.iv_pay).performClick();
        // Pressing play with no video for the section gives 播放地址错误 instead of starting.
        assertEquals("播放地址错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFullScreenPlayerPlaysTheUrlAndGivesBackThePosition() {
        // The player receives a url extra and a progress extra in milliseconds, starts at once and
        // seeks to that position.
        FullScreenPlayAty player = start(FullScreenPlayAty.class,
                new Intent().putExtra("url", "https://media.example/video/1011.mp4").putExtra("progress", 30000));
        VideoView video = player.findViewById(R.id.videoview);
        assertEquals("https://media.example/video/1011.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(30000, video.getCurrentPosition());
        // The screen button finishes with RESULT_OK, and the same progress value is returned under
        // the progress key.
        player.findViewById(R.id.iv_screen).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(30000, shadowOf(player).getResultIntent().getIntExtra("progress", 0));
        assertTrue(player.isFinishing());
    }
}
