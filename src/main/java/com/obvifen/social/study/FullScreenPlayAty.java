/*
 * Plays one video full screen in landscape, starting from the "url" extra at the "progress" extra
 * (milliseconds), and returns the current position through the activity result when the screen
 * button is tapped. playVideo starts the VideoView. When it reports prepared, onPrepared records
 * the duration, hides the cover and play overlays, and starts a handler loop that redraws the
 * "mm:ss/mm:ss" label and the progress bar every second. The play buttons toggle pause and resume.
 * Pausing and teardown stop that loop by removing message 1.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.view.SwipeRequestView;
import com.obvifen.social.R;
import com.obvifen.social.widget.FullVideoView;

import java.io.IOException;
import java.text.DecimalFormat;

public class FullScreenPlayAty extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    /**
     * Selects which player the handler reads time from; playVideo sets the video case.
     */
    public static final int QUESTION_VIDEO = 11;//视频
    public static final int QUESTION_AUDIO = 12;//音频
    @ViewInject(R.id.videoview)
    private FullVideoView videoview;
    @ViewInject(R.id.iv_screen)
    private ImageView iv_screen;
    @ViewInject(R.id.iv_pay)
    private ImageView iv_pay;
    @ViewInject(R.id.iv_video_bg)
    private ImageView iv_video_bg;
    @ViewInject(R.id.iv_video_pay)
    private ImageView iv_video_pay;
    @ViewInject(R.id.tv_video_time)
    private TextView   tv_video_time;
    @ViewInject(R.id.pb_video)
    private ProgressBar pb_video;

    /**
     * Created in playVideo with no data source; only calculateMusicTime gives it one and routes
     * its callbacks to this activity.
     */
    private MediaPlayer mediaPlayer;
    private String url;
    private int progress;
    private int questionType;
    /**
     * Total length in milliseconds from the last onPrepared call; the play button compares the
     * current position to it to detect that playback reached the end.
     */
    private long avDuration;

    /**
     * Pads each minute or second value to at least two digits, so 5 becomes "05"; a value of 100
     * or more prints all its digits.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("00");
    @ViewInject(R.id.gpv)
    private SwipeRequestView gpv;
    /**
     * Set once the video reports prepared; until then the play buttons load the video again
     * instead of toggling it.
     */
    boolean isPrepareVideo = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_full_screen);
        ViewUtils.inject(this);
        url = getIntent().getStringExtra("url");
        progress = getIntent().getIntExtra("progress", 0);
        Log.e("RRL", "url:" + url + " , progress:" + progress);
        playVideo(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so coming back to this screen restores landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @OnClick({R.id.iv_pay, R.id.iv_screen,R.id.iv_video_pay})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_video_pay:
            case R.id.iv_pay:
                // Before the video reports prepared, a tap shows and starts the gpv view and loads
                // the URL again from the starting progress rather than toggling playback.
                if(!isPrepareVideo) {
                    gpv.setVisibility(View.VISIBLE);
                    gpv.start();
                    videoview.setVideoURI(Uri.parse(url));
                    videoview.seekTo(progress);
                    videoview.start();
                }else{
                    if(videoview.isPlaying()){
                        iv_video_pay.setVisibility(View.VISIBLE);
                        iv_pay.setImageResource(R.mipmap.video_play1_20x24);
                        videoview.pause();
                        // Stopping the message loop while paused keeps the label and bar at the
                        // pause position.
                        handler.removeMessages(1);
                    }else {
                        iv_video_bg.setVisibility(View.GONE);
                        iv_pay.setImageResource(R.mipmap.video_play2_20x24);
                        iv_video_pay.setVisibility(View.GONE);
                        // Removing before sending keeps a single update loop running even after
                        // repeated taps.
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(1);
                        // A position equal to the recorded duration means playback reached the
                        // end, so it rewinds to 0 before starting; any other position resumes in
                        // place.
                        if(videoview.getCurrentPosition() != avDuration){
                            videoview.start();
                        }else{
                            videoview.seekTo(0);
                            videoview.start();
                        }
                    }
                }
                break;
            case R.id.iv_screen:
                Intent intent = new Intent();
                // Position in milliseconds under the same "progress" key this screen reads on
                // start, so the caller can continue from there.
                intent.putExtra("progress", videoview.getCurrentPosition());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    /****
     * 播放视频
     *
     * @param path 视频地址
     */
    private void playVideo(String path) {
        mediaPlayer = new MediaPlayer();
        questionType = QUESTION_VIDEO;

        // The prepared listener is this activity, so onPrepared runs when the stream is ready;
        // seekTo comes before start so playback begins at the passed progress, or 0 when the extra
        // is absent.
        videoview.setVideoURI(Uri.parse(path));
        videoview.setOnPreparedListener(this);
        videoview.seekTo(progress);
        videoview.start();
        videoview.requestFocus();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (videoview != null) {
            videoview.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing message 1 first stops the once-a-second loop from touching views after
        // teardown.
        handler.removeMessages(1);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /****
     * 播放音频
     *
     * @param url 音频地址
     */
    private void calculateMusicTime(String url) {
        // Prepares the URL asynchronously; buffering and prepared callbacks come back to this
        // activity, so onPrepared serves both the video and this player.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats a zero position against a total: 125000 ms gives 125 seconds, so 02 minutes and 05
     * seconds, and the result is "00:00/02:05"; onPrepared builds the same string inline.
     */
    private String calculateAvTotalTime(long duration) {
        String time = "";
        time += "00:00/";
        //设置视频（或音频）文件总时间
        long totalSecond = duration / 1000;
        //总时间
        time += decimalFormat.format(totalSecond / 60) + ":" + decimalFormat.format(totalSecond % 60);
        return time;
    }

    /***
     * 视频准备完成
     *
     * @param mediaPlayer
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        // The parameter shadows the field, so the duration comes from whichever player reported
        // prepared.
        avDuration = mediaPlayer.getDuration();
        Log.e(getClass().getSimpleName(), "onPrepared duration:" + avDuration);
        String time = "";
        time += "00:00/";
        //设置视频（或音频）文件总时间
        long totalSecond = avDuration / 1000;
        //总时间
        time += decimalFormat.format(totalSecond / 60) + ":" + decimalFormat.format(totalSecond % 60);

        iv_video_bg.setVisibility(View.GONE);
        tv_video_time.setText(time);
        iv_pay.setImageResource(R.mipmap.video_play2_20x24);
        iv_video_pay.setVisibility(View.GONE);
        // Marks the video prepared, which switches the play buttons from reloading to pause and
        // resume.
        isPrepareVideo = true;
        // Starts the loop at once; each run schedules the next one a second later.
        handler.sendEmptyMessage(1);
    }

    /***
     * 缓冲更新
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    /**
     * Built on the thread that constructs the activity, so its messages run on the UI thread and
     * may update views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                long totalTime = 0;
                long secPos = 0;
                // Any other questionType leaves both values at 0, giving "00:00/00:00" and an
                // empty bar.
                switch (questionType){
                    case QUESTION_VIDEO:
                        totalTime = videoview.getDuration();
                        secPos = videoview.getCurrentPosition();
                        break;
                    case QUESTION_AUDIO:
                        totalTime = mediaPlayer.getDuration();
                        secPos = mediaPlayer.getCurrentPosition();
                        break;
                }


                long totalSecond = totalTime / 1000;
                long time = secPos / 1000;
                // Positions are cut to whole seconds: at 65400 ms of 125000 ms the label reads
                // "01:05/02:05".
                String videoTime = decimalFormat.format(time / 60) + ":" +decimalFormat.format(time % 60) + "/" + decimalFormat.format(totalSecond/ 60) + ":" + decimalFormat.format(totalSecond % 60);
                tv_video_time.setText(videoTime);
                // The bar works in milliseconds, with the duration cast to int as its maximum.
                pb_video.setMax((int)totalTime);
                pb_video.setProgress((int)secPos);
                // Posting again from inside the handler keeps the loop alive until message 1 is
                // removed.
                handler.sendEmptyMessageDelayed(1,1000);
            }
        }
    };
}
