/*
 * Shows one question with its images and answers. onPrepare takes the question id from the intent
 * and sets up both adapters. onHttpRequest fetches the question by that id behind a loading
 * dialog. onHttpSucceed fills the title and content views, builds image rows for one adapter and
 * gives the parsed answer array to the other.
 */
package com.obvifen.social.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.MeasureListView;
import com.obvifen.social.R;
import com.obvifen.social.adapter.AnswerQuestionAdapter;
import com.obvifen.social.adapter.AnswerQuestionImageAdapter;
import com.obvifen.social.api.Smart;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerQuestionDetailAty extends BaseAty {


    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_question_title)
    private TextView tv_question_title;
    @ViewInject(R.id.tv_question_content)
    private TextView tv_question_content;
    @ViewInject(R.id.gv_pic)
    private ListView gv_pic;
    @ViewInject(R.id.mlv_answer)
    private MeasureListView mlv_answer;
    /**
     * Question id from the intent, sent unchanged to findQuestionById.
     */
    private String id;
    private Smart smart;
    /**
     * One row per image path, each stored under the key "img", the form the image adapter is
     * given.
     */
    private List<Map<String, String>> imageList;
    private AnswerQuestionImageAdapter imageAdapter;
    private AnswerQuestionAdapter answerAdapter;
    private List<Map<String, String>> answerList;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_answer_feedback_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("问题详情");
        id = getIntent().getStringExtra("id");
        smart = new Smart();
        imageList = new ArrayList<>();
        answerList = new ArrayList<>();
        imageAdapter = new AnswerQuestionImageAdapter(this);
        gv_pic.setAdapter(imageAdapter);
        answerAdapter=new AnswerQuestionAdapter(this);
        mlv_answer.setAdapter(answerAdapter);

    }

    /**
     * Only the back button has a case here; any other registered view falls through with no
     * action.
     */
    @OnClick({R.id.iv_back, 2131165694})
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
        // This activity is passed as the callback, so the result arrives in onHttpSucceed or
        // onHttpFailure.
        showLoadingDialog(LoadingMode.DIALOG);
        smart.findQuestionById(id, this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // A code other than "0" only shows msg; on "0" the first element of the data array is the
        // question.
        Map<String, String> result = JsonParser.parseJSONObject(response.body());
        String code = result.get("code");
        String msg = result.get("msg");
        if (code.equals("0")) {
            List<Map<String, String>> list = JsonParser.parseJSONArray(result.get("data"));
            Map<String, String> m = list.get(0);
            String title = m.get("questionTitle");
            String content = m.get("questionContent");
            String imgs = m.get("questionImgUris");
            String answer = m.get("list");
            tv_question_title.setText(title);
            tv_question_content.setText(content);
            // questionImgUris is a comma-separated list, so "a.png,b.png" gives two rows. Without
            // a comma it is one path, skipped when it is the text "null" or empty, which leaves
            // the image list empty.
            if (imgs.contains(",")) {
                String[] img = imgs.split(",");
                for (int i = 0; i < img.length; i++) {
                    Map<String, String> ma = new HashMap<>();
                    ma.put("img", img[i]);
                    imageList.add(ma);
                }
                imageAdapter.notifyDataSetChanged(imageList);
            } else {
                if (!imgs.equals("null") && !imgs.equals("")) {
                    Map<String, String> ma = new HashMap<>();
                    ma.put("img", imgs);
                    imageList.add(ma);
                }
                imageAdapter.notifyDataSetChanged(imageList);
            }
            // The "list" field is itself a JSON array string of answers; it is parsed separately
            // and replaces the earlier answer list.
            answerList=JsonParser.parseJSONArray(answer);
            answerAdapter.notifyDataSetChanged(answerList);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
    }

}
