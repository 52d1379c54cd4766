/*
 * Opens SmartMaterialAty from the study grid and checks the book's name and about text, and its
 * chapter list with studied and unstudied marks. It also checks the intents that a section row and
 * 开始学习 send to MaterialContentAty. Section 1011 is marked read in the store first. Later,
 * SmartMaterialRecorder is written directly to show that 开始学习 follows the last recorded position
 * instead of the first section.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.utils.SmartMaterialRecorder;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 the smart textbook: the book's preview and contents, a section or 开始学习 opens the reader. */
public class SmartMaterialTest extends JobTest {

    @Test
    public void theTextbookShowsItsContentsAndContinuesWhereTheReaderLeft() {
        Store.userList(user("13800000001"), "read").add("1011"); // read in the reader (J18)
        openGridEntry(fragment(logInToStudyTab(), StudyFgt.class).getView(), "智能教材");
        SmartMaterialAty material = follow(SmartMaterialAty.class);
        ListView chapters = material.findViewById(R.id.lv_content);
        waitFor(() -> chapters.getCount() == 2);
        assertEquals("消防安全技术综合能力", text(material.getWindow().getDecorView(), R.id.tv_book_name));
        String about = shadowOf((WebView) material.findViewById(R.id.wb_boo_info)).getLastLoadDataWithBaseURL().data;
        assertTrue(about.contains("综合能力教材：消防法规、建筑防火检查与消防设施维护。"));
        assertEquals("第二章 建筑防火检查", text(row(chapters, 1), R.id.tv_chapter_name));

        // Ticking the chapter's checkbox expands its sections.
        row(chapters, 0).findViewById(R.id.cb_chapter).performClick();
        ListView sections = row(chapters, 0).findViewById(R.id.lv_section);
        // The first section shows as studied because 1011 was marked read, and the second as
        // unstudied.
        assertEquals(R.drawable.ic_selection_studied, shadowOf(((ImageView) row(sections, 0).findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        View second = row(sections, 1);
        assertEquals("第二节 消防安全责任", text(second, R.id.cb_section_name));
        assertEquals(R.drawable.ic_selection_unstudied, shadowOf(((ImageView) second.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        second.findViewById(R.id.cb_section_name).performClick();
        // A section row starts the reader with its id and its position in the chapter. isRead is
        // false for the unread 1012, and the default of true makes a missing extra fail.
        Intent reader = nextStarted();
        assertEquals(MaterialContentAty.class.getName(), reader.getComponent().getClassName());
        assertEquals("1012", reader.getStringExtra("sectionId"));
        assertEquals(1, reader.getIntExtra("sectionPosition", -1));
        assertFalse(reader.getBooleanExtra("isRead", true));

        // 开始学习 with nothing recorded, after a pull to refresh: the first section, its chapter's sections once
        ((SwipeRequestLayout) material.findViewById(R.id.srl)).setRefreshing(true);
        settle();
        material.findViewById(R.id.btn_start).performClick();
        reader = nextStarted();
        assertEquals("1011", reader.getStringExtra("sectionId"));
        // sectionIds holds chapter one's sections in order, and chapterList holds both chapters.
        assertEquals(Arrays.asList("1011", "1012"), reader.getSerializableExtra("sectionIds"));
        assertEquals(0, reader.getIntExtra("chapterPosition", -1));
        assertEquals(2, ((List<?>) reader.getSerializableExtra("chapterList")).size());

        // where the reader left off (it records its position on leaving)
        SmartMaterialRecorder.add("11", "102", "1021", 1, 0, 40f);
        material.findViewById(R.id.btn_start).performClick();
        reader = nextStarted();
        assertEquals("1021", reader.getStringExtra("sectionId"));
        assertEquals(1, reader.getIntExtra("chapterPosition", -1));
        assertEquals(0, reader.getIntExtra("sectionPosition", -1));
    }
}
