/*
 * Seeds the student's stored reading and answer records, then walks the three tabs of the study
 * dashboard: the plan, the chapters and the exam points. It checks their totals and progress, and
 * the screens that their rows start. A second test switches the book through the picker and checks
 * that the title, the stored bookId and the grid's screens all follow the new book. The seeded
 * records are what the studied totals and the x/y counts are compared against.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.utils.DataStorage;
import com.google.gson.JsonObject;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 the study dashboard of the current book, J16 switching the book. */
public class StudyHomeTest extends JobTest {

    @Test
    public void dashboardShowsThePlanChaptersAndExamPointsOfTheCurrentBook() {
        // what the reader (J18) and the practice (J27) would have stored
        Store.userList(user("13800000001"), "read").add("1011");
        JsonObject answer = new JsonObject();
        answer.addProperty("answer", "A");
        answer.addProperty("right", "1");
        Store.userMap(user("13800000001"), "answers").add("501", answer);

        View study = fragment(logInToStudyTab(), StudyFgt.class).getView();
        ListView content = study.findViewById(R.id.lv_content);
        assertEquals("消防安全技术综合能力", text(study, R.id.tv_title));
        waitFor(() -> content.getCount() == 4 && text(study, R.id.tv_day).length() > 0);
        assertEquals("距离考试还剩90天", text(study, R.id.tv_day));
        assertEquals("4个", text(study, R.id.tv_chapter_total));
        assertEquals("2个", text(study, R.id.tv_study_total));
        // Two studied points out of the plan's four gives 50%.
        assertEquals("50%", text(study, R.id.tv_progress));
        assertEquals("消防工作的原则", text(row(content, 1), R.id.tv_point));
        row(content, 2).performClick();
        Intent reader = nextStarted();
        assertEquals(MaterialContentAty.class.getName(), reader.getComponent().getClassName());
        assertEquals("1012", reader.getStringExtra("sectionId"));

        // chapters: 3 sections, 1 read
        settle(); // the plan tab's replies land before the tab changes
        study.findViewById(R.id.rb_chapter).performClick();
        waitFor(() -> text(study, R.id.tv_chapter_total).equals("3个") && row(content, 0).findViewById(R.id.tv_chapter_name) != null);
        assertEquals("1个", text(study, R.id.tv_study_total));
        View chapter = row(content, 0);
        assertEquals("第一章 消防法及相关法律法规", text(chapter, R.id.tv_chapter_name));
        assertEquals("1/2", text(chapter, R.id.tv_did));
        // The chapter row expands only when its checkbox is clicked, so its section list is read
        // after this click.
        chapter.findViewById(R.id.cb_chapter).performClick();
        View section = row(row(content, 0).findViewById(R.id.lv_section), 0);
        assertEquals("第一节 消防法", text(section, R.id.cb_section_name));
        section.findViewById(R.id.cb_section_name).performClick();
        reader = nextStarted();
        assertEquals(MaterialContentAty.class.getName(), reader.getComponent().getClassName());
        assertEquals("1011", reader.getStringExtra("sectionId"));
        assertEquals("11", reader.getStringExtra("bookId"));
        // 1011 was seeded as read, and the reader receives that through the isRead extra.
        assertTrue(reader.getBooleanExtra("isRead", false));

        // exam points: 5 topics, 1 answered; a section opens its practice
        study.findViewById(R.id.rb_point).performClick();
        waitFor(() -> text(study, R.id.tv_chapter_total).equals("5个"));
        assertEquals("1个", text(study, R.id.tv_study_total));
        // the chapter tab's rows stay until the exam points' list arrives
        waitFor(() -> content.getCount() == 2 && text(row(content, 0), R.id.tv_did).equals("1/3"));
        row(content, 0).findViewById(R.id.cb_chapter).performClick();
        section = row(row(content, 0).findViewById(R.id.lv_section), 1);
        assertEquals("0/1", text(section, R.id.tv_did));
        section.findViewById(R.id.cb_section_name).performClick();
        Intent practice = nextStarted();
        assertEquals(DoTopicAty.class.getName(), practice.getComponent().getClassName());
        assertEquals("1012", practice.getStringExtra("sectionId"));
        assertEquals(7, practice.getIntExtra("type", 0));

        // pull to refresh shows what was answered meanwhile
        Store.userMap(user("13800000001"), "answers").add("503", answer);
        ((com.android.widget.SwipeRequestLayout) study.findViewById(R.id.srl)).setRefreshing(true);
        // Topic 503 was added after the first load, so 2/3 can appear only once the refresh has
        // fetched the answers again.
        waitFor(() -> text(row(content, 0), R.id.tv_did).equals("2/3"));
    }

    @Test
    public void theBookPickerSwitchesTheCurrentBookAndReloadsTheTab() {
        View study = fragment(logInToStudyTab(), StudyFgt.class).getView();
        ListView content = study.findViewById(R.id.lv_content);
        // Waiting for the plan's four rows makes sure book 11's data is in before the picker is
        // opened.
        waitFor(() -> content.getCount() == 4);

        study.findViewById(R.id.tv_km).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView books = picker.getContentView().findViewById(R.id.lv_menu);
        assertEquals(3, books.getAdapter().getCount());
        String[] names = {"消防安全技术综合能力", "消防安全技术实务", "消防安全案例分析"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(adapterRow(books, i), R.id.tv_name));
        }
        // Picking row 1 closes the popup, retitles the tab, and reloads the plan to book 12's
        // single point. It also stores 12 as bookId in DataStorage, which the assertions below
        // check.
        books.performItemClick(null, 1, 1);
        assertFalse(picker.isShowing());
        assertEquals("消防安全技术实务", text(study, R.id.tv_title));
        waitFor(() -> content.getCount() == 1);
        assertEquals("燃烧的必要条件", text(row(content, 0), R.id.tv_point));
        assertEquals("12", DataStorage.with(RuntimeEnvironment.getApplication()).getString("bookId", ""));

        // the grid's screens now open for the new book
        openGridEntry(study, "智能教材");
        // The grid entry started after the switch carries bookId 12, so the grid uses the book
        // picked in the popup, not the one from login.
        assertEquals("12", nextStarted().getStringExtra("bookId"));
    }
}
