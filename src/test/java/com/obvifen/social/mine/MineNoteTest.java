package com.obvifen.social.mine;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvifen.social.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J50 review my notes and my question comments. */
public class MineNoteTest extends MineJob {

    @Test
    public void myCommentsOnQuestionsOpenInTheDetail() {
        // the student discussed question 502 (J38); the teacher's comment on 501 is not the student's
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "61");
        comment.addProperty("userId", student().get("id").getAsString());
        comment.addProperty("topicId", "502");
        comment.addProperty("postContent", "个人不是责任主体");
        comment.addProperty("postAddtime", "1780000000");
        server.store.table("topicComments").add(comment);
        MineNoteAty notes = open(R.id.tv_note, MineNoteAty.class);
        assertEquals("我的笔记", text(notes, R.id.tv_title));

        notes.findViewById(R.id.rb_topic).performClick();
        MineNoteFgt topics = (MineNoteFgt) notes.getSupportFragmentManager().getFragments().get(1);
        ListView rows = topics.getView().findViewById(R.id.lv_content);
        View row = row(rows, 0);
        assertEquals(1, rows.getCount());
        assertEquals("个人不是责任主体", text(row, R.id.tv_name));
        assertEquals("[多选题]消防工作的原则包括（ ）。", text(row, R.id.tv_chapter_section));
        assertTrue(text(row, R.id.tv_date).length() > 0);

        row.performClick();
        MineNoteDetailAty detail = follow(MineNoteDetailAty.class);
        assertEquals("笔记详情", text(detail, R.id.tv_title));
        assertEquals("个人不是责任主体", text(detail, R.id.tv_name));
        assertEquals("[多选题]消防工作的原则包括（ ）。", text(detail, R.id.tv_chapter_section));
    }
}
