/*
 * Shows a grid answer card over the topic list held by the TopicSelect singleton, and lets the
 * user jump back to a question, redo the set or submit it. Tapping a cell returns its index as the
 * activity result. Restart clears each topic's answer state, sets the redo flag and relaunches
 * DoTopicAty with this card's extras. Submitting builds the request fields through Submit and
 * calls one of three Topic endpoints, chosen by the practice type. onHttpSucceed then branches on
 * the response URL to show an accuracy dialog, open ExamResultAty or open the game ranking.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.adapter.AnswerCardAdapter;
import com.obvifen.social.api.Topic;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.community.RankAty;
import com.obvifen.social.entity.Submit;
import com.obvifen.social.entity.TopicSelect;
import com.obvifen.social.utils.TopicDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnswerCardAty extends BaseAty implements AdapterView.OnItemClickListener {


    /**
     * Request code used when ExamResultAty is started after a successful exam submission.
     */
    public static final int REQUEST_CODE = 123;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.gv_card)
    private GridView gv_card;
    private AnswerCardAdapter answerCardAdapter;
    private Topic topic;
    private TopicDialog dialog;
    private Submit submit;
    private List<Map<String, String>> answerList;
    /**
     * Index of the question the caller was on, read from the intent with 0 as default and handed
     * to the adapter with the list; the onItemClick parameter of the same name hides it.
     */
    private int position = 0;
    @ViewInject(R.id.tv_hint_error)
    private TextView tv_hint_error;
    @ViewInject(R.id.tv_hint_right)
    private TextView tv_hint_right;
    @ViewInject(R.id.tv_hint_undo)
    private TextView tv_hint_undo;
    @ViewInject(R.id.tv_hint_current)
    private TextView tv_hint_current;
    @ViewInject(R.id.tv_hint_miss)
    private TextView tv_hint_miss;
    @ViewInject(R.id.btn_restart)
    private TextView btn_restart;
    /**
     * Read from the intent, passed to Submit and forwarded unchanged to ExamResultAty.
     */
    private boolean isRealPager;
    /**
     * Sent with every submit; paper and book ids fall back to "0" when the extras are missing,
     * while the section id may stay null.
     */
    private String examBookId;
    private String examPaperId;
    private String examSectionId;
    private int type;
    private String gameId;
    private String gameName;
    /**
     * Start timestamp in milliseconds from the intent, 0 when absent, used only to compute elapsed
     * seconds for competition submissions.
     */
    private long inTime;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        topic = new Topic();
        dialog = new TopicDialog();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        Intent intent = getIntent();
        isRealPager = intent.getBooleanExtra("isRealPager", false);
        tv_title.setText(intent.getStringExtra("title"));
        gameName = intent.getStringExtra("gameName");
        gameId = intent.getStringExtra("gameId");
        inTime = intent.getLongExtra("inTime", 0);
        // Defaults to normal practice; it sets the adapter mode and picks the submit endpoint.
        type = intent.getIntExtra("type", Constants.TOPIC_NORMAL_PRACTICE_MODE);
        position = intent.getIntExtra("position", 0);
        // Error, right and miss hints are hidden; only the undo and current hints are left as the
        // layout sets them.
        tv_hint_error.setVisibility(View.GONE);
        tv_hint_right.setVisibility(View.GONE);
        tv_hint_miss.setVisibility(View.GONE);
        examPaperId = intent.getStringExtra("paperId");
        if (examPaperId == null) examPaperId = "0";
        examBookId = intent.getStringExtra("examBookId");
        if (examBookId == null) examBookId = "0";
        // Whatever the intent carried, the book id that gets sent is the bookId entry of the
        // stored user info.
        examBookId = getUserInfo().get("bookId");
        examSectionId = intent.getStringExtra("sectionId");
        answerCardAdapter = new AnswerCardAdapter(this, type);
        gv_card.setAdapter(answerCardAdapter);
        // The grid and Submit both read the list held by the TopicSelect singleton, the same store
        // the restart branch resets.
        answerList = TopicSelect.getInstance().getTopicList();
        answerCardAdapter.notifyDataSetChanged(answerList, position);
        submit = new Submit(isRealPager, type, answerList);
        gv_card.setOnItemClickListener(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_end, R.id.btn_restart})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_end:
                // Submitting needs at least one answered question; the toast asks for one.
                if (submit.checkDoTopicCount() == 0) {
                    showToast("请至少做一道题");
                    return;
                }
                // A set made only of short-answer questions is not sent; the toast tells the user
                // to score them from the analysis.
                if (submit.isAllShortAnswerQuestions()) {
                    showToast("简答题请根据解析自行判断得分");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                Log.e(getClass().getSimpleName(), "examTopics:" + submit.getExamTopics()
                        + "\n" + ",examState:" + submit.getExamState() + "\n" + "examType:" + submit.getExamType() + "\n" + ",examPaperId:" + examPaperId + "\n"
                        + ",examBookId:" + examBookId + "\n" + ",examIsExam:" + submit.getExamIsExam() + "\n" + ",examSectionId:" + examSectionId
                        + "\n" + ",examAnswer:" + submit.getExamAnswer() + "\n");
                // Only week-test mode sends "1" as the last flag to submitAnswers; the other modes
                // in that group send "0".
                boolean isDailyExam = type == Constants.TOPIC_WEEK_TEST_MODE;
                // Types 7/702/803/804 get an accuracy dialog, types 8/701/805 open ExamResultAty, and
                // type 703 opens the game ranking. Any other type sends nothing but still clears
                // the redo flag.
                switch (type) {
                    case Constants.TOPIC_NORMAL_PRACTICE_MODE:
                    case Constants.TOPIC_MISTAKES_PRACTICE_MODE:
                    case Constants.TOPIC_INTELLIGENT_MODE:
                    case Constants.TOPIC_WEEK_TEST_MODE:
                        String useTime = "";
                        // Only week-test submissions carry a used time from Submit; the other
                        // three modes send an empty string.
                        if (type == Constants.TOPIC_WEEK_TEST_MODE) useTime = submit.useTime(this);
                        topic.submitAnswers(submit.getExamTopics(), submit.getExamState(), submit.getExamType(),
                                examPaperId, examBookId, submit.getExamIsExam(), examSectionId, submit.getExamAnswer(), useTime,
                                isDailyExam ? "1" : "0", this);
                        break;
                    case Constants.TOPIC_EXAM_MODE:
                    case Constants.TOPIC_PAGER_PRACTICE_MODE:
                    case Constants.TOPIC_SPRINT_PAPER_MODE:
                        String examUseTime = "";
                        // Pager practice sends an empty used time, while exam and sprint paper
                        // modes take it from Submit.
                        if (type == Constants.TOPIC_PAGER_PRACTICE_MODE) {
                            examUseTime = "";
                        } else {
                            examUseTime = submit.useTime(this);
                        }
                        topic.submitExamAnswers(submit.getExamTopics(), submit.getExamState(), submit.getExamType(),
                                examPaperId, examBookId, submit.getExamIsExam(), examSectionId, submit.getExamAnswer(), examUseTime, this);
                        break;
                    case Constants.TOPIC_COMPETITION_MODE:
                        // Whole seconds since inTime, as DoTopicAty sends them.
                        long passTime = (System.currentTimeMillis() - inTime) / 1000;
                        // A negative gap means the current time is before inTime; it is sent as 1
                        // second.
                        if (passTime < 0) passTime = 1;
                        topic.submitGameExamAnswers(gameId, submit.getExamAnswer(), passTime + "", this);
                        break;
                }
                // Cleared as soon as the request call returns, not when a successful response
                // arrives.
                TopicSelect.getInstance().setRedo(false);
                break;
            case R.id.btn_restart:
                // Resets every topic in the shared list: analysis hidden, chosen option cleared,
                // unchecked and selectable again.
                for (int i = 0; i < ListUtils.getSize(TopicSelect.getInstance().getTopicList()); i++) {
                    TopicSelect.getInstance().getTopicList().get(i).put("is_show_analysis", "0");
                    TopicSelect.getInstance().getTopicList().get(i).put("select_option", "");
                    TopicSelect.getInstance().getTopicList().get(i).put("isCheck", "0");
                    TopicSelect.getInstance().getTopicList().get(i).put("selectable", "1");
                }
                // The relaunch reuses this card's own extras, so type, title, ids and position go
                // back to DoTopicAty unchanged.
                Bundle bunlde = getIntent().getExtras();
                TopicSelect.getInstance().setRedo(true);
                // The earlier DoTopicAty is removed from the activity manager before a new one
                // starts, and this card then closes.
                ActivityManager.getInstance().removeActivity(DoTopicAty.class);
                startActivity(DoTopicAty.class, bunlde);
                finish();
                break;
        }
    }


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_answer_card;
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Every response is parsed as an object with code, msg and data; any code other than "0"
        // only shows msg.
        Map<String, String> result = JsonParser.parseJSONObject(response.body());
        String code = result.get("code");
        String msg = result.get("msg");
        if (code.equals("0")) {
            // The branch is picked by a substring of the request URL; for submitAnswers the first
            // element of the data array feeds the accuracy dialog, and this card stays open.
            if (response.url().contains("submitAnswers")) {
                List<Map<String, String>> list = JsonParser.parseJSONArray(result.get("data"));
                Map<String, String> m = list.get(0);
                dialog.showAccuracy(this, m);
            }
            if (response.url().contains("submitExamAnswers")) {
                // The raw data string, the title, the paper and section ids taken straight from
                // the intent (not the "0" defaults) and the answered list go to ExamResultAty.
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("data", result.get("data"));
                bundle.putString("title", tv_title.getText().toString());
                bundle.putString("paperId", getIntent().getStringExtra("paperId"));
                bundle.putString("sectionId", getIntent().getStringExtra("sectionId"));
                bundle.putBoolean("isRealPager", isRealPager);
                bundle.putSerializable("topicList", (ArrayList) answerList);
                startActivityForResult(ExamResultAty.class, bundle, REQUEST_CODE);
                // This card finishes and DoTopicAty is removed from the activity manager after the
                // result screen is started.
                finish();
                ActivityManager.getInstance().removeActivity(DoTopicAty.class);
            }
            if (response.url().contains("submitGameExamAnswers")) {
                String data = result.get("data");
                // The data is a bracketed value; stripping the brackets turns "[15]" into "15",
                // the game id sent to the ranking screen. This local hides the field of the same
                // name.
                String gameId = data.replace("[", "").replace("]", "");
                Bundle bundle = new Bundle();
                bundle.putString("gameName", gameName);
                bundle.putString("gameId", gameId);
                startActivity(RankAty.class, bundle);
                finish();
                ActivityManager.getInstance().removeActivity(DoTopicAty.class);
            }
        } else {
            showToast(msg);
            return;
        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped cell index goes back as the "position" extra with RESULT_OK to the activity
        // that started this one for a result.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
