/*
 * Runs the paper flows of the student app through the same screens: an exam on a past paper with
 * its clock, pause dialog, answer card, result and analysis. It also covers paging of the paper
 * list after a failed load, and the intelligent, weekly and sprint tests. Two tests build
 * DoTopicAty with ActivityController to drive its lifecycle by hand. Results are read through
 * result(), which waits for the comment before any assertion.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import com.android.utils.DataStorage;
import com.google.gson.JsonObject;
import com.obvifen.social.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.Server;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 a past paper as an exam (clock, pause, answer card, result, analysis), J30 the intelligent test, J31 the weekly test, a sprint paper. */
public class PaperTest extends StudentJob {

    /**
     * The comment text is filled after the result loads, so waiting for it makes the score
     * assertions safe.
     */
    private ExamResultAty result() {
        ExamResultAty result = follow(ExamResultAty.class);
        waitFor(() -> text(result.getWindow().getDecorView(), R.id.tv_comment).length() > 0);
        return result;
    }

    @Test
    public void takeAPastPaperAsAnExamAndSeeTheResult() {
        logIn();
        Intent intent = new Intent();
        intent.putExtra("title", "历年真题");
        intent.putExtra("isRealPager", true);
        PaperListAty papers = start(PaperListAty.class, intent);
        ListView rows = papers.findViewById(R.id.lv_content);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        PaperAty paper = follow(PaperAty.class);
        assertEquals("2019年综合能力真题", text(paper.getWindow().getDecorView(), R.id.tv_chapter_total));
        assertEquals("2019", text(paper.getWindow().getDecorView(), R.id.tv_year));

        paper.findViewById(R.id.btn_exam).performClick();
        DoTopicAty exam = loaded(follow(DoTopicAty.class));
        assertEquals(4, pages(exam));
        // Idling the main looper for 65 s runs the countdown. Two hours minus 65 s is 01:58:55,
        // and the prefix allows a few seconds of slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertTrue(text(exam.getWindow().getDecorView(), R.id.tv_time).startsWith("01:58:5"));
        exam.findViewById(R.id.tv_pause).performClick();
        View pause = dialog();
        // The pause dialog shows time used, which is about 00:01:05 here.
        assertTrue(text(pause, R.id.tv_use).startsWith("00:01:0"));
        pause.findViewById(R.id.tv_continue).performClick();

        choose(exam, 0, "A");
        choose(exam, 1, "CAB");
        choose(exam, 2, "A");
        exam.findViewById(R.id.btn_card).performClick();
        AnswerCardAty card = follow(AnswerCardAty.class);
        card.findViewById(R.id.btn_end).performClick();
        // graded over the paper's four questions: two right
        ExamResultAty result = result();
        View screen = result.getWindow().getDecorView();
        assertEquals("50", text(screen, R.id.tv_score));
        assertEquals("正确率：50%", text(screen, R.id.tv_right_percent));
        assertEquals("基础薄弱，请先回到教材复习考点。", text(screen, R.id.tv_comment));

        result.findViewById(R.id.btn_analysis).performClick();
        DoTopicAty analysis = loaded(follow(DoTopicAty.class));
        // Page index 2 is the third question. It was answered A, while the key is B.
        View third = page(analysis, 2);
        waitFor(() -> third.findViewById(R.id.ll_answer_analysis).getVisibility() == View.VISIBLE);
        assertEquals("参考答案：B", text(third, R.id.tv_right_answer));
        assertEquals("你的答案:A", text(third, R.id.tv_your_answer));
        // the question shown is the one collected
        analysis.findViewById(R.id.tv_collection).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        // The collected question is the first entry in the user's favorites, and its topic is 503.
        assertEquals("503", Store.str(Store.userList(user("13800000001"), "favorites").get(0).getAsJsonObject(), "topicId"));

        // a paper whose year marker comes early opens too
        Intent other = new Intent();
        other.putExtra("title", "模拟试卷");
        other.putExtra("paperName", "21年综合能力模拟卷");
        assertEquals("21年综合能力模拟卷", text(start(PaperAty.class, other).getWindow().getDecorView(), R.id.tv_chapter_total));
    }

    @Test
    public void backFromTheAnalysisTheExamStillAnswers() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoTopicAty.class);
        intent.putExtra("title", "历年真题");
        intent.putExtra("paperId", "801");
        intent.putExtra("isRealPager", true);
        intent.putExtra("type", 8);
        // Built with a controller so that the exam's pause, stop and restart can be ordered
        // against the analysis screen.
        ActivityController<DoTopicAty> exam = Robolectric.buildActivity(DoTopicAty.class, intent).setup();
        choose(loaded(exam.get()), 0, "A");
        exam.get().findViewById(R.id.btn_submit).performClick();
        ExamResultAty result = result();
        // Stopping the exam mimics it being covered by the result and analysis screens.
        exam.pause().stop();
        result.findViewById(R.id.btn_analysis).performClick();
        // the system hands the screen a copy of the intent
        Parcel parcel = Parcel.obtain();
        nextStarted().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The parcel round trip gives the analysis a separate Intent object, as a real start
        // would.
        ActivityController<DoTopicAty> analysis = Robolectric.buildActivity(DoTopicAty.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        loaded(analysis.get());
        // back: the analysis closes over the exam
        analysis.pause();
        exam.restart().resume();
        analysis.stop().destroy();
        choose(exam.get(), 1, "A");
        // Back on the exam, the second page still takes an answer and shows position 2.
        assertEquals("2", text(page(exam.get(), 1), R.id.tv_position));
    }

    @Test
    public void aLoadOfMorePapersThatFailedIsAskedForAgain() {
        logIn();
        // Ids 900 to 9019 are added. With the store's own paper that makes 21, of which the first
        // page shows 20.
        for (int i = 0; i < 20; i++) {
            JsonObject paper = new JsonObject();
            paper.addProperty("paperId", "90" + i);
            paper.addProperty("bookId", "11");
            paper.addProperty("paperName", "201" + (i % 10) + "年综合能力真题" + i);
            paper.addProperty("paperClass", "1");
            paper.addProperty("type", "1");
            server.store.table("papers").add(paper);
        }
        Intent intent = new Intent();
        intent.putExtra("title", "历年真题");
        intent.putExtra("isRealPager", true);
        PaperListAty papers = start(PaperListAty.class, intent);
        ListView rows = papers.findViewById(R.id.lv_content);
        waitFor(() -> rows.getAdapter().getCount() == 20);
        // the network is down while the next page is loaded
        System.setProperty("social.server", "http://127.0.0.1:1");
        papers.onSwipeLoad();
        settle();
        System.setProperty("social.server", server.address());
        papers.onSwipeLoad();
        settle();
        // The failed page is not counted as loaded. The retry fetches page 2 again and adds its
        // one row, giving 21.
        assertEquals(21, rows.getAdapter().getCount());
    }

    @Test
    public void theIntelligentWeeklyAndSprintTestsAreScoredOverTheirWholeSet() {
        logIn();
        Intent intent = new Intent();
        intent.putExtra("title", "智能测试");
        intent.putExtra("isShowAnalysis", false);
        intent.putExtra("type", 803);
        DoTopicAty test = doTopic(intent);
        assertEquals(5, pages(test));
        choose(test, 0, "A");
        test.findViewById(R.id.btn_submit).performClick();
        // Only the first of the five questions is answered before submitting.
        assertEquals("25", text(result().getWindow().getDecorView(), R.id.tv_score));

        intent.putExtra("title", "每周测评");
        intent.putExtra("type", 804);
        DoTopicAty weekly = doTopic(intent);
        choose(weekly, 0, "A");
        choose(weekly, 2, "B");
        weekly.findViewById(R.id.btn_submit).performClick();
        assertEquals("50", text(result().getWindow().getDecorView(), R.id.tv_score));
        JsonObject answers = Store.userMap(user("13800000001"), "answers");
        // The weekly answer is recorded under topic 503 in the user's answers map.
        assertEquals("1", Store.str(answers.getAsJsonObject("503"), "weekly"));

        // a sprint paper (SprintPaperAdapter's extras) handed in on the answer card
        intent.putExtra("title", "2021年考前冲刺密卷");
        intent.putExtra("paperId", "803");
        intent.putExtra("type", 805);
        DoTopicAty sprint = doTopic(intent);
        choose(sprint, 1, "B");
        sprint.findViewById(R.id.btn_card).performClick();
        follow(AnswerCardAty.class).findViewById(R.id.btn_end).performClick();
        assertEquals("50", text(result().getWindow().getDecorView(), R.id.tv_score));

        // two hours on, the comment library fails to load: the result shows with the kept comments
        DataStorage.with(RuntimeEnvironment.getApplication()).put("commentsListJsonTime", 0L);
        server.on("/sg/comments/list", c -> Server.fail("系统繁忙"));
        DoTopicAty again = doTopic(intent);
        choose(again, 1, "B");
        again.findViewById(R.id.btn_card).performClick();
        follow(AnswerCardAty.class).findViewById(R.id.btn_end).performClick();
        // The score still shows, and the kept comments cover the failed fetch.
        assertEquals("50", text(result().getWindow().getDecorView(), R.id.tv_score));
    }
}
