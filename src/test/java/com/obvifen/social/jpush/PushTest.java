/*
 * Checks how an opened push notification is routed. opened() broadcasts the push service's
 * NOTIFICATION_OPENED intent with a JSON extras string to the application, waits for the next
 * activity intent started and returns it; assertScreen compares that intent's component class. The
 * user logs in first because any unknown type falls back to the home of the logged-in user's kind.
 * Each call takes one started intent, so broadcasts and checks must alternate one for one.
 */
package com.obvifen.social.jpush;

import android.content.Intent;
import android.widget.TextView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.mine.NoticeDetailAty;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.StudentAty;
import com.obvifen.social.study.TodayRecommendAty;
import com.obvifen.social.teacher.TeacherAty;
import com.obvifen.social.week.WeekResultAty;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11 a push notification opened by the user opens the screen of its type, or the user's home. */
public class PushTest extends JobTest {

    /** Sends the broadcast the push service sends when the user opens a notification; returns the screen started. */
    private Intent opened(String extras) {
        // The broadcast goes through the application, so any receiver registered for this action
        // gets it as it would from the push service.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", extras));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static void assertScreen(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void anOpenedNotificationOpensItsScreen() {
        logInWithWeChat("wx-open-teacher", TeacherAty.class);

        Intent mission = opened("{\"type\":\"mission\",\"book_id\":\"11\"}");
        assertScreen(TodayRecommendAty.class, mission);
        // The payload's book_id is passed on as the bookId extra.
        assertEquals("11", mission.getStringExtra("bookId"));
        Intent plan = opened("{\"type\":\"JRJH\",\"book_id\":\"11\",\"bookName\":\"消防安全技术综合能力\"}");
        assertScreen(TodayRecommendAty.class, plan);
        assertEquals("今日计划", plan.getStringExtra("title"));
        assertEquals("消防安全技术综合能力", plan.getStringExtra("bookName"));
        Intent game = opened("{\"type\":\"game\",\"notice\":\"9001\"}");
        assertScreen(StudentAty.class, game);
        assertTrue(game.getBooleanExtra("isJpush", false));
        Intent weekly = opened("{\"type\":\"MZCP\"}");
        assertScreen(DoTopicAty.class, weekly);
        assertEquals(804, weekly.getIntExtra("type", 0));
        assertScreen(WeekResultAty.class, opened("{\"type\":\"MZCG\"}"));
        // any other type opens the home of the logged-in user's kind
        assertScreen(TeacherAty.class, opened("{\"type\":\"survey\"}"));

        Intent notice = opened("{\"type\":\"notice\",\"notice\":\"902\"}");
        assertScreen(NoticeDetailAty.class, notice);
        // The notification's own intent is started, to check that the detail screen loads notice
        // 902 from the server.
        NoticeDetailAty detail = start(NoticeDetailAty.class, notice);
        TextView title = detail.findViewById(R.id.tv_notice_title);
        waitFor(() -> title.getText().toString().equals("继续教育学时要求调整"));
    }
}
