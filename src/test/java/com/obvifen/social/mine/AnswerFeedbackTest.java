/*
 * Tests the question center after a login that skips the home screen. It checks that only the
 * student's questions are listed with their answer counts, that one question opens with its
 * answers, that a question added to the server store appears after a pull-down refresh, and that a
 * pull-up stops the footer spinner. The test edits the server's store directly to create the new
 * question.
 */
package com.obvifen.social.mine;

import android.view.View;
import android.widget.ListView;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.study.AnswerQuestionDetailAty;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J44 my questions (提问中心) and their answers. */
public class AnswerFeedbackTest extends JobTest {

    @Test
    public void listsOnlyMyQuestionsAndOpensOneWithItsAnswers() {
        logInWithoutHome("13800000001", "123456");

        AnswerFeedbackAty mine = start(AnswerFeedbackAty.class);
        ListView list = mine.findViewById(R.id.lv_content);
        // Exactly two rows are awaited, so other users' questions in the store must not appear; a
        // question with no answers shows "暂无回答" instead of a count.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("燃烧的必要条件有哪些？", text(adapterRow(list, 0), R.id.tv_name));
        assertEquals("暂无回答", text(adapterRow(list, 0), R.id.tv_count));
        assertEquals("消防安全责任人是谁？", text(adapterRow(list, 1), R.id.tv_name));
        assertEquals("共有2条回答", text(adapterRow(list, 1), R.id.tv_count));

        adapterRow(list, 1).performClick();
        AnswerQuestionDetailAty detail = follow(AnswerQuestionDetailAty.class);
        ListView answers = detail.findViewById(R.id.mlv_answer);
        waitFor(() -> answers.getAdapter().getCount() == 2);
        assertEquals("见消防法第十六条。", text(adapterRow(answers, 1), R.id.tv_answer));
        // The opened question has no pictures, so the picture grid's adapter is empty.
        assertEquals(0, ((ListView) detail.findViewById(R.id.gv_pic)).getAdapter().getCount());

        // a question asked since (J43) shows once the list is pulled down; pulled up, there is no more to load
        JsonObject asked = server.store.find("questions", "id", "953").deepCopy();
        asked.addProperty("id", "954");
        asked.addProperty("questionTitle", "防火间距怎么计算？");
        asked.addProperty("questionAddtime", "1780000000");
        server.store.table("questions").add(asked);
        SwipeRequestLayout srl = mine.findViewById(R.id.srl);
        // Starting the refresh by hand reloads the list, which must then hold three rows with the
        // new question first.
        srl.setRefreshing(true);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("防火间距怎么计算？", text(adapterRow(list, 0), R.id.tv_name));
        srl.setLoading(true);
        // The load-more callback is invoked directly after the footer is marked loading; with
        // nothing more to load, it must hide the footer, which is the layout's last child.
        mine.onSwipeLoad();
        // the footer's spinner has stopped
        assertEquals(View.GONE, srl.getChildAt(srl.getChildCount() - 1).getVisibility());
    }
}
