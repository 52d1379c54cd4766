/*
 * Tests three mine-tab screens that read per-user lists in the server store. Exam records either
 * continue a paper that has unanswered questions or open the ability assessment. Wrong questions
 * are limited to the chosen book, and each opens a one-question practice. The ability assessment
 * shows count/total/percent bars that follow the sections read and the answers given.
 * Store.userList and Store.userMap write the account's data before the screen opens, so its first
 * requests already see it.
 */
package com.obvifen.social.mine;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;
import com.obvifen.social.R;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.PaperAty;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J49 exam records, J53 the ability assessment, J39 my wrong questions. */
public class MineRecordsTest extends MineJob {

    /** An exam record as submitting a paper writes it (J29). */
    private JsonObject exam(String paperId, String name, String answered, String all) {
        // Score and time are fixed; answered and all decide whether a row counts as finished.
        JsonObject exam = new JsonObject();
        exam.addProperty("examPaperId", paperId);
        exam.addProperty("examPaperName", name);
        exam.addProperty("examAddtime", "1780000000");
        exam.addProperty("answeredTopicNum", answered);
        exam.addProperty("allTopicNum", all);
        exam.addProperty("examScore", "50");
        return exam;
    }

    @Test
    public void examRecordsContinueAnUnansweredPaperOrShowTheAssessment() {
        // a past paper submitted (J29), then the mock paper submitted with no choice question answered
        Store.userList(user("13800000001"), "exams").add(exam("801", "2019年综合能力真题", "4", "4"));
        Store.userList(user("13800000001"), "exams").add(exam("802", "2020年综合能力模拟卷", "0", "3"));
        ExamRecordAty records = open(R.id.tv_record, ExamRecordAty.class);
        assertEquals("考试记录", text(records, R.id.tv_title));
        ListView rows = records.findViewById(R.id.lv_content);
        View unanswered = row(rows, 0);
        assertEquals(2, rows.getCount());
        assertEquals("2020年综合能力模拟卷", text(unanswered, R.id.tv_paper));
        // The progress reads answeredTopicNum/allTopicNum, here 0/3, and an unfinished row offers
        // to continue.
        assertEquals("已答题：0/3", text(unanswered, R.id.tv_answer));
        assertEquals("继续答题", text(unanswered, R.id.btn_continue));
        View done = row(rows, 1);
        assertEquals("2019年综合能力真题", text(done, R.id.tv_paper));
        // When answered equals all (4 of 4), the row shows done and its button opens the
        // assessment instead.
        assertEquals("已完成", text(done, R.id.tv_answer));
        assertEquals("查看评测", text(done, R.id.btn_continue));
        assertTrue(text(done, R.id.tv_date).length() > 0);

        unanswered.findViewById(R.id.btn_continue).performClick();
        PaperAty paper = follow(PaperAty.class);
        // The continued paper opens with the paper's name as its title.
        assertEquals("2020年综合能力模拟卷", text(paper, R.id.tv_chapter_total));
        done.findViewById(R.id.btn_continue).performClick();
        follow(AbilityAssessAty.class);
    }

    @Test
    public void examRecordsThatFailedToLoadShowWhenPulledAgain() {
        Store.userList(user("13800000001"), "exams").add(exam("801", "2019年综合能力真题", "4", "4"));
        // A single record is stored, so after recovery the list must hold exactly one row.
        ExamRecordAty records = openOffline(R.id.tv_record, ExamRecordAty.class);
        SwipeRequestLayout srl = records.findViewById(R.id.srl);
        srl.setLoading(true);
        records.onSwipeLoad();
        settle();
        srl.setRefreshing(true);
        ListView rows = records.findViewById(R.id.lv_content);
        waitFor(() -> rows.getCount() == 1);
    }

    @Test
    public void myWrongQuestionsOfTheBookOpenOneByOne() {
        // answered wrongly in practice (J27): two of book 11, one of book 12
        Store.userList(user("13800000001"), "wrong").add("503");
        Store.userList(user("13800000001"), "wrong").add("601");
        Store.userList(user("13800000001"), "wrong").add("502");
        MineMistakesAty mistakes = open(R.id.tv_mistakes, MineMistakesAty.class);
        assertEquals("我的错题", text(mistakes, R.id.tv_title));
        ListView rows = mistakes.findViewById(R.id.lv_content);
        row(rows, 1);
        assertEquals(2, rows.getCount());
        // startsWith is used because the row text may continue after the question.
        assertTrue(text(rows.getChildAt(0), R.id.tv_name).startsWith("[单选]单位的消防安全责任人是（ ）。"));
        assertTrue(text(rows.getChildAt(1), R.id.tv_name).startsWith("[多选]消防工作的原则包括（ ）。"));

        // The second row, question 502, opens the practice screen with that one question as its
        // only page.
        rows.getChildAt(1).performClick();
        DoTopicAty question = follow(DoTopicAty.class);
        ViewPager vp = question.findViewById(R.id.vp);
        // Waits for an adapter with one page and a created child view, so getChildAt(0) is that
        // page.
        waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 1 && vp.getChildCount() > 0);
        assertEquals("多选题", text(vp.getChildAt(0), R.id.tv_type));
        assertEquals("第一节 消防法", text(vp.getChildAt(0), R.id.tv_section));
    }

    @Test
    public void theAbilityAssessmentFollowsWhatTheStudentDid() {
        // section 1011 read (J18); 501 answered rightly and 503 wrongly (J27)
        Store.userList(user("13800000001"), "read").add("1011");
        Store.userMap(user("13800000001"), "answers").add("501", answer("A", "1"));
        Store.userMap(user("13800000001"), "answers").add("503", answer("A", "0"));
        AbilityAssessAty ability = open(R.id.tv_ability, AbilityAssessAty.class);
        assertEquals("能力评估", text(ability, R.id.tv_title));
        waitFor(() -> !text(ability, R.id.tv_study_total).equals("/0"));
        // sections read of all books, right answers, answered of all questions, points learned, videos of read sections
        assertEquals("1/5 20%", bar(ability, R.id.tv_study_count, R.id.tv_study_total, R.id.tv_study_percent));
        assertEquals("1/2 50%", bar(ability, R.id.tv_answer_count, R.id.tv_answer_total, R.id.tv_answer_percent));
        assertEquals("2/7 29%", bar(ability, R.id.tv_chapter_count, R.id.tv_chapter_total, R.id.tv_chapter_percent));
        assertEquals("2/6 33%", bar(ability, R.id.tv_chapter_answer_count, R.id.tv_chapter_answer_total, R.id.tv_chapter_answer_percent));
        assertEquals("1/2 50%", bar(ability, R.id.tv_video_count, R.id.tv_video_total, R.id.tv_video_percent));
        assertEquals("2/6 33%", bar(ability, R.id.tv_text_count, R.id.tv_text_total, R.id.tv_text_percent));
    }

    private static JsonObject answer(String letters, String right) {
        JsonObject answer = new JsonObject();
        answer.addProperty("answer", letters);
        answer.addProperty("right", right);
        // Unlike the other fields, time is stored as a number.
        answer.addProperty("time", 1780000000);
        return answer;
    }

    private static String bar(AbilityAssessAty ability, int count, int total, int percent) {
        // The total text carries its own slash, as the "/0" awaited above shows, so "1" + "/5" + "
        // " + "20%" gives "1/5 20%".
        return text(ability, count) + text(ability, total) + " " + text(ability, percent);
    }
}
