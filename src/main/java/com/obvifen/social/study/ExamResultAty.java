/*
 * Shows the outcome of a finished exam: score, time used, a comment chosen by score and an answer
 * card grid of the topics. The topic list comes from the intent's "topicList" extra and the result
 * from its "data" extra. A comment library is cached in DataStorage with the time it was stored;
 * onHttpRequest reuses it for up to two hours or fetches a new one through Topic, and showInfo
 * then renders everything. The buttons and grid cells all start DoTopicAty and finish this screen.
 * They either redo every topic after clearing the answers in the shared TopicSelect singleton, or
 * open the analysis view.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.android.utils.StatusBar;
import com.android.view.MeasureGridView;
import com.obvifen.social.R;
import com.obvifen.social.adapter.AnswerCardAdapter;
import com.obvifen.social.api.Topic;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.TopicSelect;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 考试结果
 */
public class ExamResultAty extends BaseAty implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_use_time)
    private TextView tv_use_time;
    @ViewInject(R.id.tv_right_percent)
    private TextView tv_right_percent;
    @ViewInject(R.id.tv_comment)
    private TextView tv_comment;
    @ViewInject(R.id.gv_card)
    private MeasureGridView gv_card;
    @ViewInject(R.id.tv_hint_right)
    private TextView tv_hint_right;
    @ViewInject(R.id.tv_hint_error)
    private TextView tv_hint_error;
    @ViewInject(R.id.tv_hint_undo)
    private TextView tv_hint_undo;
    @ViewInject(R.id.tv_hint_miss)
    private TextView tv_hint_miss;
    @ViewInject(R.id.sv)
    private ScrollView sv;

    private List<Map<String, String>> list;
    private AnswerCardAdapter answerCardAdapter;

    /**
     * Raw JSON array of comments from the last successful fetch, or "[]" when none was stored yet.
     */
    private String commentsListJson;
    /**
     * Store time of that JSON in milliseconds; it is 0 when nothing was stored, so the first visit
     * always fetches.
     */
    private long commentsListJsonTime;

    private List<Map<String, String>> commentList;
    private Topic topic;
    /**
     * JSON text of the exam result passed in by the caller; showInfo reads only its first element.
     */
    private String data;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        topic = new Topic();
        tv_title.setText("考试结果");

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        data = getIntent().getStringExtra("data");

        answerCardAdapter = new AnswerCardAdapter(this, Constants.TOPIC_EXAM_RESULT_MODE);
        gv_card.setAdapter(answerCardAdapter);

        Intent intent=getIntent();
        list=(List<Map<String, String>>) intent.getSerializableExtra("topicList");
        answerCardAdapter.notifyDataSetChanged(list,-1);
        Log.i("RRL", "==[ExamResultAty onPrepare]==>count:" + answerCardAdapter.getCount());

        gv_card.setOnItemClickListener(this);

        commentsListJson = DataStorage.with(this).getString("commentsListJson", "[]");
        commentsListJsonTime = DataStorage.with(this).getLong("commentsListJsonTime", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //强制滑到最顶部
        sv.smoothScrollTo(0, 0);

    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        // 评语库缓存超过两小时才重新请求
        if (System.currentTimeMillis() - commentsListJsonTime > 2 * 60 * 60 * 1000) {
            // Reached when the cache is older than 2 * 60 * 60 * 1000 = 7,200,000 ms; a cache
            // stored three hours ago is 10,800,000 ms old and is fetched again.
            showLoadingDialog(LoadingMode.DIALOG);
            topic.commentsList("1", "100", this);
        } else {
            showInfo(data, commentsListJson);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");

        // This local holds the comment JSON and hides the field, so the exam result is read as
        // this.data.
        String data;
        if (code.equals("0")) {
            if (response.url().contains("/sg/comments/list")) {
                data = map.get("data");

                DataStorage.with(this).put("commentsListJson", data);
                DataStorage.with(this).put("commentsListJsonTime", System.currentTimeMillis());

                showInfo(this.data, data);

            }
        } else {
            showToast(msg);
            // On an error code the stored comments are used instead, so the result still renders;
            // with the default "[]" the comment text comes out empty.
            showInfo(this.data, commentsListJson);
        }

    }


    @OnClick({R.id.iv_back, R.id.btn_redo, R.id.btn_analysis})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // DoTopicAty is removed through ActivityManager before this screen closes;
                // onBackPressed does the same for the system back key.
                ActivityManager.getInstance().removeActivity(DoTopicAty.class);
                finish();
                break;
            case R.id.btn_redo:

                //重置所有题目的作答状态
                for (int i = 0; i < ListUtils.getSize(TopicSelect.getInstance().getTopicList()); i++) {
                    // The maps inside the TopicSelect singleton are changed in place, so every
                    // holder of that list sees the cleared answers.
                    TopicSelect.getInstance().getTopicList().get(i).put("select_option", "");
                    TopicSelect.getInstance().getTopicList().get(i).put("isCheck", "0");
                    TopicSelect.getInstance().getTopicList().get(i).put("selectable", "1");
                }

                // The new screen gets the incoming extras plus the keys below. setRedo(true) marks
                // the run as a redo, while the analysis button and grid taps set it to false.
                Bundle bundle = getIntent().getExtras();

                bundle.putString("title", getIntent().getStringExtra("title"));
                bundle.putString("paperId", getIntent().getStringExtra("paperId"));
                bundle.putString("sectionId", getIntent().getStringExtra("sectionId"));
                bundle.putBoolean("isRealPager", getIntent().getBooleanExtra("isRealPager", false));
                TopicSelect.getInstance().setRedo(true);
                startActivity(DoTopicAty.class, bundle);
                finish();
                break;
            case R.id.btn_analysis:
                Bundle analysisBundle = this.getIntent().getExtras();
                analysisBundle.putBoolean("isShowAnalysis", true);
                // The analysis button always opens in practice pager mode and adds no position,
                // whereas a grid tap keeps the incoming "type" and adds the tapped position.
                analysisBundle.putInt("type", Constants.TOPIC_PAGER_PRACTICE_MODE);
                analysisBundle.putString("title", getIntent().getStringExtra("title"));
                analysisBundle.putString("paperId", getIntent().getStringExtra("paperId"));
                analysisBundle.putString("sectionId", getIntent().getStringExtra("sectionId"));
                analysisBundle.putSerializable("topicList", (ArrayList) list);
                analysisBundle.putBoolean("isRealPager", getIntent().getBooleanExtra("isRealPager", false));
                TopicSelect.getInstance().setRedo(false);
                startActivity(DoTopicAty.class, analysisBundle);
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_exam_result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle bundle = getIntent().getExtras();
        bundle.putInt("position", position);
        bundle.putBoolean("isShowAnalysis", true);
        bundle.putInt("type", getIntent().getIntExtra("type", 0));
        bundle.putString("title", getIntent().getStringExtra("title"));
        bundle.putString("paperId", getIntent().getStringExtra("paperId"));
        bundle.putString("sectionId", getIntent().getStringExtra("sectionId"));
        bundle.putSerializable("topicList", (ArrayList) list);
        bundle.putBoolean("isRealPager", getIntent().getBooleanExtra("isRealPager", false));
        TopicSelect.getInstance().setRedo(false);
        startActivity(DoTopicAty.class, bundle);
        finish();
    }


    /**
     * @param data         考试结果数据
     * @param commentsJson 评语库
     */
    private void showInfo(String data, String commentsJson) {

        // Kept in a field because getComment, called below, sorts and reads it.
        commentList = JsonParser.parseJSONArray(commentsJson);

        List<Map<String, String>> dataList = JsonParser.parseJSONArray(data);
        Map<String, String> map = dataList.get(0);

        String examScore = map.get("examScore");
        tv_score.setText(map.get("examScore"));
        answerCardAdapter.calculateRightCount();
        answerCardAdapter.calculateErrorCount();
        // The exam score itself is shown as the correct rate, with "%" appended.
        tv_right_percent.setText("正确率：" + examScore+ "%");
        tv_comment.setText(getComment(examScore));

        long countTime = DataStorage.with(this).getLong("countTime", 0);
        Log.e("zzzzz", "millisUntilFinished    ___" + countTime);

        // countTime is subtracted from a two hour limit to get the time used in whole seconds; a
        // countTime of 5,400,000 ms gives 1800 s, shown as 00:30:00.
        long totalsecond = (2 * 60 * 60 * 1000 - countTime) / 1000;
        Log.e("zzzzz", "totalSecond    ___" + totalsecond);

        long totalminute = totalsecond / 60;
        long hours = totalminute / 60;
        long minutes = totalminute % 60;
        long seconds = totalsecond % 60;
        DecimalFormat format = new DecimalFormat("00");
        tv_use_time.setText("考试用时：" + format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds));

        // When countTime is 0 or absent the result is exactly 7200 s, formatted as "02:00:00", and
        // the time line is hidden rather than showing the full limit.
        if (tv_use_time.getText().toString().contains("02:00:00")) {
            tv_use_time.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started closing this screen, matching the back icon.
        ActivityManager.getInstance().removeActivity(DoTopicAty.class);
    }

    private String getComment(String score) {
        // Null, empty, "null" and zero spellings all become "0", so the number parses below do not
        // fail on them.
        if (score == null || score.equals("") || score.equals("null") || score.equals("0.0")||score.equals("0.00")||score.equals("0")) score = "0";

        // Sorts from highest to lowest ctNumber, so the loop meets the highest threshold first.
        Collections.sort(commentList, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> o1, Map<String, String> o2) {

                if (Integer.parseInt(o1.get("ctNumber")) > Integer.parseInt(o2.get("ctNumber"))) {
                    return -1;
                } else if (Integer.parseInt(o1.get("ctNumber")) < Integer.parseInt(o2.get("ctNumber"))) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Returns the first comment whose ctNumber is at most the score, or else the last,
        // lowest-threshold one. With thresholds 90, 60 and 30, a score of "75.5" takes the decimal
        // branch and picks the 60 entry, and a score of 20 falls through to the 30 entry. An empty
        // list returns "".
        for (int i = 0, size = ListUtils.getSize(commentList); i < size; i++) {
            Map<String, String> map = commentList.get(i);

            String ctNumber = map.get("ctNumber");
            if (score.contains(".")) {
                if (Double.parseDouble(score) >= Integer.parseInt(ctNumber)) {
                    return map.get("ctContent");
                } else if (Double.parseDouble(score) < Integer.parseInt(ctNumber) && i == size - 1) {
                    return map.get("ctContent");
                }
            } else {
                if (Integer.parseInt(score) >= Integer.parseInt(ctNumber)) {
                    return map.get("ctContent");
                } else if (Integer.parseInt(score) < Integer.parseInt(ctNumber) && i == size - 1) {
                    return map.get("ctContent");
                }
            }
        }
        return "";
    }
}
