/*
 * Checks SmartAnswerAty's list of answered questions and its search, and a question's detail with
 * its answer and picture. It then asks a question in AskQuestionsAty with a picked picture whose
 * upload fails once and then succeeds. openSmartAnswer runs before each test, logging in without
 * the home screen and starting the activity. The new question then heads the user's list in
 * AnswerFeedbackAty with no answer yet.
 */
package com.obvifen.social.study;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.mine.AnswerFeedbackAty;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42 browse and search the answered questions, J43 ask a question with a picture (then listed in J44). */
public class SmartAnswerTest extends JobTest {

    private SmartAnswerAty answers;

    @Before
    public void openSmartAnswer() {
        logInWithoutHome("13800000001", "123456");
        answers = start(SmartAnswerAty.class);
    }

    @Test
    public void searchesTheAnsweredQuestionsAndReadsOne() {
        ListView all = answers.findViewById(R.id.mlv_question);
        ListView found = answers.findViewById(R.id.mlv_search);
        // the answered questions, newest first; 燃烧的必要条件有哪些？ has no answer yet
        waitFor(() -> all.getAdapter().getCount() == 2);
        assertEquals("消防安全责任人是谁？", text(adapterRow(all, 0), R.id.tv_name));

        ((EditText) answers.findViewById(R.id.et_search)).setText("防火");
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("防火门的耐火等级如何划分？", text(adapterRow(found, 0), R.id.tv_name));

        adapterRow(found, 0).performClick();
        AnswerQuestionDetailAty detail = follow(AnswerQuestionDetailAty.class);
        ListView answerList = detail.findViewById(R.id.mlv_answer);
        waitFor(() -> answerList.getAdapter().getCount() == 1);
        assertEquals("防火门的耐火等级如何划分？", text(detail, R.id.tv_question_title));
        assertEquals("甲级、乙级、丙级防火门的耐火极限各是多少？", text(detail, R.id.tv_question_content));
        assertEquals("甲级1.5h，乙级1.0h，丙级0.5h。", text(adapterRow(answerList, 0), R.id.tv_answer));
        ListView images = detail.findViewById(R.id.gv_pic);
        // Tapping the picture opens ImageZoomAty with that picture's address.
        adapterRow(images, 0).performClick();
        assertEquals("https://test.example/img/q951.png", follow(ImageZoomAty.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void asksAQuestionWithAPictureThatThenShowsInMyQuestions() throws Exception {
        answers.findViewById(R.id.tv_menu).performClick();
        AskQuestionsAty ask = follow(AskQuestionsAty.class);
        EditText title = ask.findViewById(R.id.et_title);
        EditText content = ask.findViewById(R.id.et_content);
        GridView images = ask.findViewById(R.id.gv);
        // Publishing checks the title first, then the content.
        ask.findViewById(R.id.btn_publish).performClick();
        assertEquals("标题为空", ShadowToast.getTextOfLatestToast());
        title.setText("室内消火栓的间距是多少？");
        ask.findViewById(R.id.btn_publish).performClick();
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        content.setText("见附图的走廊。");

        // the "add" tile opens the gallery; the picked picture is uploaded
        images.performItemClick(null, 0, 0);
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("corridor", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // with the network down the upload fails, and publishing is not blocked by it
        System.setProperty("social.server", "http://127.0.0.1:1");
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        System.setProperty("social.server", server.address());
        // The failed upload leaves publishing enabled.
        assertTrue(ask.findViewById(R.id.btn_publish).isEnabled());
        images.performItemClick(null, 0, 0);
        pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ask.findViewById(R.id.btn_publish).performClick();
        // Publishing while the upload is still running is refused with this toast.
        assertEquals("请等待图片上传", ShadowToast.getTextOfLatestToast());
        // Two tiles: the uploaded picture plus the add tile.
        waitFor(() -> images.getAdapter().getCount() == 2);

        ask.findViewById(R.id.btn_publish).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful publish finishes the activity.
        assertTrue(ask.isFinishing());

        AnswerFeedbackAty mine = start(AnswerFeedbackAty.class);
        ListView list = mine.findViewById(R.id.lv_content);
        // Three rows: the two stored questions, including the unanswered one, and the new one,
        // which is listed first.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("室内消火栓的间距是多少？", text(adapterRow(list, 0), R.id.tv_name));
        assertEquals("暂无回答", text(adapterRow(list, 0), R.id.tv_count));
        adapterRow(list, 0).performClick();
        AnswerQuestionDetailAty detail = follow(AnswerQuestionDetailAty.class);
        ListView pictures = detail.findViewById(R.id.gv_pic);
        // Only the picture from the second, successful upload is attached.
        waitFor(() -> pictures.getAdapter().getCount() == 1);
        assertEquals("见附图的走廊。", text(detail, R.id.tv_question_content));
    }
}
