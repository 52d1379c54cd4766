/*
 * Tests the my-notes screen with its two fragment tabs, the student's notes and their comments on
 * questions, where a comment row opens the note detail. Rows are added straight into the server
 * store before the screen opens, so each list must hold only the student's own entries of the
 * chosen book. A second test loads the screen while offline and checks that a later pull shows the
 * note.
 */
package com.obvifen.social.mine;

import android.view.View;
import android.widget.ListView;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;
import com.obvifen.social.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J50 review my notes and my question comments. */
public class MineNoteTest extends MineJob {

    /**
     * Builds a store row from alternating key and value strings, e.g. record("a", "1", "b", "2")
     * gives {"a":"1","b":"2"}; an odd count fails when it reads past the last key.
     */
    private static JsonObject record(String... keyValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    @Test
    public void myNotesAndMyCommentsOnQuestionsOpenInTheDetail() {
        // besides the student's note in book 11 (data), one in book 12 (J22) and a comment on question 502 (J38);
        // the teacher's comment on 501 is not theirs
        server.store.table("notes").add(record("noteId", "72", "userId", "1", "noteBookId", "12", "noteSectionId", "2011",
                "noteSelectContent", "可燃物", "noteContent", "三要素之一", "noteAddtime", "1780000000"));
        server.store.table("topicComments").add(record("id", "61", "userId", "1", "topicId", "502",
                "postContent", "个人不是责任主体", "postAddtime", "1780000000"));
        MineNoteAty notes = open(R.id.tv_note, MineNoteAty.class);
        assertEquals("我的笔记", text(notes, R.id.tv_title));
        // Fragment 0 holds the notes; fragment 1 is read only after the topic radio button has
        // been tapped.
        ListView mine = notes.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_content);
        View note = row(mine, 0);
        assertEquals(1, mine.getCount());
        assertEquals("责任人就是主要负责人", text(note, R.id.tv_name));
        assertEquals("单位的主要负责人是本单位的消防安全责任人。", text(note, R.id.tv_chapter_section));

        notes.findViewById(R.id.rb_topic).performClick();
        ListView topics = notes.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_content);
        View row = row(topics, 0);
        assertEquals(1, topics.getCount());
        assertEquals("个人不是责任主体", text(row, R.id.tv_name));
        // A comment row shows the commented question's text, that of question 502, as its section
        // line.
        assertEquals("[多选题]消防工作的原则包括（ ）。", text(row, R.id.tv_chapter_section));
        assertTrue(text(row, R.id.tv_date).length() > 0);

        row.performClick();
        MineNoteDetailAty detail = follow(MineNoteDetailAty.class);
        assertEquals("笔记详情", text(detail, R.id.tv_title));
        assertEquals("个人不是责任主体", text(detail, R.id.tv_name));
        assertEquals("[多选题]消防工作的原则包括（ ）。", text(detail, R.id.tv_chapter_section));
    }

    @Test
    public void notesThatFailedToLoadShowWhenPulledAgain() {
        // The test first pulls up and lets that load finish, then pulls down; with the network
        // back, the refresh must bring the one note of book 11.
        MineNoteAty notes = openOffline(R.id.tv_note, MineNoteAty.class);
        MineNoteFgt tab = (MineNoteFgt) notes.getSupportFragmentManager().getFragments().get(0);
        SwipeRequestLayout srl = tab.getView().findViewById(R.id.srl);
        srl.setLoading(true);
        tab.onSwipeLoad();
        settle();
        srl.setRefreshing(true);
        ListView mine = tab.getView().findViewById(R.id.lv_content);
        waitFor(() -> mine.getAdapter().getCount() == 1);
    }
}
