/*
 * Drives the certificate holder's screens end to end under Robolectric against the test server.
 * Each test logs in with WeChat through holder(), opens screens by clicking and following the
 * activity started, and polls until the server's replies have filled the views. Before each
 * gesture, materials() and pull() wait for a list's adapter count, and pull() then drags a finger
 * over the list's parent layout to load another page or reload the first. nextCheck() moves the
 * main looper's clock forward a minute at a time, so timed verification dialogs appear without
 * real waiting. Rows are seeded through server.store before the screen that reads them is opened,
 * and one test stops the server to reach the no-reply path.
 */
package com.obvifen.social.holder;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.mine.NoticeDetailAty;
import com.obvifen.social.study.MaterialContentAty;
import com.obvifen.social.study.VersionAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J55 overview and notices, J56 videos with the watch check, J57 picture-text materials, J58 training notices. */
public class HolderTest extends JobTest {

    /** The certificate holder logged in with WeChat at the launcher. */
    private HolderCertificateAty holder() {
        return logInWithWeChat("wx-open-holder", HolderCertificateAty.class);
    }

    /** The list of a material list screen opened from the overview, once its rows are there. */
    private ListView materials(HolderCertificateAty home, int entry, int rows) {
        home.findViewById(entry).performClick();
        // The list is taken from the screen the click started; waiting on the adapter count means
        // the caller only sees rows once the server reply has filled them.
        ListView list = follow(MaterialListAty.class).findViewById(R.id.lv_content);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** Scrolls the list to its end and drags a finger over its pull-to-refresh layout, up (dy < 0) or down. */
    private void pull(ListView list, float dy) {
        // For dy < 0 the selection jumps to the last row so the list sits at its bottom; for dy >
        // 0 it goes to row 0 so the list sits at its top.
        list.setSelection(dy < 0 ? list.getAdapter().getCount() - 1 : 0);
        // canScrollVertically(1) asks whether the list can still scroll down and -1 whether it can
        // scroll up; the gesture waits until the list is at that edge, so the list does not use up
        // the drag by scrolling.
        waitFor(() -> !list.canScrollVertically(dy < 0 ? 1 : -1));
        // The touch events go to the list's parent, the pull-to-refresh layout, not to the list
        // itself.
        View view = (View) list.getParent();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 10 ms apart spread dy evenly: with dy = -400 the finger passes y-80, y-160,
        // y-240, y-320 and y-400, and the UP at t+60 ends at y+dy, so the layout sees one
        // continuous drag.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Lets the main looper's clock run until a verification dialog other than the given one shows. */
    private Dialog nextCheck(Dialog last) {
        waitFor(() -> {
            // Each poll moves the paused main looper on by one minute of fake time, so timers
            // posted minutes ahead fire within a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            Dialog latest = ShadowDialog.getLatestDialog();
            // The dialog must differ from last, be showing and hold tv_code, so a check already
            // answered or an unrelated dialog does not count; passing null accepts the first such
            // dialog.
            return latest != last && latest != null && latest.isShowing() && latest.findViewById(R.id.tv_code) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void watchedVideosAreCheckedRecordedAndCounted() {
        HolderCertificateAty home = holder();
        View overview = home.getWindow().getDecorView();
        ListView notices = home.findViewById(R.id.lv_content);
        // Both conditions are awaited because the video total and the notice rows are filled
        // separately.
        waitFor(() -> text(overview, R.id.tv_video_total).equals("总视频：3个") && notices.getAdapter().getCount() == 2);
        assertEquals("已学习：0个", text(overview, R.id.tv_study_video));
        assertEquals("总章节：3个", text(overview, R.id.tv_chapter_total));
        assertEquals("2026年消防工程师考试报名通知", text(adapterRow(notices, 0), R.id.tv_name));

        ListView videos = materials(home, R.id.ll_video, 3);
        assertEquals("第一章 消防法及相关法律法规", text(adapterRow(videos, 0), R.id.tv_chapter));
        assertEquals(View.GONE, adapterRow(videos, 1).findViewById(R.id.tv_chapter).getVisibility());
        // 00:05:30 is 330 seconds, the same 330000 ms the player is expected to resume at below.
        assertEquals("已学至 00:05:30", text(adapterRow(videos, 0), R.id.tv_time));
        assertEquals("未学习", text(adapterRow(videos, 1), R.id.tv_time));

        // the video resumes where it was left; the test plays the media engine: a 10-minute video, prepared
        adapterRow(videos, 0).performClick();
        MaterialContentAty player = follow(MaterialContentAty.class);
        VideoView video = player.findViewById(R.id.videoview);
        assertEquals(330000, video.getCurrentPosition());
        assertEquals(View.GONE, player.findViewById(R.id.ll_bottom).getVisibility());
        // Robolectric plays no media, so the test sets the duration on the shadow and calls the
        // prepared listener itself with a MediaPlayer whose getDuration returns 600000 ms, which
        // is 10 minutes.
        shadowOf(video).setDuration(600000);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getDuration() {
                return 600000;
            }
        });
        player.findViewById(R.id.iv_video_pay).performClick();
        assertTrue(video.isPlaying());

        // after 5 minutes of play (to the end of the video) the check pauses it; a wrong code is refused
        video.seekTo(600000);
        // Seeking to 600000 ms puts playback at the end; nextCheck then runs the clock until the
        // first verification dialog shows.
        Dialog check = nextCheck(null);
        assertFalse(video.isPlaying());
        ((EditText) check.findViewById(R.id.et_code)).setText("0");
        check.findViewById(R.id.tv_submit).performClick();
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_code)).setText(text(check.getWindow().getDecorView(), R.id.tv_code));
        check.findViewById(R.id.tv_submit).performClick();
        assertTrue(video.isPlaying());
        // once recorded, the next check comes 5 minutes later
        nextCheck(check);

        ((SwipeRequestLayout) home.findViewById(R.id.srl)).setRefreshing(true);
        waitFor(() -> text(overview, R.id.tv_study_video).equals("已学习：1个"));
        // One watched video out of the three gives 1/3, shown as 33%.
        assertEquals("33%", text(overview, R.id.tv_video_progress));
        // The reopened list shows 00:10:00, the 600000 ms end position that was reached.
        assertEquals("已学至 00:10:00", text(adapterRow(materials(home, R.id.ll_video, 3), 0), R.id.tv_time));

        // no answer from the server: the overview's spinner stops
        settle();
        // settle() first lets earlier replies land, so the spinner stopping afterwards can only
        // come from the request the stopped server never answers.
        server.stop();
        SwipeRequestLayout srl = home.findViewById(R.id.srl);
        srl.setRefreshing(true);
        // Child 1 of the SwipeRequestLayout is read as its spinner; the wait ends once it is GONE.
        waitFor(() -> srl.getChildAt(1).getVisibility() == View.GONE);
    }

    @Test
    public void pictureTextMaterialsOpenInTheReaderAndCountAsLearnedOnceLeft() {
        HolderCertificateAty home = holder();
        View overview = home.getWindow().getDecorView();
        waitFor(() -> text(overview, R.id.tv_chapter_total).equals("总章节：3个"));
        assertEquals("已学习：0个", text(overview, R.id.tv_study_total));
        ListView texts = materials(home, R.id.ll_tw, 3);
        assertEquals("第二章 建筑防火检查", text(adapterRow(texts, 1), R.id.tv_chapter));
        assertEquals("第一节 防火间距", text(adapterRow(texts, 1), R.id.tv_section));

        adapterRow(texts, 1).performClick();
        // A one-element array lets the lambda store the started intent, since lambdas capture only
        // effectively final locals.
        Intent[] opened = {null};
        waitFor(() -> (opened[0] = nextStarted()) != null);
        // The reader is built from the intent instead of followed, so the test holds its
        // ActivityController and can later drive pause, stop and destroy itself.
        ActivityController<MaterialContentAty> reader = Robolectric.buildActivity(MaterialContentAty.class, opened[0]).setup();
        WebView page = reader.get().findViewById(R.id.webView);
        // The shadow records the last loadDataWithBaseURL call; it stays null until the section's
        // content has arrived and been loaded.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("防火间距按相邻建筑外墙的最近水平距离计算。"));
        assertEquals("第一节 防火间距", text(reader.get(), R.id.tv_section));

        // leaving the section sends its reading progress; the overview then counts it as learned
        reader.pause().stop().destroy();
        ((SwipeRequestLayout) home.findViewById(R.id.srl)).setRefreshing(true);
        // The reader was destroyed before the refresh, so the progress it sent on leaving is in
        // place when the overview reloads.
        waitFor(() -> text(overview, R.id.tv_study_total).equals("已学习：1个"));

        // 20 more materials: page 2 is loaded, then the list is left and shown again: page 1 alone, no row twice
        for (int i = 0; i < 20; i++) {
            JsonObject teaching = new JsonObject();
            teaching.addProperty("sectionId", "2011");
            // The 20 rows go into the eduTeachings table before the list opens, so the list's
            // first request sees 23 materials: the 3 that were there plus 20.
            server.store.table("eduTeachings").add(teaching);
        }
        home.findViewById(R.id.ll_tw).performClick();
        waitFor(() -> (opened[0] = nextStarted()) != null);
        ActivityController<MaterialListAty> list = Robolectric.buildActivity(MaterialListAty.class, opened[0]).setup();
        ListView more = list.get().findViewById(R.id.lv_content);
        // Page 1 holds 20 rows; pulling up then loads page 2 with the remaining 3, making 23.
        waitFor(() -> more.getAdapter().getCount() == 20);
        pull(more, -400);
        waitFor(() -> more.getAdapter().getCount() == 23);
        // Pausing and resuming reloads from page 1, and settle() lets every reply land; 20 rows
        // then shows that page 1 replaced the list instead of being appended to it.
        list.pause().resume();
        settle();
        assertEquals(20, more.getAdapter().getCount());
    }

    @Test
    public void trainingNoticesOpenTheirDetail() {
        // 20 newer notices fill page 1
        for (int i = 0; i < 20; i++) {
            // Each copy of post 901 keeps that post's fields, then gets a new id and a createTime:
            // i = 0 gives id "950" and "1790000000", i = 13 gives id "9513" and "1790000003",
            // since both are string concatenations.
            JsonObject post = server.store.find("posts", "id", "901").deepCopy();
            post.addProperty("id", "95" + i);
            post.addProperty("createTime", "179000000" + i % 10);
            server.store.table("posts").add(post);
        }
        // The login happens after seeding, so the first notice request already sees the 22 posts.
        HolderCertificateAty home = holder();
        home.findViewById(R.id.rb_mine).performClick();
        // The training entry exists only once the mine tab's view has been created after the
        // click.
        waitFor(() -> home.findViewById(R.id.tv_train) != null);
        home.findViewById(R.id.tv_train).performClick();
        ListView notices = follow(TrainingNoticeAty.class).findViewById(R.id.lv_content);
        waitFor(() -> notices.getAdapter().getCount() == 20);
        // pulled up, page 2 comes below page 1; pulled down after it, page 1 again
        pull(notices, -400);
        waitFor(() -> notices.getAdapter().getCount() == 22);
        // Row 21, the last of 22, comes from page 2 and holds one of the two notices that were
        // there before seeding.
        assertEquals("继续教育学时要求调整", text(adapterRow(notices, 21), R.id.tv_name));
        // Pulling down resets the list to page 1 alone; pulling up again checks that paging still
        // works after a reset.
        pull(notices, 400);
        waitFor(() -> notices.getAdapter().getCount() == 20);
        pull(notices, -400);
        waitFor(() -> notices.getAdapter().getCount() == 22);

        adapterRow(notices, 21).performClick();
        NoticeDetailAty detail = follow(NoticeDetailAty.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_notice_title).equals("继续教育学时要求调整"));
    }

    @Test
    public void screensNothingStartsShowWhatTheyAreGiven() {
        // a training notice given as the row the notice list holds
        Map<String, String> info = new HashMap<>();
        // The map has the keys of a notice row, so the detail screen runs without a request of its
        // own.
        info.put("postTitle", "继续教育学时要求调整");
        info.put("postContent", "&lt;p&gt;证书持有人每年继续教育不少于24学时。&lt;img src=\"edu/hours.png\"&gt;&lt;/p&gt;");
        info.put("createTime", "1780000000");
        // The cast to HashMap picks the putExtra overload that takes a Serializable.
        TrainingNoticeDetailAty notice = start(TrainingNoticeDetailAty.class, new Intent().putExtra("info", (HashMap<String, String>) info));
        assertEquals("继续教育学时要求调整", text(notice.getWindow().getDecorView(), R.id.tv_notice_title));
        // The page is read at once, with no wait, because the screen shows the data it was given.
        String page = shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<p>证书持有人每年继续教育不少于24学时。<img src=\"https://training.example/edu/hours.png\"></p>"));

        VersionAty version = start(VersionAty.class);
        assertEquals("https://test.example:8084/download/down.html",
                shadowOf((WebView) version.findViewById(R.id.wb_content)).getLastLoadedUrl());
    }
}
