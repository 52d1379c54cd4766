/*
 * Tests the pre-exam sprint entry of the study tab. If the sprint is not bought, a pay hint dialog
 * shows and nothing starts. After server.setPaid, the entry opens the sprint screen, whose
 * ViewPager holds three list tabs for papers, disclosures and information. tab() reaches a tab's
 * fragment through FragmentAdapter and waits for a given number of child rows; detail() opens a
 * tab's first row in SprintDetailAty and returns its decor view once the title has loaded.
 */
package com.obvifen.social.sprint;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.adapter.FragmentAdapter;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.StudyFgt;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 the pre-exam sprint: behind the purchase check the pay hint; once bought, papers, disclosures and information. */
public class ExamSprintTest extends JobTest {

    /** The list of the sprint screen's tab, once it shows the rows. */
    private ListView tab(ExamSprintAty sprint, int tab, int rows) {
        ViewPager vp = sprint.findViewById(R.id.vp);
        // The fragment's view is read directly, so the tab must have been shown first; the test
        // taps each tab's radio button before reading tabs 1 and 2.
        ListView list = ((FragmentAdapter) vp.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_content);
        // Counts laid-out child views, not adapter items, so the rows must actually be shown.
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    /** Opens the tab's first row and waits for its detail. */
    private View detail(ExamSprintAty sprint, int tab, int rows) {
        tab(sprint, tab, rows).getChildAt(0).performClick();
        SprintDetailAty detail = follow(SprintDetailAty.class);
        // Waits until the content title has text, which marks the detail as loaded.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_content_title).length() > 0);
        return detail.getWindow().getDecorView();
    }

    @Test
    public void theSprintOpensOnlyOnceBought() {
        View study = fragment(logInToStudyTab(), StudyFgt.class).getView();
        openGridEntry(study, "考前冲刺");
        View hint = dialog();
        assertEquals("您还未购买考前冲刺", text(hint, R.id.tv_msg));
        hint.findViewById(R.id.tv_cancel).performClick();
        // Cancel must close the dialog, and no screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());

        server.setPaid("13800000001", "11", "2");
        openGridEntry(study, "考前冲刺");
        ExamSprintAty sprint = follow(ExamSprintAty.class);
        assertEquals("考前冲刺", text(sprint.getWindow().getDecorView(), R.id.tv_title));
        View paper = tab(sprint, 0, 1).getChildAt(0);
        assertEquals("2021年考前冲刺密卷", text(paper, R.id.tv_name));
        paper.performClick();
        Intent topics = nextStarted();
        assertEquals(DoTopicAty.class.getName(), topics.getComponent().getClassName());
        assertEquals("803", topics.getStringExtra("paperId"));
        // A paper row starts the question screen with the paper's id and the type extra 805.
        assertEquals(805, topics.getIntExtra("type", 0));

        sprint.findViewById(R.id.rb_reveal).performClick();
        assertEquals("近三年综合能力考试的题型与分值分布。", text(tab(sprint, 1, 2).getChildAt(0), R.id.tv_content));
        View disclosure = detail(sprint, 1, 2);
        assertEquals("考试披露", text(disclosure, R.id.tv_title));
        assertEquals("2021年综合能力考情分析", text(disclosure, R.id.tv_content_title));
        // trim drops surrounding whitespace in the shown text, so only the content is compared.
        assertEquals("单选题80题、多选题20题，消防法规约占15分。", text(disclosure, R.id.tv_content).trim());
        // The shadow records the last HTML loaded with a base URL, which must contain the
        // disclosure's image tag.
        assertTrue(shadowOf((WebView) disclosure.findViewById(R.id.web_image)).getLastLoadDataWithBaseURL().data
                .contains("<img src=\"https://media.example/sprint/9101-1.png\""));

        sprint.findViewById(R.id.rb_data).performClick();
        View information = detail(sprint, 2, 1);
        assertEquals("信息快递", text(information, R.id.tv_title));
        assertEquals("2021年考试报名时间", text(information, R.id.tv_content_title));
        assertEquals("报名时间为8月1日至8月20日。", text(information, R.id.tv_describe).trim());
    }
}
