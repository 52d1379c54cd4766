/*
 * Builds the study screen, which shows the selected course's review-plan, chapter or exam-point
 * progress, a two-page feature menu and scrolling announcements. On first load it fetches up to
 * 100 courses and reorders them. It selects the first one and saves its id and name to the user
 * info and DataStorage. It then chains requests: the countdown leads to the teaching list, the
 * chapter list leads to learning progress, and point info leads to the section list. All replies
 * arrive in onHttpSucceed, which dispatches on the URL and updates views only when checkIndex
 * still matches the tab. Switching tab, picking a course from the popup, pull-to-refresh and some
 * resumes restart the chain for the current tab.
 */
package com.obvifen.social.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.BaseApplication;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.android.view.BannerPager;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.ChapterAdapter;
import com.obvifen.social.adapter.ReviewPlanAdapter;
import com.obvifen.social.adapter.StudyClassifyMenuPagerAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.listener.OnStudyItemClickListener;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.mine.NoticeAty;
import com.obvifen.social.mine.NoticeDetailAty;
import com.obvifen.social.utils.MainDialog;
import com.obvifen.social.utils.PopMenu;
import com.obvifen.social.widget.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习
 */
public class StudyFgt extends BaseFgt implements RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, SwipeRequestLayout.OnSwipeRefreshListener, OnStudyItemClickListener {
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rb_chapter)
    private RadioButton rb_chapter;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_chapter)
    private TextView tv_chapter;
    @ViewInject(R.id.tv_km)
    private TextView tv_km;
    @ViewInject(R.id.lv_content)   //内容
    private MeasureListView lv_content;
    @ViewInject(R.id.banner)    //轮播图
    private BannerPager banner;
    @ViewInject(R.id.tv_announcement)  //公告
    private VerticalTextView tv_announcement;
    @ViewInject(R.id.tv_all_unit)
    private TextView tv_all_unit;
    @ViewInject(R.id.tv_chapter_total) //总章节或者总知识点
    private TextView tv_chapter_total;
    @ViewInject(R.id.tv_already_unit)
    private TextView tv_already_unit;
    @ViewInject(R.id.tv_study_total)  //已学习数量
    private TextView tv_study_total;
    @ViewInject(R.id.tv_day)  //距离考试剩余时间
    private TextView tv_day;
    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;
    @ViewInject(R.id.tv_progress)  //进度
    private TextView tv_progress;
    @ViewInject(R.id.pb_study)  //学习进度条
    private ProgressBar pb_study;
    @ViewInject(R.id.rb_plan)
    private RadioButton rb_plan;
    @ViewInject(R.id.rb_point)
    private RadioButton rb_point;
    /**
     * Id of the announcement opened by the notice row. It is set to the first post when
     * announcements load, and then to whichever scrolling item was last clicked.
     */
    private String id;

    /**
     * Icon resources for the feature menu, matched by position to names. Both arrays hold 16
     * entries, so onPrepare can index them together.
     */
    private int[] icos = {
            R.mipmap.ic_tody_recommend, R.mipmap.ic_smart_materials, R.mipmap.ic_examination_site, R.mipmap.ic_outline,
            R.mipmap.ic_simulation, R.mipmap.ic_past_exam_paper, R.mipmap.ic_study_smart, R.mipmap.ic_mistakes,
            R.mipmap.ic_think_map, R.mipmap.ic_law, R.mipmap.ic_menu_searching, R.mipmap.ic_wdsp,
            R.mipmap.ic_mzcs, R.mipmap.ic_mzcg, R.mipmap.ic_smart_answer, R.mipmap.ic_sprint_ico
    };

    /**
     * Labels shown under the icons of the same index. Reordering either array without the other
     * mismatches icon and label.
     */
    private String[] names = {
            "每日任务", "智能教材", "考点练习", "考试大纲", "模拟试卷", "历年真题",
            "智能测试", "错题练习", "思维导图", "标准法规", "智能搜索", "我的水平",
            "每周测评", "每周成果", "智能解答", "考前冲刺",
    };

    private StudyClassifyMenuPagerAdapter pagerAdapter;
    private ChapterAdapter chapterAdapter;  //章节的适配器
    private ReviewPlanAdapter reviewPlanAdapter;  //复习计划适配器
    /**
     * Each entry maps "ico" to the resource id as a string and "name" to the label.
     */
    private List<Map<String, String>> menuList;
    private PopupWindow popupWindow;
    private User user;
    /**
     * Holds the menu pages for the pager: entries 0 to 7 form the first page and 8 to 15 the
     * second, both sublist views of menuList.
     */
    private List<List<Map<String, String>>> pagerList;
    private Index index;
    /**
     * After a successful list reply this is replaced by the reordered copy, so popup positions and
     * bookList indexes agree.
     */
    private List<Map<String, String>> bookList;    //获取课程列表
    private List<Map<String, String>> postList;   //获取公告列表
    private List<Map<String, String>> chapterList;   //章节列表
    private List<Map<String, String>> reviewList;   //复习计划列表
    private List<Map<String, String>> pointList; //考点练习列表
    /**
     * Stays null until the book list reply arrives. onResume checks it so that it refreshes only
     * once a course exists.
     */
    private Map<String, String> bookMap;        //选中的课程
    private ArrayList<String> messageList;
    /**
     * 0 is the review plan, 1 chapters, 2 exam points. It picks which request chain runs and
     * whether progress replies may repaint the header.
     */
    private int checkIndex = 0; // 学习模块切换导航的Index
    /**
     * The counters are kept as strings from the server and start at "0", so the Integer.parseInt
     * calls in onCheckedChanged work before any reply.
     */
    private String totleSections = "0";
    private String learnedSections = "0";
    private String total = "0";
    private String completed = "0";
    private String topicCountPerBook = "0";
    private String answeredCountPerBook = "0";
    /**
     * Set by refresh paths; the section-list reply clears it after dismissing the loading dialog.
     */
    private boolean isRefresh;
    private String bookId;
    /**
     * Guards the payment-status query so user.isPay is sent once for this fragment instance, even
     * though showBookListInfo runs more than once.
     */
    private boolean isQueryPay = false;
    /**
     * Set through onStudyItemClick by the adapters and pager this fragment passes itself to;
     * onResume reads it to decide on reloading.
     */
    private boolean isNeedFreshStudyPage;
    /**
     * False until the first onResume finishes, so the initial resume never triggers the reload
     * that later resumes may.
     */
    private boolean isOnResume;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_study;
    }

    /**
     * Runs once when the view is ready. It creates the API helpers and lists, fills the menu pages
     * and wires listeners before any request is made.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(getResources().getColor(R.color.colorCyan));
        paymentReceiver = new PaymentReceiver();
        // Registered on the activity with the "payment" action. onDestroyView unregisters the same
        // instance, so both must stay paired.
        getActivity().registerReceiver(paymentReceiver, new IntentFilter("payment"));
        index = new Index();
        bookList = new ArrayList<>();
        postList = new ArrayList<>();
        chapterList = new ArrayList<>();
        reviewList = new ArrayList<>();
        pointList = new ArrayList<>();
        menuList = new ArrayList<>();
        pagerList = new ArrayList<>();
        messageList = new ArrayList<>();
        user = new User();

        // Pairs icos[i] with names[i]. The int id is stored as a string because the menu maps only
        // hold strings.
        for (int i = 0; i < icos.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("ico", icos[i] + "");
            map.put("name", names[i]);
            menuList.add(map);
        }

        // The split at 8 gives two pages of eight. Adding menu entries changes only the second
        // page's size.
        pagerList.add(menuList.subList(0, 8));
        pagerList.add(menuList.subList(8, menuList.size()));

        // The fragment is passed as the study-item listener, letting menu clicks set
        // isNeedFreshStudyPage.
        pagerAdapter = new StudyClassifyMenuPagerAdapter(getContext(), this, pagerList, this);
        banner.setAdapter(pagerAdapter);

        radioGroup.setOnCheckedChangeListener(this);

        // Hidden until a tab is chosen or a countdown reply arrives, since both make it visible.
        tv_day.setVisibility(View.GONE);

        chapterAdapter = new ChapterAdapter(this);
        reviewPlanAdapter = new ReviewPlanAdapter(this, this);
        // The chapter adapter is shown first. Replies later swap in the review-plan adapter or
        // reuse this one for exam points.
        lv_content.setAdapter(chapterAdapter);
        tv_chapter_total.setText("总章节：0");
        tv_study_total.setText("已学习：0");
        srl.setOnSwipeRefreshListener(this);
    }

    /**
     * The notice row opens the current announcement, the "all" button opens the notice list, and
     * the course label opens the course popup.
     */
    @OnClick({R.id.tv_all, R.id.ll_notice, R.id.tv_km})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all:
                startActivity(NoticeAty.class, null);
                break;
            case R.id.ll_notice:
                // id is empty until the announcement list has loaded at least one post.
                if (TextUtils.isEmpty(id)) {
                    showToast("无最新通知");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(NoticeDetailAty.class, bundle);
                break;
            case R.id.tv_km:
                // The popup receives bookList and this fragment as item listener, so a pick
                // arrives in onItemClick with a bookList position.
                popupWindow = PopMenu.showStudyTypeMenu(this, tv_km, bookList, this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        rb_chapter.getWidth();
        switch (checkedId) {
            case R.id.rb_plan:
                checkIndex = 0;
                ll_top.setBackgroundResource(R.mipmap.ic_eview_plan_bg);
                tv_day.setVisibility(View.VISIBLE);
                tv_all_unit.setText("知识点：");
                tv_chapter_total.setText(total + "个");
                tv_already_unit.setText("已复习：");
                tv_study_total.setText(completed + "个");
                // The percent uses integer math, e.g. completed 7 of total 20 gives 7*100/20 =
                // 35%. A zero max shows 0% instead of dividing by zero.
                pb_study.setMax(Integer.parseInt(total));
                pb_study.setProgress(Integer.parseInt(completed));
                if (pb_study.getMax() != 0) {
                    tv_progress.setText("" + pb_study.getProgress() * 100 / pb_study.getMax() + "%");
                } else {
                    tv_progress.setText("0%");
                }
                showLoadingDialog(LoadingMode.CONTENT);
                // The countdown reply in turn requests the teaching list, which fills the
                // review-plan list.
                index.countdown(this);
                break;
            case R.id.rb_chapter:
                ll_top.setBackgroundResource(R.mipmap.ic_chapter_bg);
                tv_chapter.setText(getUserInfo().get("bookName"));
                checkIndex = 1;
                tv_day.setVisibility(View.VISIBLE);
                tv_all_unit.setText("总章节：");
                tv_chapter_total.setText(totleSections + "个");
                tv_already_unit.setText("已学习：");
                tv_study_total.setText(learnedSections + "个");
                pb_study.setMax(Integer.parseInt(totleSections));
                pb_study.setProgress(Integer.parseInt(learnedSections));
                if (pb_study.getMax() != 0) {
                    tv_progress.setText("" + pb_study.getProgress() * 100 / pb_study.getMax() + "%");
                } else {
                    tv_progress.setText("0%");
                }
                showLoadingDialog(LoadingMode.CONTENT);
                // The chapter list reply goes on to request learning progress for the same bookId.
                index.getChapterList(bookId, this);
                break;
            case R.id.rb_point:
                ll_top.setBackgroundResource(R.mipmap.ic_exercise_bg);
                checkIndex = 2;
                tv_day.setVisibility(View.VISIBLE);
                tv_all_unit.setText("总习题：");
                tv_chapter_total.setText(topicCountPerBook + "个");
                tv_already_unit.setText("已练习：");
                tv_study_total.setText(answeredCountPerBook + "个");
                pb_study.setMax(Integer.parseInt(topicCountPerBook));
                pb_study.setProgress(Integer.parseInt(answeredCountPerBook));
                if (pb_study.getMax() != 0) {
                    tv_progress.setText("" + pb_study.getProgress() * 100 / pb_study.getMax() + "%");
                } else {
                    tv_progress.setText("0%");
                }
                showLoadingDialog(LoadingMode.CONTENT);
                // The point-info reply goes on to request the chapter sections for exam-point
                // practice.
                index.checkPointInfo(bookId, this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOnResume && bookMap != null && isNeedFreshStudyPage) {
            isRefresh = true;
            // Reads the course back from the user info, since a course may have been changed
            // elsewhere while this fragment was paused.
            bookId = getUserInfo().get("bookId");
            String bookName = getUserInfo().get("bookName");
            tv_title.setText(bookName);
            tv_chapter.setText(bookName);
            showLoadingDialog(LoadingMode.CONTENT);
            switch (checkIndex) {
                case 0:
                    index.countdown(this);
                    break;
                case 1:
                    index.getChapterList(bookId, this);
                    break;
                case 2:
                    index.checkPointInfo(bookId, this);
                    break;
            }
        }
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.CONTENT);
        index.bookList("1", "100", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        String url = response.url();
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        dismissExceptionDialog();
        if (code.equals("0")) {
            // Reorders the courses: names containing 综合 first, then 实务, then 法规, then all others,
            // each group in server order. For example, a server order of 法规, X, 综合 becomes 综合, 法规,
            // X.
            if (url.contains("/sg/book/list")) {
                bookList = JsonParser.parseJSONArray(map.get("data"));
                List<Map<String, String>> list = new ArrayList<>();
                // With an empty list, no course is chosen and no announcements are requested.
                if (bookList.size() != 0) {
                    for (int i = 0; i < bookList.size(); i++) {
                        if (bookList.get(i).get("bookName").contains("综合")) {
                            list.add(bookList.get(i));
                        }
                    }
                    for (int i = 0; i < bookList.size(); i++) {
                        if (bookList.get(i).get("bookName").contains("实务")) {
                            list.add(bookList.get(i));
                        }
                    }
                    for (int i = 0; i < bookList.size(); i++) {
                        if (bookList.get(i).get("bookName").contains("法规")) {
                            list.add(bookList.get(i));
                        }
                    }
                    for (int i = 0; i < bookList.size(); i++) {
                        String bookName = bookList.get(i).get("bookName");
                        if (!bookName.contains("综合") && !bookName.contains("实务") && !bookName.contains("法规")) {
                            list.add(bookList.get(i));
                        }
                    }
                    bookList = list;
                    // The first course after reordering becomes the default selection.
                    bookMap = bookList.get(0);
                    showBookListInfo(bookMap, false);
                    // The announcement request is sent only after a course exists, because its
                    // reply reuses bookMap.
                    index.latestPost("1", "5", this);
                }
            }

            if (url.contains("/sg/portal/post/list")) {
                // Re-applies the selected course. This sends another countdown request, though
                // isQueryPay stops a second payment check.
                showBookListInfo(bookMap, false);
                postList = JsonParser.parseJSONArray(map.get("data"));
                if (ListUtils.getSize(postList) != 0) {
                    for (int i = 0; i < ListUtils.getSize(postList); i++) {
                        // Titles are appended to messageList without clearing it, so each reply
                        // adds to the scrolling text.
                        messageList.add(postList.get(i).get("postTitle"));
                    }
                    tv_announcement.setTextList(messageList);
                    tv_announcement.setText(15, 5, getResources().getColor(R.color.colorFontBlack));
                    // 设置文字切到下一个时停留的时间（毫秒）
                    tv_announcement.setTextStillTime(3000);
                    // 设置切换动画的时间
                    tv_announcement.setAnimTime(300);
                    tv_announcement.setOnItemClickListener(new VerticalTextView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // position indexes postList, which is in the same order as the titles
                            // given to setTextList.
                            id = postList.get(position).get("id");
                            if (TextUtils.isEmpty(id)) {
                                showToast("无最新通知");
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);
                            startActivity(NoticeDetailAty.class, bundle);
                        }
                    });
                    tv_announcement.startAutoScroll();
                    // The first post becomes the default target of the notice row until another
                    // item is clicked.
                    id = postList.get(0).get("id");
                }
            }

            if (url.contains("getChapterList")) {
                tv_chapter.setText(DataStorage.with(BaseApplication.app).getString("bookName", ""));
                chapterList = JsonParser.parseJSONArray(map.get("data"));
                // Re-attaching the chapter adapter is needed because the review-plan tab may have
                // replaced it on the list.
                lv_content.setAdapter(chapterAdapter);
                chapterAdapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_STUDY_NORMAL, -1, chapterList, this);
                // The progress request is chained here, so the header counts follow the list
                // content.
                index.getLearningProgress(bookId, this);
            }

            if (url.contains("getLearningProgress")) {
                dismissLoadingDialog();
                List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
                // Only the first element of the data array is read for the chapter counters.
                Map<String, String> stringMap = list.get(0);
                totleSections = stringMap.get("totleSections");
                learnedSections = stringMap.get("learnedSections");
                // The counters are always cached, but the header is repainted only if the chapter
                // tab is still selected when the reply lands.
                if (checkIndex == 1) {
                    tv_all_unit.setText("总章节：");
                    tv_chapter_total.setText(totleSections + "个");
                    tv_already_unit.setText("已学习：");
                    tv_study_total.setText(learnedSections + "个");
                    pb_study.setMax(Integer.parseInt(totleSections));
                    pb_study.setProgress(Integer.parseInt(learnedSections));
                    if (pb_study.getMax() != 0) {
                        tv_progress.setText("" + pb_study.getProgress() * 100 / pb_study.getMax() + "%");
                    } else {
                        tv_progress.setText("0%");
                    }
                }
            }

            if (url.contains("/sg/book/teaching/getTeachingList")) {
                dismissLoadingDialog();
                tv_chapter.setText(DataStorage.with(BaseApplication.app).getString("bookName", ""));
                List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
                // The first element holds both the teachings array and the total and completed
                // counts.
                Map<String, String> mapTeach = list.get(0);
                reviewList = JsonParser.parseJSONArray(mapTeach.get("teachings"));
                if (reviewList.size() != 0) {
                    total = mapTeach.get("total");
                    completed = mapTeach.get("completed");
                    // The counts can be empty or the text "null". They are normalised to "0" so
                    // that parseInt below and later tab switches have a number.
                    if (TextUtils.isEmpty(total) || total.equals("null")) {
                        total = "0";
                    }
                    if (TextUtils.isEmpty(completed) || completed.equals("null")) {
                        completed = "0";
                    }
                    if (checkIndex == 0) {
                        tv_all_unit.setText("知识点：");
                        tv_chapter_total.setText(total + "个");
                        tv_already_unit.setText("已复习：");
                        tv_study_total.setText(completed + "个");
                    }
                    // Unlike the chapter and point branches, the progress bar here is set whatever
                    // tab is selected; only the text labels check checkIndex.
                    pb_study.setMax(Integer.parseInt(total));
                    pb_study.setProgress(Integer.parseInt(completed));
                    if (pb_study.getMax() != 0) {
                        tv_progress.setText("" + pb_study.getProgress() * 100 / pb_study.getMax() + "%");
                    } else {
                        tv_progress.setText("0%");
                    }
                }
                // The list switches to the review-plan adapter, even when the teaching list is
                // empty.
                lv_content.setAdapter(reviewPlanAdapter);
                reviewPlanAdapter.notifyDataSetChanged(reviewList);
            }

            if (url.contains("countdown")) {
                String days = map.get("data");
                // data may come as a one-element array string, such as "[12]", which is stripped
                // to "12" before parsing.
                if (days.contains("[")) {
                    days = days.replace("[", "").replace("]", "");
                }
                tv_day.setVisibility(View.VISIBLE);
                // A positive count shows the days left. Zero or negative shows the overrun with
                // the minus removed, so "-3" reads as overdue by 3 days.
                if (Integer.parseInt(days) > 0) {
                    tv_day.setText("距离考试还剩" + days + "天");
                } else {
                    tv_day.setText("考试已经超期" + days.replace("-", "") + "天");
                }
                // The countdown always leads to the teaching list for the current bookId,
                // whichever path requested it.
                index.getTeachingList(bookId, this);
            }

            if (url.contains("checkPointInfo")) {
                List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
                Map<String, String> stringMap = list.get(0);
                topicCountPerBook = stringMap.get("topicCountPerBook");
                answeredCountPerBook = stringMap.get("answeredCountPerBook");
                // As in the chapter branch, the counts are cached but drawn only while the
                // exam-point tab is selected.
                if (checkIndex == 2) {
                    tv_all_unit.setText("总习题：");
                    tv_chapter_total.setText(topicCountPerBook + "个");
                    tv_already_unit.setText("已练习：");
                    tv_study_total.setText(answeredCountPerBook + "个");
                    pb_study.setMax(Integer.parseInt(topicCountPerBook));
                    pb_study.setProgress(Integer.parseInt(answeredCountPerBook));
                    if (pb_study.getMax() != 0) {
                        tv_progress.setText("" + pb_study.getProgress() * 100 / pb_study.getMax() + "%");
                    } else {
                        tv_progress.setText("0%");
                    }
                }
                index.chapterSectionList(bookId, this);
            }

            if (url.contains("chapterSectionList")) {
                pointList = JsonParser.parseJSONArray(map.get("data"));
                // Refresh paths dismiss the loader here and clear the flag. The dismiss that
                // follows covers the normal path too.
                if (isRefresh) {
                    dismissLoadingDialog();
                    isRefresh = false;
                }
                lv_content.setAdapter(chapterAdapter);
                chapterAdapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_EXAM_POINT_PRACTICE, -1, pointList, this);
                dismissLoadingDialog();
            }
        } else {
            // On a non-zero code, server messages are toasted unless they contain 未查询 or come from
            // the payment check.
            dismissLoadingDialog();
            if (!msg.contains("未查询") && !url.contains("/sg/order/isPay")) {
                showToast(msg);
            }
            if (url.contains("getChapterList")) {
                // A failed chapter list still requests learning progress, so the header counters
                // update.
                index.getLearningProgress(bookId, this);
            }
            if (url.contains("/sg/book/teaching/getTeachingList")) {
                lv_content.setAdapter(reviewPlanAdapter);
                // Failed review-plan and section requests switch to their adapter with null data
                // instead of leaving the previous tab's list.
                reviewPlanAdapter.notifyDataSetChanged(null);
            }
            if (url.contains("chapterSectionList")) {
                lv_content.setAdapter(chapterAdapter);
                chapterAdapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_EXAM_POINT_PRACTICE, -1, null, this);
            }

            // A failed payment check stops here, so it never reaches the re-login handling below.
            if (url.contains("/sg/order/isPay") && !code.equals("0")) {
                return;
            }
            // Code "2" logs the user out, opens the login screen and closes every tracked activity
            // plus the host.
            if (code.equals("2")) {
                setLogin(false);
                startActivity(LoginAty.class, null);
                ActivityManager.getInstance().removeAllActivity();
                getActivity().finish();
            }
        }
        // Each reply ends the pull-to-refresh spinner. With two parallel refresh requests, the
        // first reply to arrive stops it.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    /**
     * Records the course as current in three places: the user info map, DataStorage and the title
     * views. It then starts the countdown-to-teaching-list chain and, once per fragment, the
     * payment check.
     */
    private void showBookListInfo(Map<String, String> bookMap, boolean isRefresh) {
        bookId = bookMap.get("bookId");
        String bookName = bookMap.get("bookName");
        Log.e(getClass().getSimpleName(), "showBookListInfo bookId:" + bookId + ",bookName:" + bookName);
        // 存储当前课程的ID与BookName到用户信息里面去
        Map<String, String> userInfo = getUserInfo();
        // Empty ids or names do not overwrite the saved user info, but DataStorage below is
        // written regardless.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(bookId)) {
                userInfo.put("bookId", bookId);
            }
            if (!TextUtils.isEmpty(bookName)) {
                userInfo.put("bookName", bookName);
            }
            setUserInfo(userInfo);
        }
        DataStorage.with(BaseApplication.app).put("bookId", bookId);
        DataStorage.with(BaseApplication.app).put("bookName", bookName);
        tv_title.setText(bookName);
        tv_chapter.setText(bookName);
        index.countdown(this);
        if (!isQueryPay) {
            isQueryPay = true;
            user.isPay(bookId, "1", this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        popupWindow.dismiss();
        // The position indexes the reordered bookList, the same list handed to the popup menu.
        bookMap = bookList.get(position);
        bookId = bookMap.get("bookId");
        String bookName = bookMap.get("bookName");
        // 存储当前课程的ID与BookName到用户信息里面去
        Map<String, String> userInfo = getUserInfo();
        // Unlike showBookListInfo, this writes to getUserInfo() without a null check or
        // empty-value guards.
        userInfo.put("bookId", bookId);
        userInfo.put("bookName", bookName);
        setUserInfo(userInfo);
        DataStorage.with(BaseApplication.app).put("bookId", bookId);
        DataStorage.with(BaseApplication.app).put("bookName", bookName);
        tv_title.setText(bookName);
        // Marks the load as a refresh, so the section-list reply dismisses the loader.
        isRefresh = true;
        showLoadingDialog(LoadingMode.CONTENT);
        switch (checkIndex) {
            case 0:
                index.countdown(this);
                break;
            case 1:
                index.getChapterList(bookId, this);
                break;
            case 2:
                index.checkPointInfo(bookId, this);
                break;
        }
    }

    @Override
    public void onSwipeRefresh() {
        isRefresh = true;
        switch (checkIndex) {
            case 0:
                index.countdown(this);
                // The countdown reply also requests the teaching list, so this tab can receive two
                // teaching-list replies.
                index.getTeachingList(bookId, this);
                break;
            case 1:
                index.getLearningProgress(bookId, this);
                index.getChapterList(bookId, this);
                break;
            case 2:
                index.chapterSectionList(bookId, this);
                break;
        }
    }

    /**
     * Gives the course map chosen from the book list or popup; it is null before the book list
     * loads.
     */
    public Map<String, String> getBookInfo() {
        return bookMap;
    }

    @Override
    public void onStudyItemClick(boolean isNeedFreshStudyPage) {
        this.isNeedFreshStudyPage = isNeedFreshStudyPage;
    }

    private PaymentReceiver paymentReceiver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getActivity() can be null once the fragment is detached, and then the unregister is
        // skipped.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(paymentReceiver);
        }
    }

    /**
     * Receives the "payment" broadcast registered in onPrepare and hides the pay hint dialog
     * through MainDialog's static method.
     */
    private class PaymentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainDialog.hidePayHintDialog();
        }
    }

}
