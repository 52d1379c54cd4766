/*
 * Checks the student's my-level screen. A section id is added to the user's "read" list in the
 * store before login, then the screen is opened from the study tab's grid. The learned and
 * not-learned counts show on two radio buttons, and their rows live in two fragments. Switching to
 * not learned, filtering to important points and picking another book through the tv_km popup each
 * start a reload, so every check waits for its text. A tapped point starts the reader with its
 * section and chapter ids.
 */
package com.obvifen.social.level;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.study.MaterialContentAty;
import com.obvifen.social.study.StudyFgt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J33 my level: the points of the sections read are learned, the rest (or the important ones) not; tv_km picks the book. */
public class MineLevelTest extends JobTest {

    @Test
    public void whatWasReadShowsAsLearnedPerBook() {
        // Section 1011 is marked read before login, so the screen's first request already counts
        // it.
        Store.userList(user("13800000001"), "read").add("1011"); // read in the reader (J18)
        openGridEntry(fragment(logInToStudyTab(), StudyFgt.class).getView(), "我的水平");
        MineLevelAty level = follow(MineLevelAty.class);
        View screen = level.getWindow().getDecorView();
        assertEquals("《消防安全技术综合能力》累计所学成果", text(screen, R.id.tv_select_name));
        waitFor(() -> text(screen, R.id.rb_do).equals("我已会（2个）") && text(screen, R.id.rb_undo).equals("我不会（2个）"));
        View learned = row(fragment(level, MineLevelDidFgt.class).getView().findViewById(R.id.lv_content), 1);
        assertEquals("消防工作的方针消防工作的原则", text(learned, R.id.tv_point));
        assertEquals("第一章  第一节", text(learned, R.id.tv_chapter));

        // not learned, the important ones only; a point opens its section in the reader
        level.findViewById(R.id.rb_undo).performClick();
        View undo = fragment(level, MineLevelUndoFgt.class).getView();
        // The unfiltered replies land before important is tapped, so none arrives later and
        // overwrites the filtered list.
        letRepliesLand();
        undo.findViewById(R.id.rb_important).performClick();
        waitFor(() -> text(screen, R.id.rb_undo).equals("我不会（1个）"));
        View point = row(undo.findViewById(R.id.lv_content), 0);
        assertEquals("单位消防安全职责", text(point, R.id.tv_point));
        point.performClick();
        // The click starts the reader at once, so nextStarted() is read without waiting.
        Intent reader = nextStarted();
        assertEquals(MaterialContentAty.class.getName(), reader.getComponent().getClassName());
        assertEquals("1012", reader.getStringExtra("sectionId"));
        assertEquals("101", reader.getStringExtra("chapterId"));

        // another book: nothing of it read, its one point important
        level.findViewById(R.id.tv_km).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) picker.getContentView().findViewById(R.id.lv_menu)).performItemClick(null, 1, 1);
        assertEquals("消防安全技术实务累计所学成果", text(screen, R.id.tv_select_name));
        waitFor(() -> text(screen, R.id.rb_do).equals("我已会（0个）") && text(screen, R.id.rb_undo).equals("我不会（1个）"));
        settle(); // the old book's count is 1 too: the new book's list lands with its replies
        assertEquals("燃烧的必要条件", text(row(undo.findViewById(R.id.lv_content), 0), R.id.tv_point));
        // The chosen book id is kept in the screen's user info.
        assertEquals("12", level.getUserInfo().get("bookId"));
    }
}
