/*
 * Exercises DoTopicAty as a section practice: picking answers, the analysis shown after a pick,
 * the accuracy dialog from submitting, and how wrong answers reach MistakesAty. practise builds
 * the intent an exam points row sends and opens it through doTopic. assertAccuracy reads the five
 * counters of the dialog that submitting shows. The wrong-questions test depends on its own
 * earlier grading, which leaves exactly one question answered wrongly in the store before the
 * mistakes screen is opened.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 practise a section (answer, analysis, accuracy; the engine's checks; grading), J28 practise the wrong questions. */
public class PracticeTest extends StudentJob {

    /** A section row of the exam points (ExamPointPracticeAty) opens the practice so. */
    private DoTopicAty practise(String sectionId, int type) {
        // Type 7 and isFirstIn true are the values every practice in these tests starts with.
        Intent intent = new Intent();
        intent.putExtra("title", "消防安全技术综合能力");
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("type", type);
        intent.putExtra("isFirstIn", true);
        return doTopic(intent);
    }

    /**
     * The arguments are the dialog's texts in order: single-choice right and wrong,
     * multiple-choice right and wrong, then the share of answered questions that were right. One
     * right out of two gives 50%.
     */
    private void assertAccuracy(String radioRight, String radioWrong, String checkRight, String checkWrong, String percent) {
        View accuracy = dialog();
        assertEquals(radioRight, text(accuracy, R.id.tv_radio_right));
        assertEquals(radioWrong, text(accuracy, R.id.tv_radio_error));
        assertEquals(checkRight, text(accuracy, R.id.tv_check_right));
        assertEquals(checkWrong, text(accuracy, R.id.tv_check_error));
        assertEquals(percent, text(accuracy, R.id.tv_right_percent));
    }

    @Test
    public void practiseASectionSeeTheAnalysisAndTheAccuracy() {
        // Question 501 gets an image before the text of that field, so the option list below has a
        // picture in one row.
        server.store.find("topics", "topicId", "501").addProperty("topicA", "<img src=\"img/fire-policy.png\">预防为主、防消结合");
        logIn();
        // the exam points' screen is not left behind its loading dialog when the server fails it
        server.on("/sg/checkpoint/checkPointInfo", c -> Server.fail("系统繁忙"));
        Intent points = new Intent();
        points.putExtra("bookId", "11");
        start(ExamPointPracticeAty.class, points);
        waitFor(() -> "系统繁忙".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DoTopicAty practice = practise("1011", 7);
        assertEquals(2, pages(practice));
        settle();
        // the plain options are not measured with the first one's picture: no blank space under the last one
        ListView options = page(practice, 0).findViewById(R.id.lv_options);
        // If the rows were measured with the picture's height, the list would end below its last
        // row.
        assertEquals(row(options, 3).getBottom(), options.getHeight());
        practice.findViewById(R.id.btn_submit).performClick();
        // Submitting with no answer is refused with a toast, and no accuracy dialog appears.
        assertEquals("请至少做一道题", toast());

        // B is wrong, since the reference answer is A, so this counts as one wrong single choice.
        choose(practice, 0, "B");
        // a single choice picked in a practice shows its analysis at once
        View first = page(practice, 0);
        waitFor(() -> first.findViewById(R.id.ll_answer_analysis).getVisibility() == View.VISIBLE);
        practice.findViewById(R.id.btn_answer).performClick();
        ListView notes = first.findViewById(R.id.lv_notes);
        // The notes arrive after the answer button is tapped, so the list is awaited before the
        // texts are read.
        waitFor(() -> notes.getAdapter().getCount() > 0);
        assertEquals("参考答案：A", text(first, R.id.tv_right_answer));
        assertEquals("你的答案:B", text(first, R.id.tv_your_answer));
        assertTrue(shadowOf((WebView) first.findViewById(R.id.wb_parsing)).getLastLoadDataWithBaseURL().data.contains("消防法第二条"));

        // ACB is graded right, like ABC further down, so the order of picked options is ignored.
        // With the wrong single choice this gives 0/1 single, 1/0 multiple, and one of two right:
        // 50%.
        choose(practice, 1, "ACB");
        practice.findViewById(R.id.btn_submit).performClick();
        assertAccuracy("0", "1", "1", "0", "50%");
    }

    @Test
    public void gradingAndTheWrongQuestions() {
        logIn();
        DoTopicAty practice = practise("1011", 7);
        choose(practice, 0, "A");
        // AB leaves out an option and is graded wrong. It is the one question the mistakes list
        // later holds.
        choose(practice, 1, "AB");
        practice.findViewById(R.id.btn_submit).performClick();
        assertAccuracy("1", "0", "0", "1", "50%");

        // 错题练习: the chapter and its section hold the one question answered wrongly
        Intent intent = new Intent();
        intent.putExtra("title", "错题练习");
        MistakesAty wrong = start(MistakesAty.class, intent);
        ListView chapters = wrong.findViewById(R.id.lv_content);
        // A single chapter row, whose total counts that one wrong question.
        waitFor(() -> chapters.getChildCount() == 1);
        assertEquals("1", text(chapters.getChildAt(0), R.id.tv_total));
        chapters.getChildAt(0).findViewById(R.id.tv_chapter_name).performClick();
        // Tapping the chapter name expands it. The section list is awaited before its first row is
        // tapped.
        waitFor(() -> ((ListView) chapters.getChildAt(0).findViewById(R.id.lv_section)).getChildCount() == 2);
        ((ListView) chapters.getChildAt(0).findViewById(R.id.lv_section)).getChildAt(0).findViewById(R.id.cb_section_name).performClick();
        DoTopicAty mistakes = loaded(follow(DoTopicAty.class));
        assertEquals(1, pages(mistakes));
        assertEquals("多选题", text(page(mistakes, 0), R.id.tv_type));
        choose(mistakes, 0, "ABC");
        mistakes.findViewById(R.id.btn_submit).performClick();
        // ABC now answers it right: one multiple choice right and nothing else, giving 100%.
        assertAccuracy("0", "0", "1", "0", "100%");
        // none is left wrong: a refresh empties the list
        ((SwipeRequestLayout) wrong.findViewById(R.id.srl)).setRefreshing(true);
        settle();
        assertEquals(0, chapters.getAdapter().getCount());
    }

    @Test
    public void aNewIntentShowsTheSectionOnce() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoTopicAty.class);
        intent.putExtra("title", "消防安全技术综合能力");
        intent.putExtra("sectionId", "1011");
        intent.putExtra("type", 7);
        // setup runs the activity to resumed, then newIntent delivers the same section again. Two
        // pages afterwards shows the questions were not added a second time.
        ActivityController<DoTopicAty> controller = Robolectric.buildActivity(DoTopicAty.class, intent).setup();
        DoTopicAty practice = loaded(controller.get());
        controller.newIntent(intent);
        settle();
        assertEquals(2, pages(practice));
    }
}
