/*
 * Shows the review plan for the stored book: the days left until the exam, completion totals with
 * a progress bar, and a list of teachings. onHttpRequest and a swipe refresh both send the same
 * three Index requests, using the book id from the stored user info. onHttpSucceed tells the
 * replies apart by URL, and only the countdown and teaching-list replies change the screen. The
 * teaching-list reply also closes the loading dialog and stops the refresh spinner.
 */
package com.obvifen.social.mine;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.BaseApplication;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.ReviewPlanAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

public class ReviewPlanAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.tv_chapter)
    private TextView tv_chapter;
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;
    @ViewInject(R.id.tv_chapter_total)
    private TextView tv_chapter_total;
    @ViewInject(R.id.tv_study_total)
    private TextView tv_study_total;
    @ViewInject(R.id.pb_study)
    private ProgressBar pb_study;
    @ViewInject(R.id.tv_progress)
    private TextView tv_progress;
    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    private List<Map<String, String>> reviewList;
    private ReviewPlanAdapter adapter;
    private Index index;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("复习计划");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        adapter = new ReviewPlanAdapter(this);
        lv_content.setAdapter(adapter);
        // When the adapter has no rows, the list shows ll_empty in place of its content.
        lv_content.setEmptyView(ll_empty);
        index = new Index();
        srl.setOnSwipeRefreshListener(this);
        tv_chapter.setText(getUserInfo().get("bookName"));
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The dialog stays until a teaching-list reply arrives or a reply carries a non-zero code.
        showLoadingDialog(LoadingMode.DIALOG);
        index.countdown(this);
        index.getLearningProgress(getUserInfo().get("bookId"), this);
        index.getTeachingList(getUserInfo().get("bookId"), this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        if (BaseApplication.app.isDebug()) {
            Log.e(getClass().getSimpleName(), response.url() + "\n ===> onHttpSucceed:" + response.body());
        }
        dismissExceptionDialog();
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        String url = response.url();
        if (code.equals("0")) {
            if (url.contains("countdown")) {
                String day = map.get("data");
                // The day count may come wrapped in brackets, so "[12]" becomes "12". A positive
                // count shows the days remaining; zero or a negative count shows the overdue text
                // with the minus removed, so "-5" shows as 5.
                if (day.contains("[")) {
                    day = day.replace("[", "").replace("]", "");
                }
                if (Integer.parseInt(day) > 0) {
                    tv_day.setText("距离考试还剩"+day+"天");
                }else {
                    tv_day.setText("考试已经超期"+day.replace("-","")+"天");
                }
            }
            if (url.contains("getTeachingList")) {
                dismissLoadingDialog();
                List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
                // The first element of the data array holds the teachings array and the total and
                // completed counts.
                Map<String, String> datamap = list.get(0);
                reviewList = JsonParser.parseJSONArray(datamap.get("teachings"));
                String stotal = datamap.get("total");
                String sstudy = datamap.get("completed");
                String total;
                String study;
                // A missing or "null" count becomes "0" for the progress bar, while the count
                // labels are set only when the list has rows and show the raw values.
                if (TextUtils.isEmpty(stotal) || stotal.equals("null")) {
                    total = "0";
                } else {
                    total = stotal;
                }
                if (TextUtils.isEmpty(sstudy) || sstudy.equals("null")) {
                    study = "0";
                } else {
                    study = sstudy;
                }
                if (reviewList.size() != 0) {
                    tv_chapter_total.setText(datamap.get("total") + "个");
                    tv_study_total.setText(datamap.get("completed") + "个");
                }
                // The maximum is set before the progress because a progress bar caps its progress
                // at the current maximum. The percentage uses integer division, so 3 of 8 gives
                // 300 / 8 = 37%, and a maximum of 0 skips the text.
                pb_study.setMax(Integer.parseInt(total));
                pb_study.setProgress(Integer.parseInt(study));
                if (pb_study.getMax() != 0) {
                    tv_progress.setText((pb_study.getProgress() * 100 / pb_study.getMax()) + "%");
                }
                adapter.notifyDataSetChanged(reviewList);
                srl.setRefreshing(false);
            }
        } else {
            showToast(msg);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed request also stops the spinner; otherwise a pull-to-refresh would stay
        // spinning.
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // A swipe refresh repeats the same requests without the loading dialog, and the spinner
        // stops on the teaching-list reply or on failure.
        index.countdown(this);
        index.getLearningProgress(getUserInfo().get("bookId"), this);
        index.getTeachingList(getUserInfo().get("bookId"), this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_review_plan;
    }
}
