/*
 * Shows six progress metrics, each as a count, a "/total" label, a progress bar and a whole-number
 * percentage. onPrepare sets the title, the status bar colour and the User client. onHttpRequest
 * shows a loading dialog, resolves bookId from the intent's "bookId" extra or, when that is null
 * or empty, from the stored user info, then calls User.getAbilityAssessment2. onHttpSucceed parses
 * the reply and, when code is "0", fills every metric from the first element of data; otherwise it
 * shows msg as a toast.
 */
package com.obvifen.social.mine;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 能力评估
 */

public class AbilityAssessAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_book_name)
    private TextView tv_book_name;
    @ViewInject(R.id.tv_study_total)
    private TextView tv_study_total;
    @ViewInject(R.id.tv_study_count)
    private TextView tv_study_count;
    @ViewInject(R.id.tv_study_percent)
    private TextView tv_study_percent;
    @ViewInject(R.id.pb_study)
    private ProgressBar pb_study;
    @ViewInject(R.id.tv_answer_total)
    private TextView tv_answer_total;
    @ViewInject(R.id.tv_answer_count)
    private TextView tv_answer_count;
    @ViewInject(R.id.tv_answer_percent)
    private TextView tv_answer_percent;
    @ViewInject(R.id.pb_answer)
    private ProgressBar pb_answer;
    @ViewInject(R.id.tv_chapter_total)
    private TextView tv_chapter_total;
    @ViewInject(R.id.tv_chapter_count)
    private TextView tv_chapter_count;
    @ViewInject(R.id.tv_chapter_percent)
    private TextView tv_chapter_percent;
    @ViewInject(R.id.pb_chapter)
    private ProgressBar pb_chapter;
    @ViewInject(R.id.tv_answer_all)
    private TextView tv_answer_all;
    @ViewInject(R.id.tv_chapter_answer_total)
    private TextView tv_chapter_answer_total;
    @ViewInject(R.id.tv_chapter_answer_count)
    private TextView tv_chapter_answer_count;
    @ViewInject(R.id.tv_chapter_answer_percent)
    private TextView tv_chapter_answer_percent;
    @ViewInject(R.id.pb_chapter_answer_answer)
    private ProgressBar pb_chapter_answer_answer;
    @ViewInject(R.id.tv_video_total)
    private TextView tv_video_total;
    @ViewInject(R.id.tv_video_count)
    private TextView tv_video_count;
    @ViewInject(R.id.tv_video_percent)
    private TextView tv_video_percent;
    @ViewInject(R.id.pb_video)
    private ProgressBar pb_video;
    @ViewInject(R.id.tv_text_total)
    private TextView tv_text_total;
    @ViewInject(R.id.tv_text_count)
    private TextView tv_text_count;
    @ViewInject(R.id.tv_text_percent)
    private TextView tv_text_percent;
    @ViewInject(R.id.pb_text)
    private ProgressBar pb_text;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.rb_advice)
    private TextView rb_advice;

    /**
     * Resolved again on every onHttpRequest, so each call re-reads the intent extra and the user
     * info.
     */
    private String bookId;

    private User user;

    /**
     * Pattern "0" formats with no decimal places, so each percentage is rounded to a whole number;
     * DecimalFormat rounds half-even, so 12.5 gives "12" and 66.67 gives "67".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_ability_assess;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("能力评估");

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        user = new User();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // The intent extra takes precedence, and the saved user info is only a fallback for an
        // empty or absent extra.
        bookId = getIntent().getStringExtra("bookId");
        if(TextUtils.isEmpty(bookId)) {
            bookId = getUserInfo().get("bookId");
        }
        Log.e(getClass().getSimpleName(), "bookId:" + bookId);

        // This activity is passed as the callback, so the reply arrives in onHttpSucceed below.
        user.getAbilityAssessment2(this);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // If the parsed map has no "code" key, code is null and equals throws
        // NullPointerException; the string "0" marks success.
        if(code.equals("0")) {
            List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
            // All six metrics are read from the first element of data; an empty array leaves the
            // layout's values.
            if(list.isEmpty()) {
                return;
            }
            Map<String, String> item = list.get(0);
            String learnPlanCount = item.get("learnPlanCount"); //已完成度分子部分
            String learnPlanCount2 = item.get("learnPlanCount2"); //已完成度分母部分
            // Each row shows its count and its total as separate texts beside the bar, for example
            // "7" and "/20".
            tv_study_total.setText("/" + learnPlanCount2);
            tv_study_count.setText(learnPlanCount);

            // Integer.parseInt throws NumberFormatException if a field is absent (null) or is not
            // an integer string, so each count must arrive as plain digits. Max is set before
            // progress because ProgressBar clamps progress to the max that is current at the time
            // of the call.
            pb_study.setMax(Integer.parseInt(learnPlanCount2));
            // A count above its total is clamped to the max, so the percentage, which is read back
            // from getProgress, tops out at 100%: 12 done of 10 shows "12", "/10" and 100%.
            pb_study.setProgress(Integer.parseInt(learnPlanCount));
            // A total of "0" is caught by a string compare before dividing, so an empty metric
            // shows 0% rather than the NaN that 0 / 0 gives in float arithmetic.
            if(learnPlanCount2.equals("0")) {
                tv_study_percent.setText("0%");
            }else {
                // Casting to float keeps the fraction before rounding: 2 of 3 gives 2 * 100 / 3 =
                // 66.67, shown as "67%", where integer division would give 66.
                float divide = (float) pb_study.getProgress() * 100 / (float) pb_study.getMax();
                tv_study_percent.setText(decimalFormat.format(divide) + "%");
            }

            String correctAnswerCount = item.get("correctAnswerCount"); //测试正确分子部分
            String answerCount = item.get("answerCount");   //测试正确分母部分
            tv_answer_total.setText("/" + answerCount);
            tv_answer_count.setText(correctAnswerCount);
            pb_answer.setMax(Integer.parseInt(answerCount));
            pb_answer.setProgress(Integer.parseInt(correctAnswerCount));
            if(answerCount.equals("0")) {
                tv_answer_percent.setText("0%");
            }else {
                // The same rule applies as in the first row: progress and max come from the bar,
                // so a clamped count shows at most 100%.
                float divide = (float) pb_answer.getProgress() * 100 / (float)pb_answer.getMax();
                tv_answer_percent.setText(decimalFormat.format(divide) +"%");
            }

            String answerCount2 = item.get("answerCount");  //章节测试正确分子部分
            String chapterSecAnswerCnt = item.get("chapterSecAnswerCnt"); //章节测试正确分母部分
            tv_chapter_total.setText("/" + chapterSecAnswerCnt);
            tv_chapter_count.setText(answerCount2);
            pb_chapter.setMax(Integer.parseInt(chapterSecAnswerCnt));
            pb_chapter.setProgress(Integer.parseInt(answerCount2));
            if(chapterSecAnswerCnt.equals("0")) {
                tv_chapter_percent.setText("0%");
            }else {
                float divide = (float) pb_chapter.getProgress() * 100 / (float)pb_chapter.getMax();
                tv_chapter_percent.setText(decimalFormat.format(divide) + "%");
            }

            String teachingCount = item.get("teachingCount");   //讲题正确分子部分
            String teachingCount2 = item.get("teachingCount2"); //讲题正确分母部分
            tv_chapter_answer_total.setText("/" + teachingCount2);
            tv_chapter_answer_count.setText(teachingCount);
            pb_chapter_answer_answer.setMax(Integer.parseInt(teachingCount2));
            pb_chapter_answer_answer.setProgress(Integer.parseInt(teachingCount));
            if(teachingCount2.equals("0")) {
                tv_chapter_answer_percent.setText("0%");
            }else {
                float divide = (float) pb_chapter_answer_answer.getProgress() * 100 / (float)pb_chapter_answer_answer.getMax();
                tv_chapter_answer_percent.setText(decimalFormat.format(divide) + "%");
            }

            String videoCount = item.get("videoCount"); //视频进度分子部分
            String videoAllCount = item.get("videoAllCount");   //视频进度分母部分
            tv_video_total.setText("/" + videoAllCount);
            tv_video_count.setText(videoCount);
            pb_video.setMax(Integer.parseInt(videoAllCount));
            pb_video.setProgress(Integer.parseInt(videoCount));
            if(videoAllCount.equals("0")) {
                tv_video_percent.setText("0%");
            }else {
                // getMax has no float cast here, but the float numerator still makes this a float
                // division with the same result as the other rows.
                float divide = (float) pb_video.getProgress() * 100 / pb_video.getMax();
                tv_video_percent.setText(decimalFormat.format(divide) + "%");
            }

            String textAllCount = item.get("teachingCount2");  //讲题完成进度分母部分
            String textCount = item.get("teachingCount");    //讲题完成进度分子部分
            tv_text_total.setText("/" + textAllCount);
            tv_text_count.setText(textCount);
            pb_text.setMax(Integer.parseInt(textAllCount));
            pb_text.setProgress(Integer.parseInt(textCount));
            if(textAllCount.equals("0")) {
                tv_text_percent.setText("0%");
            }else {
                float divide = (float) pb_text.getProgress() * 100 / (float)pb_text.getMax();
                tv_text_percent.setText(decimalFormat.format(divide) + "%");
            }

        }else {
            // On a non-zero code nothing is updated, so the layout keeps the values it already
            // shows.
            showToast(msg);
        }
    }
}
