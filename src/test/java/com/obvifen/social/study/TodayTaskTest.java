/*
 * Seeds one wrong topic, opens the daily task screen from the study grid and checks both of its
 * tabs: today's share of the plan, and the wrong questions grouped by chapter and section. While a
 * tab has items, the screen header shows a dot for it. The dot of the mistakes tab disappears once
 * a refresh finds nothing. Rows start either the reader or the practice, with the section and book
 * of the row.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J24 today's tasks: today's share of the plan and the wrong questions to practise. */
public class TodayTaskTest extends JobTest {

    @Test
    public void todaysPlanAndWrongQuestionsOpenTheReaderAndThePractice() {
        Store.userList(user("13800000001"), "wrong").add("503"); // answered wrongly in a practice (J27)
        openGridEntry(fragment(logInToStudyTab(), StudyFgt.class).getView(), "每日任务");
        TodayRecommendAty today = follow(TodayRecommendAty.class);
        assertEquals("每日任务", text(today.getWindow().getDecorView(), R.id.tv_title));

        // the 90-day plan of 4 points gives one a day
        View plan = fragment(today, TodayPlanFgt.class).getView();
        waitFor(() -> text(plan, R.id.tv_chapter_total).equals("1个") && text(plan, R.id.tv_day).length() > 0);
        assertEquals("距离考试还剩90天", text(plan, R.id.tv_day));
        // Nothing is seeded as read, so today's single point does not count as studied.
        assertEquals("0个", text(plan, R.id.tv_study_total));
        assertEquals(View.VISIBLE, today.findViewById(R.id.v_dot_left).getVisibility());
        View point = row(plan.findViewById(R.id.lv_content), 0);
        assertEquals("消防工作的方针", text(point, R.id.tv_point));
        point.performClick();
        Intent reader = nextStarted();
        assertEquals(MaterialContentAty.class.getName(), reader.getComponent().getClassName());
        assertEquals("1011", reader.getStringExtra("sectionId"));
        assertEquals("11", reader.getStringExtra("bookId"));

        today.findViewById(R.id.rb_mistakes).performClick();
        ListView chapters = fragment(today, MistakesRecommendFgt.class).getView().findViewById(R.id.lv_content);
        waitFor(() -> chapters.getCount() == 1);
        settle(); // a later reply to the list would fold the chapter back after it is expanded
        assertEquals(View.VISIBLE, today.findViewById(R.id.v_dot_rihgt).getVisibility());
        row(chapters, 0).findViewById(R.id.cb_chapter).performClick();
        // Row 1 of the expanded chapter is section 1012, which holds the one seeded wrong topic,
        // so its total is 1.
        View section = row(row(chapters, 0).findViewById(R.id.lv_section), 1);
        assertEquals("1", text(section, R.id.tv_total));
        section.findViewById(R.id.cb_section_name).performClick();
        Intent practice = nextStarted();
        assertEquals(DoTopicAty.class.getName(), practice.getComponent().getClassName());
        assertEquals("1012", practice.getStringExtra("sectionId"));
        assertEquals(702, practice.getIntExtra("type", 0));

        // practised right, none is left wrong: a refresh empties the list and clears the dot
        Store.userList(user("13800000001"), "wrong").remove(0);
        ((SwipeRequestLayout) fragment(today, MistakesRecommendFgt.class).getView().findViewById(R.id.srl)).setRefreshing(true);
        settle();
        assertEquals(0, chapters.getCount());
        assertEquals(View.GONE, today.findViewById(R.id.v_dot_rihgt).getVisibility());

        // The back icon finishes the screen instead of starting another one.
        today.findViewById(R.id.iv_back).performClick();
        assertTrue(today.isFinishing());
    }
}
