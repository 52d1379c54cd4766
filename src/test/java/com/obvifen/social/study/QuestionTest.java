/*
 * Checks collecting questions during a practice of section 1021 and removing them in
 * MineCollectionAty, then the feedback dialog and a question's notes. The practice is kept in a
 * field so collect always taps the collect button of the current page. page(practice, n) is used
 * to move to a question before acting on it. Every dialog goes through fill, which types the text
 * and submits, so empty and filled inputs take the same path.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;
import com.obvifen.social.R;
import com.obvifen.social.mine.MineCollectionAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J36 collect questions and manage the collection, J37 report a problem, J38 discuss a question. */
public class QuestionTest extends StudentJob {

    /**
     * Set by practise, which every test must call before collect or any page access.
     */
    private DoTopicAty practice;

    private void practise() {
        Intent intent = new Intent();
        intent.putExtra("title", "消防安全技术综合能力");
        intent.putExtra("sectionId", "1021");
        intent.putExtra("type", 7);
        practice = doTopic(intent);
    }

    /**
     * Toasts are reset so the wait sees only this click's reply. The same button says 收藏成功 the
     * first time and 已收藏 once the question is already collected.
     */
    private void collect(String expected) {
        ShadowToast.reset();
        practice.findViewById(R.id.tv_collection).performClick();
        waitFor(() -> expected.equals(toast()));
    }

    private void fill(View dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void collectQuestionsThenOpenAndRemoveThem() {
        logIn();
        practise();
        collect("收藏成功");
        collect("已收藏");
        // Moving to the second question makes the third click collect a different question,
        // leaving two collected.
        page(practice, 1);
        collect("收藏成功");

        MineCollectionAty collection = start(MineCollectionAty.class);
        ListView rows = collection.findViewById(R.id.lv_content);
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(text(rows.getChildAt(1), R.id.tv_name).startsWith("[单选]防火间距"));
        // pulled up first: the next page is empty
        ((SwipeRequestLayout) collection.findViewById(R.id.srl)).setLoading(true);
        collection.onSwipeLoad();
        settle();
        // Deleting the single-choice row leaves only the short answer question.
        rows.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> rows.getChildCount() == 1);

        // the short answer question left opens alone; it is not graded
        rows.getChildAt(0).performClick();
        DoTopicAty question = loaded(follow(DoTopicAty.class));
        assertEquals("简答题", text(page(question, 0), R.id.tv_type));
        // A short answer question is not scored: submitting only shows this toast.
        question.findViewById(R.id.btn_submit).performClick();
        assertEquals("简答题请根据解析自行判断得分", toast());
    }

    @Test
    public void reportAProblemAndDiscussAQuestion() {
        logIn();
        practise();
        // Moving to page 1 makes the short answer question current, so the feedback below is saved
        // against topic 505.
        View shortAnswer = page(practice, 1);
        practice.findViewById(R.id.btn_feedback).performClick();
        // An empty report is refused with a toast, and nothing is stored.
        fill(dialog(), "");
        assertEquals("反馈内容为空", toast());
        practice.findViewById(R.id.btn_feedback).performClick();
        View feedback = dialog();
        ((RadioButton) feedback.findViewById(R.id.rb_mistakes)).setChecked(true);
        fill(feedback, "参考答案不完整");
        waitFor(() -> "反馈成功".equals(toast()));
        JsonObject saved = server.store.find("feedback", "feedbackTopicId", "505");
        assertEquals("2", saved.get("feedbackType").getAsString());
        assertEquals("参考答案不完整", saved.get("feedbackComment").getAsString());
        // the next report starts from 建议, the choice its dialog shows
        page(practice, 0);
        practice.findViewById(R.id.btn_feedback).performClick();
        assertTrue(((RadioButton) dialog().findViewById(R.id.rb_advice)).isChecked());
        fill(dialog(), "可以配一张示意图");
        // No toast is checked here, so the stored record itself is awaited.
        waitFor(() -> server.store.find("feedback", "feedbackComment", "可以配一张示意图") != null);
        assertEquals("1", server.store.find("feedback", "feedbackComment", "可以配一张示意图").get("feedbackType").getAsString());

        // the short answer question shows its analysis and discussion at once
        ListView notes = shortAnswer.findViewById(R.id.lv_notes);
        // The short answer page's own add button and notes list are used without first asking for
        // the analysis.
        shortAnswer.findViewById(R.id.btn_add).performClick();
        fill(dialog(), "");
        assertEquals("笔记内容为空", toast());
        shortAnswer.findViewById(R.id.btn_add).performClick();
        fill(dialog(), "还要检查消防设施");
        // The note shows only after the server's reply, so the count is awaited before the toast
        // and texts are checked.
        waitFor(() -> notes.getChildCount() == 1);
        assertEquals("添加成功", toast());
        assertEquals("还要检查消防设施", text(notes.getChildAt(0), R.id.tv_note));
        assertEquals("张同学", text(notes.getChildAt(0), R.id.tv_user));
    }
}
