/*
 * Drives the regulation search screen through an empty query, the hold-to-talk voice button and
 * two typed queries: first across all books, then within one book. Each query is sent by clicking
 * the menu icon. The result list's adapter count is what shows that the replies have arrived, and
 * rows are read only after that. A regulation row opens the detail screen, while a textbook row
 * starts the reader with the row's section id.
 */
package com.obvifen.social.study;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41 smart search across the textbooks and the regulations, with voice input. */
public class SmartSearchTest extends JobTest {

    @Test
    public void searchesEverywhereThenInOneBookAndOpensTheResults() {
        logInWithoutHome("13800000001", "123456");

        LawRegulationSearchAty search = start(LawRegulationSearchAty.class);
        ListView list = search.findViewById(R.id.lv_content);
        EditText input = search.findViewById(R.id.et_input);
        search.findViewById(R.id.iv_menu).performClick();
        // Clicking search with nothing typed only raises this toast, so the toast text is the
        // whole check.
        assertEquals("搜索内容为空", ShadowToast.getTextOfLatestToast());

        // the mic: held down it listens (the stand-in has no microphone, so nothing is typed), let go it stops
        search.findViewById(R.id.iv_voice).performClick();
        // Both touch events share this down time, and the release is stamped 500 ms later, so the
        // pair forms one press held for half a second.
        long t = SystemClock.uptimeMillis();
        search.findViewById(R.id.iv_voice).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog voice = ShadowDialog.getLatestDialog();
        assertTrue(voice.isShowing());
        search.findViewById(R.id.iv_voice).dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(voice.isShowing());
        assertEquals("", input.getText().toString());

        // scope 全部: the regulations first, then the textbooks' teachings
        input.setText("防烟楼梯间");
        search.findViewById(R.id.iv_menu).performClick();
        // The two rows come in a fixed order: the regulation at index 0 and the textbook teaching
        // at index 1. Only the teaching row carries content and chapter-section text.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("建筑设计防火规范", text(adapterRow(list, 0), R.id.tv_name));
        assertEquals("消防安全案例分析", text(adapterRow(list, 1), R.id.tv_name));
        assertEquals("高层住宅应设置防烟楼梯间。", text(adapterRow(list, 1), R.id.tv_content));
        assertEquals("第一章 高层建筑案例  第一节 高层住宅火灾", text(adapterRow(list, 1), R.id.tv_chapter_section));

        adapterRow(list, 0).performClick();
        LawRegulationDetailAty detail = follow(LawRegulationDetailAty.class);
        assertEquals("建筑设计防火规范", text(detail, R.id.tv_post_title));
        adapterRow(list, 1).performClick();
        // The textbook row starts another screen rather than showing one here, so the started
        // intent is checked for its class and its section id.
        Intent reader = nextStarted();
        assertEquals(MaterialContentAty.class.getName(), reader.getComponent().getClassName());
        assertEquals("3011", reader.getStringExtra("sectionId"));

        // scope one book: only its teachings (消防 is in both regulations too)
        search.findViewById(R.id.cb_name).performClick();
        // The book picker is the latest popup window. Its row 3 is the regulations knowledge base,
        // and clicking row 0 narrows the scope to the first textbook.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_menu);
        assertEquals("标准法规知识库", text(adapterRow(menu, 3), R.id.tv_name));
        menu.performItemClick(null, 0, 0);
        assertEquals("消防安全技术综合能力", text(search, R.id.cb_name));
        input.setText("消防");
        search.findViewById(R.id.iv_menu).performClick();
        // With one book in scope, every result must name that book, which the loop checks row by
        // row.
        waitFor(() -> list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("消防安全技术综合能力", text(adapterRow(list, i), R.id.tv_name));
        }
    }
}
