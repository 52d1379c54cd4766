/*
 * Seeds weekly-test answers, opens the weekly results from the study grid, and checks the known
 * and unknown counts, their lists and a switch to another book. On a Sunday the grid opens the
 * screen directly. On other days it only shows a toast, so the test opens the screen through the
 * push receiver with an MZCG notification. Both paths end on the same screen, so all checks after
 * the branch are shared.
 */
package com.obvifen.social.week;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.jpush.MyReceiver;
import com.obvifen.social.study.MaterialContentAty;
import com.obvifen.social.study.StudyFgt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J32 weekly results: the points whose weekly-test questions were all right, and those with a wrong one. */
public class WeekResultTest extends JobTest {

    /**
     * The right flag is stored as 1 or 0. The weekly flag is added only when asked for, which lets
     * topic 504 stand as a practice-only answer.
     */
    private void answer(String topicId, String right, boolean weekly) {
        JsonObject record = new JsonObject();
        record.addProperty("right", right);
        if (weekly) {
            record.addProperty("weekly", "1");
        }
        Store.userMap(user("13800000001"), "answers").add(topicId, record);
    }

    @Test
    public void weeklyResultsOnSundayOrFromThePush() {
        // the weekly test (J31): section 1011 one right one wrong, section 1012 right; 504 only in a practice
        answer("501", "1", true);
        answer("502", "0", true);
        answer("503", "1", true);
        answer("504", "0", false);
        View study = fragment(logInToStudyTab(), StudyFgt.class).getView();
        openGridEntry(study, "每周成果");
        WeekResultAty week;
        // The branch follows the calendar of the machine running the test, so which path runs
        // depends on the day.
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            week = follow(WeekResultAty.class);
        } else {
            assertEquals("请在周六完成每周测评后，周日查看每周成果", ShadowToast.getTextOfLatestToast());
            Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
            push.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"MZCG\"}");
            new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
            week = follow(WeekResultAty.class);
        }
        View screen = week.getWindow().getDecorView();
        assertEquals("每周成果", text(screen, R.id.tv_title));
        // Both labels are waited for together, because each fills in only after its own reply
        // arrives.
        waitFor(() -> text(screen, R.id.rb_do).equals("我已会（1个）") && text(screen, R.id.rb_undo).equals("我不会（2个）"));
        assertEquals("消防安全技术综合能力", text(screen, R.id.tv_class_name));
        assertEquals("距离考试还剩90天", text(screen, R.id.tv_day));
        assertEquals("单位消防安全职责", text(row(fragment(week, WeekResultDidFgt.class).getView().findViewById(R.id.lv_content), 0), R.id.tv_point));

        week.findViewById(R.id.rb_undo).performClick();
        View undo = fragment(week, WeekResultUndoFgt.class).getView();
        letRepliesLand();
        // pulled up, page 2 (empty) is loaded; the other filter starts again from page 1
        loadMore(undo.findViewById(R.id.lv_content));
        settle();
        undo.findViewById(R.id.rb_important).performClick();
        // With the important filter on, the unknown count drops from 2 to 1.
        waitFor(() -> text(screen, R.id.rb_undo).equals("我不会（1个）"));
        View point = row(undo.findViewById(R.id.lv_content), 0);
        assertEquals("消防工作的方针", text(point, R.id.tv_point));
        point.performClick();
        Intent reader = nextStarted();
        assertEquals(MaterialContentAty.class.getName(), reader.getComponent().getClassName());
        assertEquals("1011", reader.getStringExtra("sectionId"));

        // another book, with no weekly test done: both lists reload for it
        week.findViewById(R.id.tv_class_name).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) picker.getContentView().findViewById(R.id.lv_menu)).performItemClick(null, 1, 1);
        // The second book has no weekly answers, so both labels fall to zero.
        waitFor(() -> text(screen, R.id.rb_do).equals("我已会（0个）") && text(screen, R.id.rb_undo).equals("我不会（0个）"));
        // opened again, the screen keeps the book picked last
        WeekResultAty again = start(WeekResultAty.class);
        letRepliesLand();
        assertEquals("消防安全技术实务", text(again, R.id.tv_class_name));
    }
}
