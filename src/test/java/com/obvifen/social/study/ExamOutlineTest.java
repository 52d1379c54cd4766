/*
 * Drives the exam-outline screen from the student home grid down five nested levels, then taps a
 * point and checks that the reader opens on that point's text and section. It uses the UI helpers
 * inherited from ReadingJob, waiting before each tap because deeper rows appear only after they
 * load.
 */
package com.obvifen.social.study;

import android.view.View;

import com.obvifen.social.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J25 browse the exam outline: every level expands, a point opens the reader at its section. */
public class ExamOutlineTest extends ReadingJob {

    /** Taps the expand box of the row showing the text. */
    private void expand(View root, String text) {
        // The wait keeps findShown from returning null on a row that has not arrived yet. The
        // expand box is looked up through the label's parent, so the label and cb_chapter must
        // share one row view.
        waitFor(() -> findShown(root, text) != null);
        ((View) findShown(root, text).getParent()).findViewById(R.id.cb_chapter).performClick();
    }

    @Test
    public void everyLevelExpandsAndThePointOpensItsSection() {
        StudentAty home = logIn();
        clickShown(home.getWindow().getDecorView(), "考试大纲");
        ExamOutlineAty outline = follow(ExamOutlineAty.class);
        View root = outline.getWindow().getDecorView();
        expand(root, "第一章 消防法及相关法律法规");
        expand(root, "第二节 消防安全责任");
        expand(root, "单位消防安全职责");
        expand(root, "消防安全责任人");
        expand(root, "单位的主要负责人");
        // The last level is tapped on its label, not its box, because the label is what opens the
        // reader.
        clickShown(root, "组织制定消防安全制度");
        MaterialContentAty reader = follow(MaterialContentAty.class);
        waitFor(() -> page(reader.findViewById(R.id.webView)).contains("单位的主要负责人是本单位的消防安全责任人。"));
        assertEquals("第二节 消防安全责任", text(reader, R.id.tv_section));
    }
}
