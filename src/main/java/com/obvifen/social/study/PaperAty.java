/*
 * Shows the details of one exam paper passed in through intent extras and opens DoTopicAty in
 * practice or exam mode. onPrepare reads the title, id, name, class, the "isRealPager" flag and
 * the introduction, then fills the header views. The two buttons build the same bundle except for
 * its "type" value. Both clear the redo flag on TopicSelect's shared instance before opening the
 * topic screen.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.TopicSelect;

public class PaperAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_practice)
    private TextView btn_practice;
    @ViewInject(R.id.btn_exam)
    private TextView btn_exam;
    @ViewInject(R.id.tv_chapter_total)
    private TextView tv_chapter_total;
    @ViewInject(R.id.tv_introduce)
    private TextView tv_introduce;
    @ViewInject(R.id.tv_year)
    private TextView tv_year;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_qualified_score)
    private TextView tv_qualified_score;

    private String title;
    private String paperId;
    private String paperName;
    private String paperClass;
    private String introduce;
    /**
     * True for a real past paper; false when the extra is absent.
     */
    private boolean isRealPager;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        paperId = intent.getStringExtra("paperId");
        paperName = intent.getStringExtra("paperName");
        paperClass = intent.getStringExtra("paperClass");
        isRealPager = intent.getBooleanExtra("isRealPager", false);
        introduce = intent.getStringExtra("introduce");

        tv_title.setText(title);
        tv_chapter_total.setText(paperName);
        // Takes the four characters just before the first "年" as the year, when at least four
        // characters come before it. A null paperName throws at the length call.
        if (paperName.length() > 4) {
            if (paperName.indexOf("年") >= 4) {
                // For "ABCD年X" the index is 4, so substring(0, 4) gives "ABCD".
                int beginIndex = paperName.indexOf("年");
                tv_year.setText(paperName.substring(beginIndex - 4, beginIndex));
            }
        }
        tv_introduce.setText(introduce);
    }

    @OnClick({R.id.iv_back, R.id.btn_practice, R.id.btn_exam})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_practice:
                Bundle practiceBundle = new Bundle();
                // The title is read back from the view, which holds the "title" extra set in
                // onPrepare.
                practiceBundle.putString("title", tv_title.getText().toString());
                practiceBundle.putString("paperId", paperId);
                practiceBundle.putBoolean("isRealPager", isRealPager);
                // The answer analysis starts hidden in both modes.
                practiceBundle.putBoolean("isShowAnalysis", false);
                // The only value that differs from the exam bundle below.
                practiceBundle.putInt("type", Constants.TOPIC_PAGER_PRACTICE_MODE);
                // Clears the redo flag on the shared TopicSelect instance before the topic screen
                // opens.
                TopicSelect.getInstance().setRedo(false);
                startActivity(DoTopicAty.class, practiceBundle);
                break;
            case R.id.btn_exam:
                Bundle examBundle = new Bundle();
                examBundle.putString("title", tv_title.getText().toString());
                examBundle.putString("paperId", paperId);
                examBundle.putBoolean("isRealPager", isRealPager);
                examBundle.putBoolean("isShowAnalysis", false);
                examBundle.putInt("type", Constants.TOPIC_EXAM_MODE);
                TopicSelect.getInstance().setRedo(false);
                startActivity(DoTopicAty.class, examBundle);
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_simulation_paper;
    }
}
