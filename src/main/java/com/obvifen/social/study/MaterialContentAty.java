/*
 * Shows one textbook section as HTML text, a video, an audio track or a list of knowledge points,
 * and lets the reader move between sections and chapters. onPrepare reads the intent extras and
 * works out the chapter and section positions, onHttpRequest sends the first requests for the
 * normal reader, and every response comes back to onHttpSucceed, which dispatches on a substring
 * of the response URL and chains further requests (notes, reading progress, menu data).
 * materialType and bottomMenuPosition record which kind of content is on screen, and the
 * navigation, section-click and resume paths use them to request that same kind for the new
 * sectionId. A shared handler refreshes the playing medium's time label and bar once a second
 * (message 1) and pauses video for a viewing check (message 2). onDestroy saves the web view's
 * scroll percentage as reading progress and releases the players, the handler and speech
 * synthesis.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.LogUtils;
import com.android.utils.Screen;
import com.android.utils.StatusBar;
import com.android.utils.WebLoader;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.adapter.ContentAdapter;
import com.obvifen.social.adapter.KnowledgeAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.api.Material;
import com.obvifen.social.api.Video;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.listener.OnAddNoteListener;
import com.obvifen.social.listener.OnKnowledgeClickListener;
import com.obvifen.social.listener.OnMaterialContentItemClickListener;
import com.obvifen.social.listener.OnSectionClickListener;
import com.obvifen.social.listener.OnVideoVerificationListener;
import com.obvifen.social.utils.HtmlUtils;
import com.obvifen.social.utils.MaterialTTS;
import com.obvifen.social.utils.PopMenu;
import com.obvifen.social.utils.SmartMaterialRecorder;
import com.obvifen.social.utils.TopicDialog;
import com.obvifen.social.utils.WebViewUtils;
import com.obvifen.social.widget.FullVideoView;
import com.obvifen.social.widget.OnActionSelectListener;
import com.obvifen.social.widget.SectionActionWebView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialContentAty extends BaseAty implements OnSectionClickListener, OnActionSelectListener, OnAddNoteListener
        , OnVideoVerificationListener, OnMaterialContentItemClickListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Watched time as "hh:mm:ss" from the intent; playVideo passes it to calculateVideoPosition to
     * seek the video on load, and an empty or missing value means the video starts at 0.
     */
    private String learnedTimeStr;
    //------[view]-----
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_section)
    private TextView tv_section;
    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;
    /**
     * Shown by onPrepare only when the current chapter has sections or a sectionId is known, and
     * hidden again in landscape and in the intelligent-search layout.
     */
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    /**
     * Long-press text selection here offers the actions in webMenu, and a chosen action comes back
     * through onClick(String, String); its scroll percentage is also what onDestroy saves as
     * reading progress.
     */
    @ViewInject(R.id.webView)
    private SectionActionWebView webView;
    /**
     * Set to null in onDestroy, which is why the handler and the verification callback check it
     * before use.
     */
    @ViewInject(R.id.videoview)
    private FullVideoView videoview;
    @ViewInject(R.id.btn_chapter)
    private ShapeButton btn_chapter;
    @ViewInject(R.id.btn_video)
    private ShapeButton btn_video;
    @ViewInject(R.id.btn_music)
    private ShapeButton btn_music;
    @ViewInject(R.id.btn_old)
    private ShapeButton btn_old;
    @ViewInject(R.id.btn_point)
    private ShapeButton btn_point;
    @ViewInject(R.id.btn_next)
    private TextView btn_next;
    /**
     * One ListView that shows two things: ContentAdapter rows for video and audio items, and
     * KnowledgeAdapter rows for knowledge points; showKnowledgePoints swaps in a new adapter on
     * each call.
     */
    @ViewInject(R.id.ml)
    private ListView ml;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.pb_study)
    private ProgressBar pb_study;
    @ViewInject(R.id.iv_pay)
    private ImageView iv_pay;
    @ViewInject(R.id.tv_study_chapter)
    private TextView tv_study_chapter;
    @ViewInject(R.id.tv_total_chapter)
    private TextView tv_total_chapter;
    @ViewInject(R.id.tv_study_percent)
    private TextView tv_study_percent;
    @ViewInject(R.id.fl_video)
    private FrameLayout fl_video;
    @ViewInject(R.id.fl_audio)
    private FrameLayout fl_audio;
    @ViewInject(R.id.fl_material_content)
    private FrameLayout fl_material_content;
    @ViewInject(R.id.iv_video_pay)
    private ImageView iv_video_pay;
    @ViewInject(R.id.iv_video_bg)
    private ImageView iv_video_bg;
    @ViewInject(R.id.pb_audio)
    private ProgressBar pb_audio;
    @ViewInject(R.id.iv_audio_pay)
    private ImageView iv_audio_pay;
    @ViewInject(R.id.pb_video)
    private ProgressBar pb_video;
    @ViewInject(R.id.tv_video_time)
    private TextView tv_video_time;
    @ViewInject(R.id.tv_audio_time)
    private TextView tv_audio_time;
    @ViewInject(R.id.tv_audio_title)
    private TextView tv_audio_title;
    @ViewInject(R.id.cb_voice)
    private CheckBox cb_voice;
    /**
     * Its background is cast to AnimationDrawable in onPrepare and started; it becomes visible on
     * every buffering update and is hidden when a player is prepared.
     */
    @ViewInject(R.id.iv_loading)
    private ImageView iv_loading;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;

    private AnimationDrawable animationDrawable;
    //-----[api]-----
    private Index index;
    /**
     * Sends most of the requests; every call passes this activity, and the responses arrive in
     * onHttpSucceed, where the URL decides how each one is handled.
     */
    private Material material;
    /**
     * Only used to send the watched time from onVideoVerification.
     */
    private Video video;
    //-----[params]------
    private String title, bookId, sectionId, chapterId, url, chapterName, sectionJson, videoUrl, sectionName;
    private String noteContent;
    /**
     * Filter text: when empty, showSection renders every teaching; when set by a knowledge-point
     * tap, only teachings whose headings contain it are rendered and the text is searched in the
     * page.
     */
    private String thinkPointName = "";
    /**
     * videoPlayUrl is the address actually played, with the base prefix added by playVideo when
     * needed; audioPlayUrl is stored before its validity check in playAudio.
     */
    private String videoPlayUrl, audioPlayUrl;
    private String selectText;
    /**
     * isRead true skips the readSection call in onPrepare. isPause is set only by onPause when it
     * paused a playing medium, so onResume restarts only what it paused itself.
     */
    private boolean isRead, isPause;
    private int type; //跳转类型
    /**
     * -1 is the normal reader with menu and bottom buttons; any other value hides them in
     * showMaterialContentView and skips the requests in onHttpRequest.
     */
    private int holderType;//占位类型,-1为正常阅读

    /**
     * Decides which request a refresh sends (requestMaterial, onResume), whether showSection wraps
     * media URLs in tags, and whether notes are loaded.
     */
    private int materialType = Constants.MATERIAL_TYPE_CHOREOGRAPHY; //当前所显示章节的类型
    /**
     * Chosen bottom button: the literals 0 (video), 1 (audio) and 3 (knowledge points) sit beside
     * the two textbook constants as case labels in the same switch, and Java rejects duplicate
     * labels, so those constants differ from 0, 1 and 3. Up/next and pause/resume use it.
     */
    private int bottomMenuPosition = Constants.MATERIAL_TYPE_CHOREOGRAPHY;
    /**
     * Indexes into chapterDataList and the current chapter's section list; up/next move them, and
     * findChapterSectionPosition re-derives them from a sectionId.
     */
    private int chapterPosition = 0;
    private int sectionPosition = 0;
    /**
     * Web text zoom; each tap of the increase or reduce control changes it by 5 and passes it to
     * WebViewUtils.setWebTextSize.
     */
    private int webSize = Constants.MATERIAL_CONTENT_TEXT_SIZE;
    private String audioPath;
    /**
     * switchVideo checks this value before it plays anything, so it must be set together with each
     * new video (showMaterialContentView for holders, showVideoAudioMaterialContent otherwise).
     */
    private String videoPath;
    //网页保存
    private StringBuffer sectionBuffer;//保存返回的HTML数据(原始数据)
    /**
     * Null until showSection runs for the first time, which is what the cb_voice branch checks; it
     * receives the same HTML as sectionBuffer but keeps the span tags that sectionBuffer loses.
     */
    private StringBuffer readBuffer;//用于语音朗读的HTML数据
    private List<String> splitHtml;//分割后的HTML片段,用于插入笔记链接
    //朗读语音合成
    private MaterialTTS speechSynthesizer;
    /**
     * Directory from the chapter-list response, handed to PopMenu together with the importance and
     * weak-point lists.
     */
    private List<Map<String, String>> chapterList;//目录
    private List<Map<String, String>> tagList;
    private List<String> webMenu;
    /**
     * Replaced by each note-list response; the note dialog looks up a tapped link's noteId in it.
     */
    private List<Map<String, String>> noteList;
    private List<Map<String, String>> teachings;
    private List<Map<String, String>> importanceList;
    private List<Map<String, String>> weakPointList;
    private List<Map<String, String>> videoList;
    private List<Map<String, String>> audioList;
    /**
     * chapterDataList comes from the intent or a chapter-list response; sectionDataList is the
     * parsed "sections" JSON of the chapter at chapterPosition and is refreshed by
     * findSectionList.
     */
    private List<Map<String, String>> chapterDataList;
    private List<Map<String, String>> sectionDataList;
    //竖屏时视频区域的宽高
    private int videoHeight, videoWidth;

    private int meidaType = 0;
    /**
     * False until the original-textbook button is tapped once; after that the button label decides
     * the direction of the next switch. The video and audio buttons reset it.
     */
    private boolean isSwith = false;
    private StringBuffer knowledgePointBuffer;
    private KnowledgeAdapter knowledgeAdapter;
    /**
     * Reused between calls: showKnowledgePoints clears it and refills it before notifying the
     * adapter.
     */
    private List<Map<String, String>> knowledgePoints = new ArrayList<>();
    private ContentAdapter contentAdapter;
    /**
     * When true, onResume restarts the video instead of refreshing content; it is reset to false
     * on every resume.
     */
    private boolean isLookFullScreen;
    /**
     * False during the first onResume, so the first resume only marks the flag; each later resume
     * re-requests the content kind in materialType.
     */
    private boolean isOnResume;
    private boolean isClickKnowledgePoint;
    private TopicDialog dialog;
    /**
     * Set when the weak-point response arrives, whatever its code, which is the last step of the
     * menu chain; until then the menu button only shows a wait message.
     */
    private boolean isMenuDataLoadCompleted;//菜单数据是否加载完毕


    //-----[播放音频View]--------
    private MediaPlayer mediaPlayer;
    /**
     * Values of questionType; they tell the handler and onPrepared which player and which labels
     * to use.
     */
    public static final int QUESTION_VIDEO = 11;
    public static final int QUESTION_AUDIO = 12;
    private int questionType;
    /**
     * Pads each time part to two digits, so 5 prints as "05"; values of 100 or more print all
     * their digits.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("00");
    /**
     * This becomes true only in onPrepared for video. Until then, the play button loads the shown
     * video (videoPlayUrl) directly.
     */
    boolean isPrepareVideo;

    //1:每秒刷新播放进度 2:暂停视频并弹出观看验证
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 refreshes the time label and bar of the current medium and reposts itself;
            // message 2 pauses the video and asks for the viewing check.
            switch (msg.what) {
                case 1:
                    // Both stay 0 when questionType matches neither player or the player is null,
                    // which shows "00:00:00/00:00:00".
                    long duration = 0;
                    long currentPosition = 0;
                    switch (questionType) {
                        case QUESTION_VIDEO:
                            if (videoview != null) {
                                duration = videoview.getDuration();
                                currentPosition = videoview.getCurrentPosition();
                            }
                            break;
                        case QUESTION_AUDIO:
                            if (mediaPlayer != null) {
                                duration = mediaPlayer.getDuration();
                                currentPosition = mediaPlayer.getCurrentPosition();
                            }
                            break;
                        default:
                            break;
                    }
                    // Worked example: duration 3725000 ms gives 3725 s and 62 min, printed as
                    // 01:02:05; position 65000 ms gives 65 s and 1 min, printed as 00:01:05, so
                    // the label reads "00:01:05/01:02:05".
                    long totalSeconds = duration / 1000;
                    long currentSeconds = currentPosition / 1000;
                    long currentMinutes = currentSeconds / 60;
                    long totalMinutes = totalSeconds / 60;
                    String time = decimalFormat.format(currentMinutes / 60) + ":" + decimalFormat.format(currentMinutes % 60) + ":"
                            + decimalFormat.format(currentSeconds % 60) + "/" + decimalFormat.format(totalMinutes / 60) + ":"
                            + decimalFormat.format(totalMinutes % 60) + ":" + decimalFormat.format(totalSeconds % 60);
                    switch (questionType) {
                        case QUESTION_VIDEO:
                            tv_video_time.setText(time);
                            // The bar works in milliseconds, with the long values cast to int for
                            // max and progress.
                            pb_video.setMax((int) duration);
                            pb_video.setProgress((int) currentPosition);
                            break;
                        case QUESTION_AUDIO:
                            tv_audio_time.setText(time);
                            pb_audio.setMax((int) duration);
                            pb_audio.setProgress((int) currentPosition);
                            break;
                        default:
                            break;
                    }
                    // Reposting keeps the refresh going every second until a pause path,
                    // navigation or onDestroy removes message 1.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    if (videoview != null) {
                        videoview.pause();
                    }
                    // The dialog is only shown while the activity is not finishing; its
                    // confirmation comes back through onVideoVerification.
                    if (!isFinishing()) {
                        dialog.showVideoVefify(MaterialContentAty.this, MaterialContentAty.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the intent extras into fields, fixes the chapter and section, prepares the note action
     * menu, loading animation and list adapter, and lays out the first view through
     * showMaterialContentView.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        // Both play buttons stay disabled until onPrepared enables the one for the medium that
        // finished preparing.
        iv_audio_pay.setEnabled(false);
        iv_video_pay.setEnabled(false);
        Intent intent = getIntent();
        video = new Video();
        title = intent.getStringExtra("title");
        videoUrl = intent.getStringExtra("videoUrl");
        isRead = intent.getBooleanExtra("isRead", false);
        type = intent.getIntExtra("type", Constants.MATERIAL_WEBVIEW);
        holderType = intent.getIntExtra("holderType", -1);
        chapterName = intent.getStringExtra("chapterName");
        sectionName = intent.getStringExtra("sectionName");
        videoId = intent.getStringExtra("videoId");
        learnedTimeStr = intent.getStringExtra("learnedTimeStr");
        thinkPointName = intent.getStringExtra("thinkPointName");
        // Turning null into "" means the later filter in showSection treats a missing extra as no
        // filter.
        if (thinkPointName == null) {
            thinkPointName = "";
        }
        bookId = intent.getStringExtra("bookId");
        sectionId = intent.getStringExtra("sectionId");
        chapterPosition = intent.getIntExtra("chapterPosition", 0);
        sectionPosition = intent.getIntExtra("sectionPosition", 0);

        // With a chapter list in the intent, the chapter and section ids and the section name are
        // read at the passed positions and take precedence over the sectionId and sectionName
        // extras; for example chapterPosition 2 and sectionPosition 0 select the first section of
        // the third chapter.
        chapterDataList = (ArrayList<Map<String, String>>) intent.getSerializableExtra("chapterList");
        if (chapterDataList != null) {
            chapterId = chapterDataList.get(chapterPosition).get("chapterId");
            sectionDataList = JsonParser.parseJSONArray(chapterDataList.get(chapterPosition).get("sections"));
            sectionId = sectionDataList.get(sectionPosition).get("sectionId");
            sectionName = sectionDataList.get(sectionPosition).get("sectionName");
        } else {
            // Without a list only chapterId is taken; the positions are found later when the
            // chapter-list response arrives.
            chapterId = intent.getStringExtra("chapterId");
        }

        Log.e(getClass().getSimpleName(), "holderType:" + holderType + ",type:" + type + ",bookId：" + bookId +
                ",chapterId：" + chapterId + ",sectionId：" + sectionId + ",isRead：" + isRead);
        //如果还没有当前章节内容对应的目录,则不显示底部按钮
        ll_bottom.setVisibility(ListUtils.getSize(sectionDataList) > 0||!TextUtils.isEmpty(sectionId) ? View.VISIBLE : View.GONE);
        Log.e("RRL", "====[sectionId]======>" + sectionId);
        material = new Material();

        // The section is reported as read only for the normal reader and only when the caller did
        // not say it was already read.
        if (!isRead && holderType == -1) {
            material.readSection(sectionId, this);
        }
        tv_title.setText(title);

        index = new Index();
        tagList = new ArrayList<>();//保存每行内容头尾标签

        webMenu = new ArrayList<>();//网页长按操作
        noteList = new ArrayList<>();//笔记

        dialog = new TopicDialog();

        // The single long-press action; the web view offers it on selection and the chosen label
        // and selected text come back to onClick(String, String).
        webMenu.add("添加笔记");
        webView.setActionList(webMenu);
        webView.linkJSInterface();
        webView.setActionSelectListener(this);

        animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        animationDrawable.start();

        // For holder readers this call also starts the video or requests the fine textbook, so it
        // needs material and the other fields set above.
        showMaterialContentView(type, holderType);

        // The adapter calls back into onMaterialContentItemClick when a video or audio row is
        // tapped.
        contentAdapter = new ContentAdapter(this, this);
        ml.setAdapter(contentAdapter);

        //隐藏音频按钮
        btn_music.setVisibility(View.GONE);
    }

    /**
     * Handles every button. Each branch that changes what is shown first destroys speech synthesis
     * and unchecks cb_voice, so reading never continues over other content.
     */
    @OnClick({R.id.btn_video, R.id.btn_music, R.id.btn_up, R.id.btn_next, R.id.btn_old, R.id.iv_back, R.id.tv_text_increase, R.id.tv_text_reduce, R.id.iv_screen,R.id.iv_pay,
            R.id.btn_point, R.id.iv_audio_pay, R.id.tv_menu, R.id.iv_video_pay, R.id.cb_voice, R.id.btn_chapter})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_chapter:
                //关闭语音合成
                if (speechSynthesizer != null && speechSynthesizer.isSpeeking()) {
                    speechSynthesizer.destroy();
                    speechSynthesizer = null;
                    cb_voice.setChecked(false);
                }

                if (videoview != null&&videoview.isPlaying()) {
                    videoview.pause();
                }
                if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // Opens the practice screen for the current section; playing media were paused
                // above so they do not keep running behind it.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("sectionId", sectionId);
                bundle.putInt("type", Constants.TOPIC_NORMAL_PRACTICE_MODE);
                startActivity(DoTopicAty.class, bundle);
                break;
            case R.id.btn_video:
                //关闭语音合成
                if (speechSynthesizer != null && speechSynthesizer.isSpeeking()) {
                    speechSynthesizer.destroy();
                    speechSynthesizer = null;
                    cb_voice.setChecked(false);
                }

                ll_top.setVisibility(View.GONE);
                // Value 0 makes up/next request video for the new section.
                bottomMenuPosition = 0;//记录当前切换的教材
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // Resetting the flag makes the next tap of the textbook button load the original
                // version first.
                isSwith = false;
                materialType = Constants.MATERIAL_TYPE_VIDEO;
                showMaterialContentView(Constants.MATERIAL_WEBVIEW, holderType);
                showLoadingDialog(LoadingMode.DIALOG);
                Log.e(getClass().getSimpleName(), "sectionId:" + sectionId);
                material.getVideoTextbook(sectionId, this);
                break;
            case R.id.btn_music:
                //关闭语音合成
                if (speechSynthesizer != null && speechSynthesizer.isSpeeking()) {
                    speechSynthesizer.destroy();
                    speechSynthesizer = null;
                    cb_voice.setChecked(false);
                }
                ll_top.setVisibility(View.GONE);
                bottomMenuPosition = 1;
                if (videoview != null) {
                    videoview.pause();
                }
                isSwith = false;
                materialType = Constants.MATERIAL_TYPE_MUSIC;
                showMaterialContentView(Constants.MATERIAL_WEBVIEW, holderType);
                showLoadingDialog(LoadingMode.DIALOG);
                Log.e(getClass().getSimpleName(), "sectionId:" + sectionId);
                material.getAudioTextbook(sectionId, this);
                break;
            case R.id.btn_old:

                //关闭语音合成
                if (speechSynthesizer != null && speechSynthesizer.isSpeeking()) {
                    speechSynthesizer.destroy();
                    speechSynthesizer = null;
                    cb_voice.setChecked(false);
                }
                ll_top.setVisibility(View.VISIBLE);

                if (videoview != null && videoview.isPlaying()) {
                    videoview.pause();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

                fl_audio.setVisibility(View.GONE);
                fl_video.setVisibility(View.GONE);

                // The label is captured before any branch changes it, so at most one of the two
                // label branches runs per tap. Example: first tap (flag false) loads the original;
                // next tap loads the fine version; the one after loads the original again.
                String buttonText = btn_old.getText().toString();
                if (buttonText.equals("原版教材") && isSwith == true) {//原版切换到精编
                    bottomMenuPosition = Constants.MATERIAL_TYPE_CHOREOGRAPHY;
                    btn_old.setText("精编教材");
                    materialType = Constants.MATERIAL_TYPE_CHOREOGRAPHY;
                    showMaterialContentView(Constants.MATERIAL_WEBVIEW, holderType);
                    showLoadingDialog(LoadingMode.DIALOG);
                    material.getFineTextbook(sectionId, this);
                    // materialType is assigned the same value again after the request is sent.
                    materialType = Constants.MATERIAL_TYPE_CHOREOGRAPHY;

                }
                if (buttonText.equals("精编教材") && isSwith == true) {//精编切换到原版
                    bottomMenuPosition = Constants.MATERIAL_TYPE_ORIGIN;
                    btn_old.setText("原版教材");
                    materialType = Constants.MATERIAL_TYPE_ORIGIN;
                    showMaterialContentView(Constants.MATERIAL_WEBVIEW, holderType);
                    showLoadingDialog(LoadingMode.DIALOG);
                    material.getOriginalTextbook(sectionId, this);
                }
                if (isSwith == false) {//首次切换到原版
                    bottomMenuPosition = Constants.MATERIAL_TYPE_ORIGIN;
                    btn_old.setText("原版教材");
                    materialType = Constants.MATERIAL_TYPE_ORIGIN;
                    showMaterialContentView(Constants.MATERIAL_WEBVIEW, holderType);
                    showLoadingDialog(LoadingMode.DIALOG);
                    material.getOriginalTextbook(sectionId, this);
                }
                isSwith = true;
                break;
            case R.id.btn_point:
                //关闭语音合成
                if (speechSynthesizer != null && speechSynthesizer.isSpeeking()) {
                    speechSynthesizer.destroy();
                    speechSynthesizer = null;
                    cb_voice.setChecked(false);
                }
                ll_top.setVisibility(View.GONE);
                bottomMenuPosition = 3;
                if (videoview != null && videoview.isPlaying()) {
                    videoview.pause();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                fl_audio.setVisibility(View.GONE);
                fl_video.setVisibility(View.GONE);
                materialType = Constants.MATERIAL_TYPE_POINTS;
                // Marking the click here stops later fine-textbook responses from restarting the
                // menu chain.
                isClickKnowledgePoint = true;
                showLoadingDialog(LoadingMode.DIALOG);
                // The response is drawn as a list by showKnowledgePoints from onHttpSucceed.
                index.listTeaching("1", "100", sectionId, this);
                break;
            case R.id.btn_up:
                //关闭语音合成
                if (speechSynthesizer != null && speechSynthesizer.isSpeeking()) {
                    speechSynthesizer.destroy();
                    speechSynthesizer = null;
                    cb_voice.setChecked(false);
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                if (videoview != null) {
                    videoview.stopPlayback();
                }
                // The player is stopped and hidden before the move so the handler's refresh stops
                // and the old video does not show under new content.
                videoview.setVisibility(View.GONE);
                handler.removeMessages(1);
                sectionPosition--;
                Log.e("zzzzzzzzzzzzzzzzz", "sectionPosition    _" + sectionPosition);
                // Moving before the first section of a chapter goes to the last section of the
                // previous chapter. Example: chapter 2 section 0 becomes chapter 1, section
                // size(chapter 1) - 1. From chapter 0 section 0 a toast appears, both positions
                // are reset to 0 and nothing is requested.
                if (sectionPosition < 0) {
                    //切换到上一章
                    chapterPosition--;
                    Log.e("zzzzzzzzzzzzzzzzz", "chapterPosition    _" + chapterPosition);

                    if (chapterPosition < 0) {
                        showToast("已经是教材初始章节");
                        sectionPosition = 0;
                        chapterPosition = 0;
                        return;
                    }

                    chapterPosition = chapterPosition >= 0 ? chapterPosition : 0;
                    sectionPosition = ListUtils.getSize(findSectionList(chapterPosition)) - 1;
                }

                // findSectionId also refreshes sectionDataList and the chapter and section labels
                // for the new position.
                sectionId = findSectionId(chapterPosition, sectionPosition);

                showLoadingDialog(LoadingMode.DIALOG);
                // Requests the same kind of content the reader was on, using the value set by the
                // bottom buttons.
                switch (bottomMenuPosition) {
                    case 0:
                        material.getVideoTextbook(sectionId, this);
                        break;
                    case 1:
                        material.getAudioTextbook(sectionId, this);
                        break;
                    case Constants.MATERIAL_TYPE_CHOREOGRAPHY:
                        material.getFineTextbook(sectionId, this);
                        break;
                    case Constants.MATERIAL_TYPE_ORIGIN:
                        material.getOriginalTextbook(sectionId, this);
                        break;
                    case 3:
                        index.listTeaching("1", "100", sectionId, this);
                        break;
                }

                break;
            case R.id.btn_next:

                //关闭语音合成
                if (speechSynthesizer != null && speechSynthesizer.isSpeeking()) {
                    speechSynthesizer.destroy();
                    speechSynthesizer = null;
                    cb_voice.setChecked(false);
                }

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                if (videoview != null) {
                    videoview.stopPlayback();
                }
                videoview.setVisibility(View.GONE);

                handler.removeMessages(1);
                // The sizes are taken before moving, so the section bound is that of the chapter
                // being left and the chapter bound is the whole list.
                int sectionListSize = ListUtils.getSize(sectionDataList);
                int chapterListSize = ListUtils.getSize(chapterDataList);

                // Passing the last section opens section 0 of the next chapter. Example: with 3
                // sections, index 2 becomes 3, which is not below 3, so the chapter advances. On
                // the last chapter both positions are clamped to the last entries and nothing is
                // requested.
                sectionPosition++;
                if (sectionPosition >= sectionListSize) {
                    //切换到下一章
                    chapterPosition++;

                    if (chapterPosition >= chapterListSize) {
                        showToast("已经是教材最后章节");
                        sectionPosition = sectionListSize - 1;
                        chapterPosition = chapterListSize - 1;
                        return;
                    }

                    chapterPosition = chapterPosition >= chapterListSize ? chapterListSize - 1 : chapterPosition;
                    sectionPosition = 0;
                }
                sectionId = findSectionId(chapterPosition, sectionPosition);

                showLoadingDialog(LoadingMode.DIALOG);
                switch (bottomMenuPosition) {
                    case 0:
                        material.getVideoTextbook(sectionId, this);
                        break;
                    case 1:
                        material.getAudioTextbook(sectionId, this);
                        break;
                    case Constants.MATERIAL_TYPE_CHOREOGRAPHY:
                        material.getFineTextbook(sectionId, this);
                        break;
                    case Constants.MATERIAL_TYPE_ORIGIN:
                        material.getOriginalTextbook(sectionId, this);
                        break;
                    case 3:
                        index.listTeaching("1", "100", sectionId, this);
                        break;
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_text_increase:
                // Each tap changes the zoom by 5 and applies it to the page without reloading it.
                webSize = webSize + 5;
                WebViewUtils.setWebTextSize(webView, webSize);
                break;
            case R.id.tv_text_reduce:
                webSize = webSize - 5;
                WebViewUtils.setWebTextSize(webView, webSize);
                break;
            case R.id.iv_screen:
                //横竖屏切换
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //去除全屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_title.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_section.setVisibility(View.VISIBLE);
                    if (holderType == -1) {
                        webView.setVisibility(View.GONE);
                        tv_content.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        fl_audio.setVisibility(View.GONE);
                        ml.setVisibility(View.VISIBLE);
                    }
                    ViewGroup.LayoutParams layoutParams = fl_video.getLayoutParams();
                    layoutParams.height = videoHeight;
                    layoutParams.width = videoWidth;
                    fl_video.setLayoutParams(layoutParams);

                } else {
                    // The portrait size is recorded before going landscape; then fullscreen is
                    // set, everything except the video is hidden, and the frame is sized with
                    // height Screen.width() and width Screen.height().
                    videoHeight = fl_video.getMeasuredHeight();
                    videoWidth = fl_video.getMeasuredWidth();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ll_title.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    tv_section.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    fl_audio.setVisibility(View.GONE);
                    ml.setVisibility(View.GONE);

                    ViewGroup.LayoutParams layoutParams = fl_video.getLayoutParams();
                    layoutParams.height = Screen.width();
                    layoutParams.width = Screen.height();
                    fl_video.setLayoutParams(layoutParams);
                }
                break;
            case R.id.tv_menu:
                // The directory needs all three menu lists, which are complete only after the
                // weak-point response.
                if (!isMenuDataLoadCompleted) {
                    showToast("请等待数据加载完毕...");
                    return;
                }
                boolean isMainHolder = false;
                if (holderType == -1) {
                    isMainHolder = true;
                }
                // The same flag is passed for both boolean arguments of PopMenu.showDirectory.
                PopMenu.showDirectory(this, tv_menu, chapterList, importanceList, weakPointList, this, isMainHolder, isMainHolder);
                break;
            case R.id.iv_pay:
            // Both the small and the large play control run the same toggle.
            case R.id.iv_video_pay:
                switchVideo();
                break;
            case R.id.iv_audio_pay:
                //关闭语音合成
                if (speechSynthesizer != null && speechSynthesizer.isSpeeking()) {
                    speechSynthesizer.destroy();
                    speechSynthesizer = null;
                    cb_voice.setChecked(false);
                }
                switchAudio();

                break;
            case R.id.cb_voice:
                // On the first check the whole readBuffer is turned into plain text with
                // Html.fromHtml, which drops the tags, and is spoken; the following resume also
                // applies to a paused synthesizer. Unchecking pauses it.
                if (cb_voice.isChecked()) {
                    // Nothing is read until the text has been shown.
                    if (readBuffer == null) {
                        cb_voice.setChecked(false);
                        return;
                    }
                    if (speechSynthesizer == null) {
                        speechSynthesizer = new MaterialTTS(this);
                        speechSynthesizer.speak(Html.fromHtml(readBuffer.toString()).toString());
                    }

                    if (speechSynthesizer != null) {
                        speechSynthesizer.resume();
                    }
                } else {
                    speechSynthesizer.pause();
                }

                break;
            default:
                break;
        }
    }

    //暂停或停止播放/播放
    private void switchAudio() {
        // An empty or "null" address shows a toast and resets the label. Otherwise the call
        // toggles: pause stops the one-second refresh and shows the play icon, and start shows the
        // pause icon and restarts the refresh.
        if (TextUtils.isEmpty(audioPlayUrl) || audioPlayUrl.equals("null")) {
            showToast("播放地址错误");
            tv_audio_time.setText("00:00/00:00");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                handler.removeMessages(1);
                iv_audio_pay.setImageResource(R.mipmap.audio_play1_90x90);
            }
        } else {
            if (mediaPlayer != null & isNormalUrl(audioPlayUrl)) {
                mediaPlayer.start();
                iv_audio_pay.setImageResource(R.mipmap.audio_play2_90x90);
                handler.sendEmptyMessage(1);
            }
        }
    }

    //暂停或停止播放/播放
    private void switchVideo() {
        // The check is on videoPath, while playback below uses videoPlayUrl, the address after
        // playVideo has added its prefix.
        if (TextUtils.isEmpty(videoPath) || videoPath.equals("null")) {
            showToast("播放地址错误");
            tv_video_time.setText("00:00/00:00");
            return;
        }
        // Before the video is prepared, the play button loads and starts the video being shown.
        // Afterwards it toggles pause and play.
        if (!isPrepareVideo) {
            videoview.setVideoURI(Uri.parse(videoPlayUrl));
            videoview.start();
        } else {
            // Pausing also removes a pending viewing check; starting schedules a new one, so the
            // check interval is counted from the latest resume.
            if (videoview.isPlaying()) {
                iv_video_pay.setVisibility(View.VISIBLE);
                iv_pay.setImageResource(R.mipmap.video_play1_20x24);
                videoview.pause();
                handler.removeMessages(1);
                if (holderType == Constants.MATERIAL_TYPE_VIDEO) {
                    handler.removeMessages(2);
                }
            } else {
                iv_video_bg.setVisibility(View.GONE);
                iv_pay.setImageResource(R.mipmap.video_play2_20x24);
                iv_video_pay.setVisibility(View.GONE);
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
                // A position equal to avDuration, the length seen in onPrepared, means the video
                // reached its end, so it is rewound to 0 before starting again.
                if (videoview.getCurrentPosition() != avDuration) {
                    videoview.start();
                } else {
                    videoview.seekTo(0);
                    videoview.start();
                }

                //每五分钟回调一次
                if (holderType == Constants.MATERIAL_TYPE_VIDEO) {
                    handler.sendEmptyMessageDelayed(2, Constants.VIDEO_VERIFICATION_INTERVAL);
                }
            }
        }
    }

    /**
     * True for any non-empty string other than the literal "null", the value this class compares
     * server fields against throughout.
     */
    private boolean isNormalUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.equals("null");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 2222 with RESULT_OK, the returned "progress" extra (0 when missing) is
        // the seek position, and the video resumes there.
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            videoview.seekTo(data.getIntExtra("progress", 0));
            videoview.start();
        }
    }

    private void showMaterialContentView(int type, int holderType) {
        Log.i("RRL", getClass().getSimpleName() + "---[showMaterialContentView]--> type:" + type + ",holderType:" + holderType);
        // The first switch shows one of the video frame, audio frame or web view and hides the
        // other two; the intelligent-search type also hides the top and bottom bars, and unknown
        // types change nothing.
        switch (type) {
            case Constants.MATERIAL_VIDEO:
                fl_video.setVisibility(View.VISIBLE);
                fl_audio.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                break;
            case Constants.MATERIAL_MUSIC:
                fl_audio.setVisibility(View.VISIBLE);
                fl_video.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                break;
            case Constants.MATERIAL_WEBVIEW:
                webView.setVisibility(View.VISIBLE);
                fl_audio.setVisibility(View.GONE);
                fl_video.setVisibility(View.GONE);
                break;
            case Constants.MATERIAL_TYPE_INTELLIGENT_SEARCH:
                ll_top.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                fl_audio.setVisibility(View.GONE);
                fl_video.setVisibility(View.GONE);
                break;


        }

        // Holder readers get no directory and no bottom buttons; the chapter and section names
        // from the intent are shown instead.
        if (holderType != -1) {
            tv_menu.setVisibility(View.INVISIBLE);
            tv_menu.setEnabled(false);
            tv_name.setVisibility(View.VISIBLE);
            tv_section.setVisibility(View.VISIBLE);
            tv_name.setText(chapterName);
            tv_section.setText(sectionName);
            webView.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            btn_video.setVisibility(View.GONE);
            btn_music.setVisibility(View.GONE);
            btn_old.setVisibility(View.GONE);
            btn_point.setVisibility(View.GONE);
            btn_chapter.setVisibility(View.GONE);

            switch (holderType) {
                case Constants.MATERIAL_TYPE_VIDEO:
                    tv_section.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    fl_audio.setVisibility(View.GONE);
                    fl_video.setVisibility(View.VISIBLE);
                    showEmptyView(false);
                    // videoPath is set so that switchVideo's address check passes for the holder's
                    // video.
                    videoPath = videoUrl;
                    playVideo(videoUrl);
                    break;
                case Constants.MATERIAL_TYPE_PIC_WORD:
                    // The picture-and-word holder reads the fine textbook, which also sets
                    // materialType so notes are loaded for it.
                    materialType = Constants.MATERIAL_TYPE_CHOREOGRAPHY;
                    showLoadingDialog(LoadingMode.DIALOG);
                    material.getFineTextbook(sectionId, this);
                    break;

            }

        }
    }

    /**
     * From the second resume on, the content kind in materialType is requested again for the
     * current section; video and audio are skipped when onPause paused them, so their position is
     * kept. A medium that onPause paused is then restarted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("RRL", "=====[onResume]====>");
        if (isOnResume && !isLookFullScreen) {
            //刷新数据
            switch (materialType) {
                case Constants.MATERIAL_TYPE_ORIGIN:
                    Log.e(getClass().getSimpleName(), "sectionId:" + sectionId);
                    material.getOriginalTextbook(sectionId, this);
                    break;
                case Constants.MATERIAL_TYPE_CHOREOGRAPHY:
                    Log.e(getClass().getSimpleName(), "sectionId:" + sectionId);
                    material.getFineTextbook(sectionId, this);
                    break;
                case Constants.MATERIAL_TYPE_VIDEO:
                    Log.e(getClass().getSimpleName(), "sectionId:" + sectionId);
                    if (!isPause) {
                        material.getVideoTextbook(sectionId, this);
                    }
                    break;
                case Constants.MATERIAL_TYPE_MUSIC:
                    Log.e(getClass().getSimpleName(), "sectionId:" + sectionId);
                    if (!isPause) {
                        material.getAudioTextbook(sectionId, this);
                    }
                    break;
                case Constants.MATERIAL_TYPE_POINTS:
                    Log.e(getClass().getSimpleName(), "sectionId:" + sectionId);
                    // Unlike the other listTeaching calls, which pass "1" and "100", this refresh
                    // passes "1" and "20".
                    index.listTeaching("1", "20", sectionId, this);
                    break;
            }
        }

        if (isLookFullScreen) {
            videoview.start();
        }

        isLookFullScreen = false;

        // Playback restarts only when isPause is set, so a medium the reader paused by hand stays
        // paused.
        switch (bottomMenuPosition) {
            case 0:
                if (!videoview.isPlaying()) {
                    if (isPause) {
                        videoview.start();
                        isPause = false;
                    }
                }
                break;
            case 1:
                if (!mediaPlayer.isPlaying()) {
                    if (isPause) {
                        mediaPlayer.start();
                        isPause = false;
                    }
                }
                break;
        }
        isOnResume = true;
    }

    /**
     * Pauses only the medium that belongs to the current bottom button and only if it is playing,
     * recording that in isPause for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("Relin", "=====[onPause]====>");
        switch (bottomMenuPosition) {
            case 0:
                if (videoview.isPlaying() && !isPause) {
                    videoview.pause();
                    isPause = true;
                }
                break;
            case 1:
                if (mediaPlayer.isPlaying() && !isPause) {
                    mediaPlayer.pause();
                    isPause = true;
                }
                break;
        }

    }

    /**
     * For the normal reader this hides the players and sends the chapter list, fine textbook and
     * learning progress requests; their responses are handled in onHttpSucceed. Holder readers
     * send nothing here because showMaterialContentView has already started their content.
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        if (holderType == -1) {
            fl_video.setVisibility(View.GONE);
            fl_audio.setVisibility(View.GONE);

            materialType = Constants.MATERIAL_TYPE_CHOREOGRAPHY;
            showLoadingDialog(LoadingMode.DIALOG);
            index.getChapterList(bookId, this);
            material.getFineTextbook(sectionId, this);
            index.getLearningProgress(bookId, this);

        }
    }

    //根据sectionId查找所在的章和节位置
    private void findChapterSectionPosition(List<Map<String, String>> chapters, String sectionId) {
        // Every chapter's sections JSON is scanned with no early exit, so the last matching entry
        // wins; with no match the positions keep their old values. A null id becomes "" so the
        // equals call has a receiver.
        if (sectionId == null) {
            sectionId = "";
        }
        for (int i = 0; i < chapters.size(); i++) {
            List<Map<String, String>> sections = JsonParser.parseJSONArray(chapters.get(i).get("sections"));
            for (int j = 0; j < ListUtils.getSize(sections); j++) {
                if (sectionId.equals(sections.get(j).get("sectionId"))) {
                    chapterPosition = i;
                    sectionPosition = j;
                }
            }
        }
    }

    /**
     * Parses the body into a map whose "code" of "0" means success. The blocks test URL substrings
     * one after another, so one response can match several of them: a chapter-list URL updates
     * positions, starts the importance request and, on success, stores the directory.
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        url = response.url();

        // The sections list and ids are recomputed at the positions found for the current
        // sectionId, so the current section stays selected after the list is replaced.
        if (url.contains("/sg/book/chapter/getChapterList")) {
            chapterDataList = JsonParser.parseJSONArray(map.get("data"));

            if (null != chapterDataList) {
                //根据sectionId定位章节
                findChapterSectionPosition(chapterDataList, sectionId);

                chapterId = chapterDataList.get(chapterPosition).get("chapterId");
                sectionDataList = JsonParser.parseJSONArray(chapterDataList.get(chapterPosition).get("sections"));
                sectionId = sectionDataList.get(sectionPosition).get("sectionId");
                sectionName = sectionDataList.get(sectionPosition).get("sectionName");
            }
        }

        // Each fine-textbook success starts the menu chain: chapter list, then teachings by
        // importance, then by weak point. Each step is sent only from the previous step's
        // response, whatever its code. Once a knowledge point has been clicked,
        // isClickKnowledgePoint stays true, and later fine-textbook loads do not restart the
        // chain. A certificate holder's reader (holderType 17/18) has no book and no menu, so no chain.
        if (url.contains("getFineTextbook") && !isClickKnowledgePoint && holderType == -1) {
            //获取菜单数据
            material.getChapterList(bookId, this);
        }
        // Any URL containing "getChapterList" triggers this step, including the response handled
        // at the top of this method.
        if (url.contains("getChapterList")) {

            material.getTeachingsOrderByImportance(bookId, this);
        }

        //按重要性排列后再请求按弱点排列
        if (url.contains("getTeachingsOrderByImportance")) {

            material.getTeachingsOrderByWeakpoint(bookId, this);

        }

        //菜单数据请求完毕
        if (url.contains("getTeachingsOrderByWeakpoint")) {

            isMenuDataLoadCompleted = true;

        }

        // Everything below runs only for code "0"; the failure path at the end chooses between
        // silence, the empty view and a toast.
        if (code.equals("0")) {
            //精编/原版
            if (url.contains("getFineTextbook") || url.contains("getOriginalTextbook")) {
                //判断是否有教材内容
                if (map.get("data").equals("[]")) {
                    return;
                }
                showEmptyView(false);
                // Only the first element of the data array is read; it supplies the titles and the
                // "teachings" JSON for showSection.
                Map<String, String> dataMap = JsonParser.parseJSONArray(map.get("data")).get(0);
                String bookName = dataMap.get("bookName");
                String chapterName = dataMap.get("chapterName");
                String sectionName = dataMap.get("sectionName");

                tv_section.setVisibility(View.VISIBLE);
                tv_title.setText(bookName);
                tv_name.setText(chapterName);
                tv_section.setText(sectionName);
                sectionJson = dataMap.get("teachings");
                showSection(url, sectionJson);
            }

            if (url.contains("listTeaching")) {
                showKnowledgePoints(map.get("data"));
            }

            if (url.contains("getChapterList")) {
                //获取目录
                chapterList = JsonParser.parseJSONArray(map.get("data"));
                // Positions are looked up by chapterId and sectionId only when both are -1; then
                // the chapter list also becomes chapterDataList and sectionDataList is taken from
                // the matching chapter.
                if (null != chapterList && sectionPosition == -1 && chapterPosition == -1) {
                    chapterDataList = (ArrayList<Map<String, String>>) chapterList;
                    //查找当前sectionId所在的位置
                    List<Map<String, String>> sections;//节
                    for (int i = 0; i < chapterList.size(); i++) {
                        if (chapterList.get(i).get("chapterId").equals(chapterId)) {
                            chapterPosition = i;
                            sections = JsonParser.parseJSONArray(chapterList.get(i).get("sections"));
                            sectionDataList = sections;
                            for (int j = 0; j < sections.size(); j++) {
                                if (sections.get(j).get("sectionId").equals(sectionId)) {
                                    sectionPosition = j;
                                    break;
                                }
                            }
                        }
                    }
                    Log.e("zzzzzz", "chapterPosition _" + chapterPosition + "    sectionPosition" + sectionPosition);
                }
            }

            if (url.contains("getTeachingsOrderByImportance")) {
                importanceList = JsonParser.parseJSONArray(map.get("data"));
            }
            if (url.contains("getTeachingsOrderByWeakpoint")) {
                weakPointList = JsonParser.parseJSONArray(map.get("data"));

            }

            if (url.contains("getVideoTextbook")) {
                showEmptyView(false);
                videoList = JsonParser.parseJSONArray(map.get("data"));
                showVideoAudioMaterialContent(map, Constants.MATERIAL_TYPE_VIDEO);
            }

            if (url.contains("getAudioTextbook")) {
                showEmptyView(false);
                audioList = JsonParser.parseJSONArray(map.get("data"));
                showVideoAudioMaterialContent(map, Constants.MATERIAL_TYPE_MUSIC);
            }

            if (url.contains("saveNote")) {
                // A saved note is followed by a reload of the section's notes, which re-renders
                // the page with the new link.
                material.noteListBySectionId("1", "150", sectionId, this);
            }

            // Each note's selected text is wrapped in splitHtml as a link carrying its noteId;
            // when there is at least one note the pieces are joined again and the page is reloaded
            // with the links.
            if (url.contains("/sg/book/note/list")) {
                noteList = JsonParser.parseJSONArray(map.get("data"));
                int noteListSize = ListUtils.getSize(noteList);
                //添加笔记html标签
                for (int i = 0; i < noteListSize; i++) {
                    Map<String, String> nMap = noteList.get(i);
                    String noteSelectContent = nMap.get("noteSelectContent");
                    HtmlUtils.addLinkHtml(splitHtml, noteSelectContent, nMap.get("noteId"));
                }

                if (noteListSize != 0) {
                    showMaterialContentWebData(HtmlUtils.combinationSplitHtml(splitHtml).toString(), Constants.MATERIAL_CONTENT_TEXT_SIZE);

                }
                //设置跳转H5标签跳转规则
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i("RRL", getClass().getSimpleName() + "---[onHttpSucceed]-------[shouldOverrideUrlLoading]------->url" + url);
                        //获取点击的a标签跳转链接值
                        if (!url.contains("#")) {
                            return false;
                        }
                        String noteId = url.split("#")[1];
                        dialog.showNote(MaterialContentAty.this, noteId, noteList);
                        return true;
                    }


                });

                // Runs the knowledge-point search after the note-list response, because for the
                // fine textbook showSection leaves the search to this step.
                findWebViewContent(thinkPointName);
            }

            if (url.contains("modifyNote")) {
                //重新请求加载笔记
                material.getFineTextbook(sectionId, this);
            }
            if (url.contains("deleteNote")) {
                //重新请求加载笔记
                material.getFineTextbook(sectionId, this);

            }

            if (url.contains("recordVideoTime")) {
                //每五分钟回调一次
                if (handler != null) {
                    // The next viewing check is scheduled only after the current watched time was
                    // recorded successfully.
                    handler.sendEmptyMessageDelayed(2, Constants.VIDEO_VERIFICATION_INTERVAL);
                }
            }

            if (url.contains("getLearningProgress")) {

                // Counts arrive as strings and are parsed as ints for the bar. Example: 7 learned
                // of 20 gives 7 * 100 / 20 = 35%; a total of 0 prints 0% because the division is
                // skipped.
                Map<String, String> dataMap = JsonParser.parseJSONArray(map.get("data")).get(0);
                String learnedSections = dataMap.get("learnedSections");
                String totleSections = dataMap.get("totleSections");

                tv_total_chapter.setText("总章节:" + totleSections);
                tv_study_chapter.setText("已学习:" + learnedSections);
                pb_study.setMax(Integer.parseInt(totleSections));
                pb_study.setProgress(Integer.parseInt(learnedSections));

                tv_study_percent.setText((pb_study.getMax() == 0 ? 0 : pb_study.getProgress() * 100 / pb_study.getMax()) + "%");
            }

            if (url.contains("findProgressBySectionId")) {
                //跳转到上次的阅读进度
                String progress = "0";
                // The saved progress arrives as a one-element array such as ["35.2"], or as []
                // when nothing is saved. The brackets and quotes are stripped, "nan" becomes 0,
                // and the percentage is divided by 100. So "35.2" gives 0.352 and "5.0" gives
                // 0.05, and [] gives 0.0. The result is used as a fraction of the page height.
                if (!map.get("data").equals("[]")) {
                    progress = map.get("data").replace("[\"", "").replace("\"]", "");
                }

                if (progress.contains("nan")) {
                    progress = progress.replace("nan", "0");
                }
                String progressStr = "" + Float.parseFloat(progress) / 100;
                float progressFloat = Float.parseFloat(progressStr);
                // The fraction times the measured page height gives the scroll offset; for example
                // 0.352 with a height of 2000 scrolls to 704.
                int location = (int) (progressFloat * webView.measuredHeight());
                Log.i("RRL", "->跳转到对应学习位置  progress:" + progressStr + ",location:" + location);
                //跳转到界面相应位置  Y轴位置
                webView.scrollTo(0, location);
            }
        } else {

            // Failed menu-ordering responses stay silent, failed content responses show the empty
            // view, and any other failure shows the server's msg.
            if ((response.url().contains("getTeachingsOrderByImportance")) || (response.url().contains("getTeachingsOrderByWeakpoint"))) {
                //菜单排序数据失败时不提示
            } else if (url.contains("getFineTextbook") || url.contains("getOriginalTextbook") || url.contains("getVideoTextbook") || url.contains("getAudioTextbook")) {
                showEmptyView(true);
            } else {
                showToast(msg);
            }

        }
    }


    private void showEmptyView(boolean isShowEmpty) {
        // The content frame and the empty layout are always shown opposite each other.
        fl_material_content.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
        ll_empty.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示小结数据
     */
    private void showSection(String url, String json) {
        // Builds the section page from the teachings JSON. Each teaching has point numbers p1 to
        // p3 and names for three levels; the level comes from which numbers are "0". Example: p1
        // "2", p2 "0", p3 "0" gives a level-1 paragraph with anchor "2"; p1 "2", p2 "1", p3 "0"
        // gives a level-2 paragraph with anchor "21".
        Log.i("RRL", getClass().getSimpleName() + "-------[showSection]----->url:" + url);
        webView.setVisibility(View.VISIBLE);
        ml.setVisibility(View.GONE);
        teachings = JsonParser.parseJSONArray(json);

        if (url.contains("getVideoTextbook")) {
            materialType = Constants.MATERIAL_TYPE_VIDEO;
        }
        if (url.contains("getAudioTextbook")) {
            materialType = Constants.MATERIAL_TYPE_MUSIC;
        }

        int size = ListUtils.getSize(teachings);
        String htmlContent;//真实数据
        // Both buffers are rebuilt on every call, so speech always uses the most recently shown
        // section.
        readBuffer = new StringBuffer("");
        sectionBuffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            Map<String, String> scMap = teachings.get(i);
            String p1 = scMap.get("teachintPoint");
            String p2 = scMap.get("teachintPoint2");
            String p3 = scMap.get("teachintPoint3");

            String tName1 = scMap.get("teachingName");
            String tName2 = scMap.get("teachingName2");
            String tName3 = scMap.get("teachingName3");

            // Fields holding the literal "null" become empty so they print nothing.
            p1 = p1.equals("null") ? "" : p1;
            p2 = p2.equals("null") ? "" : p2;
            p3 = p3.equals("null") ? "" : p3;

            tName1 = tName1.equals("null") ? "" : tName1;
            tName2 = tName2.equals("null") ? "" : tName2;
            tName3 = tName3.equals("null") ? "" : tName3;

            // These strings are used only by the filter below; because they include the anchor
            // names, filter text can also match the joined point numbers.
            String title1 = tName1 + "<a name=\"" + (p1.equals("null") ? "" : p1) + "\"></a>";
            String title2 = tName2 + "<a name=\"" + p1 + p2 + "\"></a>";
            String title3 = tName3 + "<a name=\"" + p1 + p2 + p3 + "\"></a>";

            //点击知识点后只显示包含该知识点的内容
            if (TextUtils.isEmpty(thinkPointName) ? true : (title1.contains(thinkPointName) || title2.contains(thinkPointName) || title3.contains(thinkPointName))) {
                //在同级节点换行
                if (!p1.equals("0") && p2.equals("0") && p3.equals("0")) {
                    sectionBuffer.append("<p>" + tName1 + "<a name=\"" + p1 + "\"></a>" + "</p>");
                    readBuffer.append("<p>" + tName1 + "<a name=\"" + p1 + "\"></a>" + "</p>");
                }
                if (!p2.equals("0") && p3.equals("0")) {
                    sectionBuffer.append("<p>" + (tName2.equals("null") ? "" : tName2) + "<a name=\"" + p1 + p2 +
                            "\"></a>" + "</p>");
                    readBuffer.append("<p>" + (tName2.equals("null") ? "" : tName2) + "<a name=\"" + p1 + p2 +
                            "\"></a>" + "</p>");
                }
                if (!p3.equals("0")) {
                    sectionBuffer.append("<p>" + (tName3.equals("null") ? "" : tName3) + "<a name=\"" + p1 + p2 + p3 +
                            "\"></a>" + "</p>");
                    readBuffer.append("<p>" + (tName3.equals("null") ? "" : tName3) + "<a name=\"" + p1 + p2 + p3 +
                            "\"></a>" + "</p>");
                }

                String content = scMap.get("content");
                content = content.equals("null") ? "" : content;

                //内容为媒体地址时包装成h5标签
                if (content.toUpperCase().startsWith("HTTP") || TextUtils.isEmpty(content)) {
                    switch (materialType) {
                        case Constants.MATERIAL_TYPE_VIDEO:
                            content = "<video width=\"100%\" height=\"240\" controls>\n" + "<source src=\"" + content + "\" type=\"video/mp4\">\n" + "</video></p>";
                            break;
                        case Constants.MATERIAL_TYPE_MUSIC:
                            content = "<audio controls>\n" + "<source src=\"" + content + "\" type=\"audio/mpeg\">\n" + "</audio></p>";
                            break;
                    }
                }
                sectionBuffer.append(content);
                readBuffer.append(content);

            }

        }
        // Span tags are stripped from the page HTML only; readBuffer keeps them, and Html.fromHtml
        // removes tags before speaking anyway.
        sectionBuffer = new StringBuffer(sectionBuffer.toString().replace("</span>", ""));
        sectionBuffer = new StringBuffer(sectionBuffer.toString().replace("<span>", ""));

        htmlContent = sectionBuffer.toString();
        Log.i("RRL", getClass().getSimpleName() + "-----[showSection]----->materialType:" + materialType);
        // Only the fine textbook is split into pieces for note links and asks for its notes; the
        // note-list response then re-renders it and runs the search. Other kinds run the search
        // right after loading.
        if (materialType == Constants.MATERIAL_TYPE_CHOREOGRAPHY) {
           /*
             保存要替换的html标签代码段
            */
            tagList = HtmlUtils.splitTag(htmlContent);
            //获取被划选的数据
            splitHtml = HtmlUtils.splitHtml(htmlContent);
            Log.i("RRL", getClass().getSimpleName() + "-------[showSection]------->tagList:" + ListUtils.getSize(tagList) + ",splitHtml:" + ListUtils.getSize(splitHtml));
            // 读取笔记
            material.noteListBySectionId("1", "100", sectionId, this);
        }

        showMaterialContentWebData(htmlContent, Constants.MATERIAL_CONTENT_TEXT_SIZE);

        if (materialType != Constants.MATERIAL_TYPE_CHOREOGRAPHY) {
            //查找webView中指定内容
            findWebViewContent(thinkPointName);
        }

    }

    private void findWebViewContent(final String thinkPointName) {
        // Old highlights are cleared before the asynchronous search marks every match; the
        // listener only logs the counts.
        webView.clearMatches();
        webView.findAllAsync(thinkPointName);
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                Log.e("RRL", "=======onFindResultReceived========>" + "activeMatchOrdinal:" + activeMatchOrdinal + ",numberOfMatches:" + numberOfMatches + ",isDoneCounting:" + isDoneCounting);
            }
        });
    }

    //构建webView数据
    private void showMaterialContentWebData(String html, int webSize) {
        //加载内容到webview
        WebLoader.Builder build = new WebLoader.Builder(webView);
        // Loads the HTML through WebLoader with fitted images and the given zoom; tapping an image
        // opens ImageZoomAty with its address. Each load also asks for the saved reading progress,
        // so the scroll position is restored after every render.
        build.data(html);
        build.imageFit(true);
        build.textZoom(webSize);
        build.imageClickListener(new WebLoader.OnWebImageClickListener() {
            @Override
            public void onWebImageClick(String url) {
                Bundle params = new Bundle();
                params.putString("url", url);
                startActivity(ImageZoomAty.class, params);
            }
        });
        build.build();
        material.findProgressBySectionId(sectionId, this);

    }

    private void showVideoAudioMaterialContent(Map<String, String> map, int type) {
        Log.e("RRL", "==========showVideoAudioMaterialContent=============>");
        // The list becomes visible before the data check, so with "[]" data the list stays shown
        // with its previous rows.
        ml.setVisibility(View.VISIBLE);
        //判断是否有教材内容
        if (map.get("data").equals("[]")) {
            return;
        }
        Map<String, String> dataMap = JsonParser.parseJSONArray(map.get("data")).get(0);
        String bookName = dataMap.get("bookName");
        String chapterName = dataMap.get("chapterName");
        String sectionName = dataMap.get("sectionName");

        tv_title.setText(bookName);
        tv_name.setText(chapterName);
        tv_section.setText(sectionName);

        sectionJson = dataMap.get("teachings");
        teachings = JsonParser.parseJSONArray(sectionJson);
        int size = ListUtils.getSize(teachings);

        List<Map<String, String>> data = new ArrayList<>();

        String firstUrl = "";
        // Each teaching becomes a row with name, level "1" to "3", its content as url, and isClick
        // "0"; the level rule is the same as in showSection, and a missing name prints as "".
        for (int i = 0; i < size; i++) {
            Map<String, String> scMap = teachings.get(i);
            String p1 = scMap.get("teachintPoint");
            String p2 = scMap.get("teachintPoint2");
            String p3 = scMap.get("teachintPoint3");

            String tName1 = scMap.get("teachingName");
            String tName2 = scMap.get("teachingName2");
            String tName3 = scMap.get("teachingName3");
            Map<String, String> item = new HashMap<>();
            String level = "1";
            String name = "";

            if (!p1.equals("0") && p2.equals("0") && p3.equals("0")) {
                name = tName1;
                level = "1";
            }
            if (!p2.equals("0") && p3.equals("0")) {
                name = tName2;
                level = "2";
            }
            if (!p3.equals("0")) {
                name = tName3;
                level = "3";
            }

            String url = scMap.get("content");

            // The first teaching's content is kept and loaded into the player below, so a new
            // video or audio section opens on its first item.
            if (i == 0) {
                firstUrl = url;
            }
            name = name.equals("null") ? "" : name;
            item.put("name", name);
            item.put("level", level);
            item.put("url", url);
            item.put("isClick", "0");
            data.add(item);
        }
        // The adapter receives materialType so it can report the content kind back when a row is
        // tapped.
        contentAdapter.notifyDataSetChanged(data, materialType);

        if (type == Constants.MATERIAL_TYPE_VIDEO) {
            videoPath = firstUrl;

            playVideo(firstUrl);
        }
        if (type == Constants.MATERIAL_TYPE_MUSIC) {
            audioPath = firstUrl;
            playAudio(firstUrl);
        }
    }

    @Override
    public void onMaterialContentItemClick(List<Map<String, String>> data, int position, int type) {
        // The row's address is wrapped in a video or audio tag that matches the reported type and
        // shown in the web view; any other type loads the address string as it is.
        String url = data.get(position).get("url");
        if (type == Constants.MATERIAL_TYPE_VIDEO) {
            url = "<video width=\"100%\" height=\"240\" controls>\n" + "<source src=\"" + url + "\" type=\"video/mp4\">\n" + "</video></br>";
        }

        url = type == Constants.MATERIAL_TYPE_MUSIC ? "<audio controls>\n" + "<source src=\"" + url + "\" type=\"audio/mpeg\">\n" + "</audio></br>"
                : url;

        //加载内容到webview
        showMaterialContentWebData(url, Constants.MATERIAL_CONTENT_TEXT_SIZE);
    }

    private void showKnowledgePoints(String json) {
        // A new adapter is created on each call. Tapping a point stores its name as the filter,
        // marks the click so the menu chain is not restarted, and requests the fine textbook,
        // which then renders only matching teachings.
        knowledgeAdapter = new KnowledgeAdapter(this, new OnKnowledgeClickListener() {
            @Override
            public void onKnowledgeClick(List<Map<String, String>> data, int position) {
                thinkPointName = data.get(position).get("name");
                isClickKnowledgePoint = true;
                material.getFineTextbook(sectionId, MaterialContentAty.this);
            }
        });
        ml.setAdapter(knowledgeAdapter);
        LogUtils.e("RRL", "==========[showKnowledgePoints]=============>" + json);
        ml.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);
        List<Map<String, String>> listData = JsonParser.parseJSONArray(json);

        int size = ListUtils.getSize(listData);
        knowledgePointBuffer = new StringBuffer();

        knowledgePoints.clear();
        for (int i = 0; i < size; i++) {
            Map<String, String> scMap = listData.get(i);
            String teachingPoint = scMap.get("teachingPoint");
            String teachingPoint2 = scMap.get("teachingPoint2");
            String name;
            // A second-level number of "0" means the row names a level-1 point; otherwise the
            // level-2 name is used. Empty or "null" names are skipped, and tags are stripped
            // before display.
            if (teachingPoint2.equals("0")) {
                name = scMap.get("teachingName");
            } else {
                name = scMap.get("teachingName2");
            }

            if (name.equals("null")) {
                continue;
            }
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            knowledgePointBuffer.append(name);

            Map<String, String> map = new HashMap<>();
            map.put("name", HtmlUtils.deleteTag(name));
            knowledgePoints.add(map);
        }
        knowledgePointBuffer = new StringBuffer(knowledgePointBuffer.toString().replace("</span>", ""));
        knowledgeAdapter.notifyDataSetChanged(knowledgePoints);

    }

    @Override
    public void onSectionClickListener(Map<String, String> data, List<String> sectionIds) {
        // The positions and the chapter's section list are re-derived from the tapped id, and the
        // shown material of the new section is requested.
        sectionId = data.get("sectionId");
        findChapterSectionPosition(chapterDataList, sectionId);
        // Called for its side effects: it refreshes sectionDataList and the chapter label for the
        // new position; the returned list is not used here.
        findSectionList(chapterPosition);
        showLoadingDialog(LoadingMode.DIALOG);
        requestMaterial();
    }

    private void requestMaterial() {
        // Maps the shown content kind to its request; any other materialType sends nothing.
        switch (materialType) {
            case Constants.MATERIAL_TYPE_CHOREOGRAPHY:
                material.getFineTextbook(sectionId, this);
                break;
            case Constants.MATERIAL_TYPE_VIDEO:
                material.getVideoTextbook(sectionId, this);
                break;
            case Constants.MATERIAL_TYPE_MUSIC:
                material.getAudioTextbook(sectionId, this);
                break;
            case Constants.MATERIAL_TYPE_ORIGIN:
                material.getOriginalTextbook(sectionId, this);
                break;
            case Constants.MATERIAL_TYPE_POINTS:
                index.listTeaching("1", "100", sectionId, this);
                break;
        }
    }

    @Override
    public void onClick(final String action, final String selectText) {
        Log.e(getClass().getSimpleName(), "selectText:" + selectText);
        // An empty selection shows a toast and opens nothing.
        if (TextUtils.isEmpty(selectText)) {
            showToast("您没有选中内容");
            return;
        }
        this.selectText = selectText;
        // Notes can only be added on the fine textbook; the dialog is created through
        // runOnUiThread so it is built on the UI thread whatever thread delivers this callback.
        switch (materialType) {
            case Constants.MATERIAL_TYPE_CHOREOGRAPHY://精编添加笔记
                //弹出输入笔记对话框
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.showAddNotes(MaterialContentAty.this, bookId, sectionId, selectText, MaterialContentAty.this);
                    }
                });
                break;
        }

    }

    @Override
    public void onAddNote(String noteContent) {
        // Keeps the text entered in the note dialog.
        this.noteContent = noteContent;
    }

    private void playVideo(String url) {
        Log.e("RRL", "====[视频地址]====>" + url);
        String videoUrl = url;
        // An empty or "null" address shows a toast and resets the time label; nothing is played.
        if (TextUtils.isEmpty(videoUrl) || videoUrl.equals("null")) {
            showToast("此书籍暂无视频");
            tv_video_time.setText("00:00/00:00");
            return;
        }
        // Addresses without "http" get the fixed media base address prepended before playing.
        if (!url.contains("http")) {
            videoUrl = "https://media.example/" + url;
        }
        videoview.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        fl_video.setVisibility(View.VISIBLE);

        videoPlayUrl = videoUrl;
        mediaPlayer = new MediaPlayer();
        // From here the handler reads position and duration from the video view.
        questionType = QUESTION_VIDEO;

        videoview.setVideoURI(Uri.parse(videoUrl));
        videoview.setOnPreparedListener(this);
        // Resumes at the watched time: for example "01:02:05" seeks to 3725000 ms, and an empty
        // value seeks to 0.
        videoview.seekTo(calculateVideoPosition(learnedTimeStr));
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //播放失败的回调,这里返回true，就会不再回调onCompletion
                return true;
            }
        });

        // Start followed by pause leaves the video loaded and paused, with the play icon shown,
        // until the reader taps play.
        videoview.start();
        videoview.requestFocus();
        videoview.pause();

        iv_pay.setImageResource(R.mipmap.video_play1_20x24);
    }

    private void playAudio(String url) {
        Log.e("RRL", "====[音频地址]====>" + url);
        audioPlayUrl = url;
        //隐藏网页内容
        webView.setVisibility(View.GONE);

        fl_audio.setVisibility(View.VISIBLE);
        // The address is stored and the audio frame shown before this check, so a bad address
        // still leaves the audio area on screen.
        if (TextUtils.isEmpty(url) || url.equals("null")) {
            showToast("播放地址错误");
            tv_audio_time.setText("00:00/00:00");
            return;
        }
        questionType = QUESTION_AUDIO;
        mediaPlayer = new MediaPlayer();
        try {
            // The source is prepared asynchronously; onPrepared then enables the play button, sets
            // the bar maximum and starts the one-second refresh.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
            mediaPlayer.start();
            mediaPlayer.pause();
            iv_audio_pay.setImageResource(R.mipmap.audio_play1_90x90);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scroll percentage is read before anything is released; it is sent to the server with
        // the current ids and also stored locally with the positions.
        String readRecord = "" + webView.measureVerticalScrollPercent();
        Log.i("RRL", "->修改阅读进度:" + readRecord);
        material.modifyProgress(bookId, chapterId, sectionId, readRecord, this);

        SmartMaterialRecorder.add(bookId, chapterId, sectionId, chapterPosition, sectionPosition, webView.measureVerticalScrollPercent());
        if (videoview != null) {
            videoview.stopPlayback();
            videoview = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removing every message stops the once-a-second refresh and any pending viewing check, so
        // neither reaches the released players.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (speechSynthesizer != null) {
            speechSynthesizer.destroy();
        }

    }

    /**
     * Prepares a new MediaPlayer for the address so that onPrepared receives its duration.
     */
    private void calculateMusicTime(String url) {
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
     * Length in milliseconds from the last onPrepared; switchVideo compares the position with it
     * to detect a finished video.
     */
    private long avDuration;

    private String calculateAvTotalTime(long duration) {
        // Minutes are not split into hours here. Example: 125000 ms gives 125 s, so the result is
        // "00:00/02:05".
        long totalSenconds = duration / 1000;
        long avDurationMinutes = totalSenconds / 60;
        long avDurationSeconds = totalSenconds % 60;

        String time = "00:00/" + decimalFormat.format(avDurationMinutes) + ":" + decimalFormat.format(avDurationSeconds);
        return time;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Every buffering update shows the loading animation; onPrepared hides it again.
        iv_loading.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The length is split into hours, minutes and seconds for the label: 3725000 ms gives
        // "00:00:00/01:02:05". Audio enables its button, sets the bar maximum and starts the
        // refresh; video enables its button, marks itself prepared and starts the refresh.
        iv_loading.setVisibility(View.GONE);
        if (mp == null) return;

        avDuration = mp.getDuration();
        Log.e(getClass().getSimpleName(), "onPrepared duration:" + avDuration);
        long avRemainingSenconds = avDuration / 1000;
        long avRemainingMinutes = avRemainingSenconds / 60;
        long avReminderHours = avRemainingMinutes / 60;
        long avReminderMinutes = avRemainingMinutes % 60;
        long avReminderSeconds = avRemainingSenconds % 60;

        String time = "00:00:00/" + decimalFormat.format(avReminderHours) + ":" + decimalFormat.format(avReminderMinutes) + ":" + decimalFormat.format(avReminderSeconds);
        switch (questionType) {
            case QUESTION_AUDIO:
                iv_audio_pay.setEnabled(true);
                pb_audio.setMax((int) avDuration);
                tv_audio_time.setText(time);
                handler.sendEmptyMessage(1);
                break;
            case QUESTION_VIDEO:
                iv_video_pay.setEnabled(true);
                iv_video_bg.setVisibility(View.GONE);
                tv_video_time.setText(time);
                // The large play control is shown only while the video is not playing.
                if (!mp.isPlaying()) {
                    iv_video_pay.setVisibility(View.VISIBLE);
                } else {
                    iv_video_pay.setVisibility(View.GONE);
                }
                isPrepareVideo = true;
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    public void onVideoVerification() {
        // Resumes the video after the check, then sends the current position as hh:mm:ss; a
        // successful response schedules the next check.
        if (videoview != null) {
            videoview.start();
        }
        long currentPosition = videoview.getCurrentPosition();
        long durationSeconds = currentPosition / 1000;
        long durationMinutes = durationSeconds / 60;
        long durationMinute = durationMinutes % 60;
        long durationSecond = durationSeconds % 60;


        String text = decimalFormat.format(durationMinutes / 60) + ":" + decimalFormat.format(durationMinute) + ":" + decimalFormat.format(durationSecond);
        String isFinished = "0";
        // isFinished is "1" only when the position equals the duration exactly.
        if (currentPosition == videoview.getDuration()) {
            isFinished = "1";
        }

        Log.e("RRL", "onVideoVerification  currentPosition:" + currentPosition + ",duration:" + videoview.getDuration() + ",videoTimeStr:"
                + text);
        video.recordVideoTime(videoId, text, isFinished, this);
    }

    /**
     * Id of the watched video from the intent, sent with each recorded watched time.
     */
    private String videoId;

    /**
     * 根据观看时间(时:分:秒)计算视频跳转位置(毫秒)
     */
    private int calculateVideoPosition(String videoTimeStr) {
        // Expects "hh:mm:ss" with three numeric parts; empty or "00:00:00" gives 0. Example:
        // "00:10:30" gives (0 * 3600 + 10 * 60 + 30) * 1000 = 630000 ms.
        if (TextUtils.isEmpty(videoTimeStr) || videoTimeStr.equals("")) {
            videoTimeStr = "00:00:00";
        }
        int position = 0;
        if (!videoTimeStr.equals("00:00:00")) {
            //需要跳转
            String[] timeParts = videoTimeStr.split(":");

            //需要跳转距离
            position = (Integer.parseInt(timeParts[0]) * 60 * 60 + Integer.parseInt(timeParts[1]) * 60 + Integer.parseInt(timeParts[2])) * 1000;
        } else {
            position = 0;
        }

        Log.e("RRL", "setVideoPosition   position:" + position);
        return position;

    }

    private String findSectionId(int chapterPosition, int sectionPosition) {
        // Besides returning the id, this refreshes sectionDataList, the chapter label (through
        // findSectionList) and the section label.
        sectionDataList = findSectionList(chapterPosition);
        String sectionId = sectionDataList.get(sectionPosition).get("sectionId");
        sectionName = sectionDataList.get(sectionPosition).get("sectionName");
        tv_section.setText(sectionName);
        return sectionId;
    }

    private List<Map<String, String>> findSectionList(int chapterPosition) {
        // Both positions must be inside chapterDataList and the parsed section list, since get is
        // called on them directly.
        String sections = chapterDataList.get(chapterPosition).get("sections");
        String chapterName = chapterDataList.get(chapterPosition).get("chapterName");

        tv_name.setText(chapterName);

        sectionDataList = JsonParser.parseJSONArray(sections);
        return sectionDataList;
    }


    /**
     * The layout whose ids the injected view fields refer to.
     */
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_material_content;
    }
}
