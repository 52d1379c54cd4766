/*
 * Tests the review plan screen and the resetting of its day count. The plan's start time is
 * written into the user's store record as Unix seconds, ten days and a minute in the past, so the
 * screen shows the days left in the plan. plan() waits until both the countdown and the point
 * total have text before any assertion.
 */
package com.obvifen.social.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvifen.social.R;
import com.obvifen.social.study.MaterialContentAty;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J51 the review plan, J52 reset the plan days. */
public class ReviewPlanTest extends MineJob {

    private ReviewPlanAty plan(ReviewPlanAty plan) {
        waitFor(() -> text(plan, R.id.tv_day).length() > 0 && text(plan, R.id.tv_chapter_total).length() > 0);
        return plan;
    }

    @Test
    public void theReviewPlanCountsDownAndOpensTheReader() {
        // the 90-day plan started ten days ago; section 1011 has been read (J18)
        user("13800000001").addProperty("userPlanAddtime", String.valueOf(System.currentTimeMillis() / 1000 - 10 * 86400 - 60));
        Store.userList(user("13800000001"), "read").add("1011");
        ReviewPlanAty plan = plan(open(R.id.tv_plan, ReviewPlanAty.class));
        assertEquals("复习计划", text(plan, R.id.tv_title));
        assertEquals("消防安全技术综合能力", text(plan, R.id.tv_chapter));
        assertEquals("距离考试还剩80天", text(plan, R.id.tv_day));
        // Four points of the book, two of them in read section 1011, give 2 of 4 = 50%.
        assertEquals("4个", text(plan, R.id.tv_chapter_total));
        assertEquals("2个", text(plan, R.id.tv_study_total));
        assertEquals("50%", text(plan, R.id.tv_progress));
        ListView rows = plan.findViewById(R.id.lv_content);
        // Row 2 lies in section 1012, so tapping it starts the reader with that section and book
        // 11.
        View point = row(rows, 2);
        assertEquals(4, rows.getCount());
        assertEquals("单位消防安全职责", text(point, R.id.tv_point));
        assertEquals("第一章 消防法及相关法律法规", text(point, R.id.tv_chapter));

        point.performClick();
        Intent reader = nextStarted();
        assertEquals(MaterialContentAty.class.getName(), reader.getComponent().getClassName());
        assertEquals("1012", reader.getStringExtra("sectionId"));
        assertEquals("11", reader.getStringExtra("bookId"));
    }

    @Test
    public void resetThePlanDaysThenTheCountdownStartsAgain() {
        user("13800000001").addProperty("userPlanAddtime", String.valueOf(System.currentTimeMillis() / 1000 - 10 * 86400 - 60));
        ResetPlanAty reset = open(R.id.tv_plan_day, ResetPlanAty.class);
        assertEquals("重制计划", text(reset, R.id.tv_title));
        reset.findViewById(R.id.btn_submit).performClick();
        // An empty day count and a negative one are each refused with their own toast.
        expectToast("天数为空");
        type(reset, R.id.et_day, "-5");
        reset.findViewById(R.id.btn_submit).performClick();
        expectToast("天数错误");
        type(reset, R.id.et_day, "30");
        reset.findViewById(R.id.btn_submit).performClick();
        expectToast("修改成功");
        assertTrue(reset.isFinishing());

        ReviewPlanAty plan = plan(again(R.id.tv_plan, ReviewPlanAty.class));
        // After the reset to 30, the countdown starts again from now, although the plan began ten
        // days ago.
        assertEquals("距离考试还剩30天", text(plan, R.id.tv_day));
    }
}
