/*
 * Shows practice progress for one book and its chapter list, loaded by two chained requests.
 * onHttpRequest, every onResume after the first, and a swipe on srl each call checkPointInfo. Its
 * success fills the answered and total counts and the progress bar, then calls chapterSectionList,
 * whose success fills ChapterAdapter and closes the loading dialog. Both replies arrive in
 * onHttpSucceed, which tells them apart by URL.
 */
package com.obvifen.social.study;

import android.content.Intent;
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
import com.obvifen.social.adapter.ChapterAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考点练习
 */
public class ExamPointPracticeAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.tv_chapter)
    private TextView tv_chapter;
    @ViewInject(R.id.tv_study_total)
    private TextView tv_study_total;
    @ViewInject(R.id.tv_chapter_total)
    private TextView tv_chapter_total;
    @ViewInject(R.id.pb_study)
    private ProgressBar pb_study;
    @ViewInject(R.id.tv_progress)
    private TextView tv_progress;
    @ViewInject(R.id.iv_collection)
    private ImageView iv_collection;
    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;
    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;

    private Index index;
    private String bookId;
    private List<Map<String, String>> pointList;
    private ChapterAdapter adapter;
    /**
     * False until the first onResume ends, so that first resume sends no request; later resumes,
     * such as coming back to this screen, reload the counts and the list.
     */
    private boolean isOnResume;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("考点练习");
        tv_chapter.setText(getUserInfo().get("bookName"));

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        index = new Index();

        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");

        pointList = new ArrayList<Map<String, String>>();
        adapter = new ChapterAdapter(this);
        // Puts the adapter in exam point practice mode with no rows yet, before the first response
        // arrives.
        adapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_EXAM_POINT_PRACTICE, -1, null, null);

        lv_content.setAdapter(adapter);

        srl.setOnSwipeRefreshListener(this);

    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        index.checkPointInfo(bookId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnResume) {
            showLoadingDialog(LoadingMode.DIALOG);
            index.checkPointInfo(bookId, this);
        }
        isOnResume = true;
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

        String data;
        if (code.equals("0")) {
            if (response.url().contains("checkPointInfo")) {
                data = map.get("data");

                List<Map<String, String>> infoList = JsonParser.parseJSONArray(data);
                // Only the first element of the data array is read; both counts arrive as strings
                // and must be integer text, since each goes through Integer.parseInt.
                Map<String, String> infoMap = infoList.get(0);

                String answeredCountPerBook = infoMap.get("answeredCountPerBook");
                String topicCountPerBook = infoMap.get("topicCountPerBook");

                tv_chapter_total.setText(topicCountPerBook + "个");
                tv_study_total.setText(answeredCountPerBook + "个");

                pb_study.setMax(Integer.parseInt(topicCountPerBook));
                pb_study.setProgress(Integer.parseInt(answeredCountPerBook));

                // Guards the percentage against division by zero when the book has no topics.
                // Integer division truncates: 37 answered of 120 gives 3700 / 120 = 30, shown as
                // "30%".
                if(pb_study.getMax() != 0) {
                    tv_progress.setText(pb_study.getProgress() * 100 / pb_study.getMax() + "%");
                }

                // The chapter list is requested only after the counts succeed, so an error code on
                // the count request leaves the chapter list unrefreshed.
                index.chapterSectionList(bookId, this);

            }

            if (response.url().contains("chapterSectionList")) {
                data = map.get("data");
                pointList = JsonParser.parseJSONArray(data);

                adapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_EXAM_POINT_PRACTICE, -1, pointList, null);
                // The loading dialog stays up across both requests and closes here or on an error
                // code, not after the first reply.
                dismissLoadingDialog();
            }


        } else {
            showToast(msg);
            dismissLoadingDialog();
        }
        // Runs for every reply, including the first of the chain, so the swipe indicator stops
        // before the chapter list has arrived.
        srl.setRefreshing(false);
    }


    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_exam_point_practice;
    }

    @Override
    public void onSwipeRefresh() {
        // Swipe refresh restarts the same chain without showing the loading dialog.
        index.checkPointInfo(bookId, this);
    }
}
