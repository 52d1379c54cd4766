/*
 * Checks every way into the notices: the study tab's ticker and its 全部 and notice entries, the
 * list with its paging, the mine tab's 公告 entry, and the detail screen. Some taps are checked only
 * through nextStarted, while others are followed into the opened screen. The second test opens the
 * detail for an id the server lacks and expects its error toast.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.mine.MineFgt;
import com.obvifen.social.mine.NoticeAty;
import com.obvifen.social.mine.NoticeDetailAty;
import com.obvifen.social.widget.VerticalTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 reading the notices: the study tab's ticker and 全部, the mine tab's entry, the list and the detail. */
public class NoticeTest extends JobTest {

    @Test
    public void theTickerAndTheListsOpenTheNoticesDetail() {
        StudentAty home = logInToStudyTab();
        View study = fragment(home, StudyFgt.class).getView();
        VerticalTextView ticker = study.findViewById(R.id.tv_announcement);
        // The ticker stays empty until the notices have loaded.
        waitFor(() -> ((TextView) ticker.getCurrentView()).length() > 0);
        assertEquals("2026年消防工程师考试报名通知", ((TextView) ticker.getCurrentView()).getText().toString());
        ticker.getCurrentView().performClick();
        // The ticker's start is only inspected, not followed, so the test reads the id it would
        // pass.
        assertEquals("901", nextStarted().getStringExtra("id"));
        study.findViewById(R.id.ll_notice).performClick();
        NoticeDetailAty detail = follow(NoticeDetailAty.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_notice_title).length() > 0);
        assertEquals("2026年消防工程师考试报名通知", text(detail.getWindow().getDecorView(), R.id.tv_notice_title));
        // The expected date is formatted the same way in the default time zone, so the assertion
        // holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1785542400000L)),
                text(detail.getWindow().getDecorView(), R.id.tv_notice_date));
        String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>报名时间为8月1日至8月20日。</p><p>报名时间为8月1日至8月20日，请考生按时报名。</p><p>考试中心</p>"));

        // 全部: the list, newest first; a row opens its detail
        study.findViewById(R.id.tv_all).performClick();
        NoticeAty notices = follow(NoticeAty.class);
        ListView list = notices.findViewById(R.id.lv_content);
        assertEquals("2026年消防工程师考试报名通知", text(row(list, 0), R.id.tv_name));
        assertEquals("继续教育学时要求调整", text(row(list, 1), R.id.tv_name));
        // pulled up, the next page (empty) adds to the rows, and the footer's spinner stops
        SwipeRequestLayout srl = notices.findViewById(R.id.srl);
        // The loading state is set and onSwipeLoad is called directly instead of through a
        // gesture. An empty next page leaves the count at 2 and hides the footer, which is the
        // last child.
        srl.setLoading(true);
        notices.onSwipeLoad();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, srl.getChildAt(srl.getChildCount() - 1).getVisibility());
        row(list, 1).performClick();
        assertEquals("902", follow(NoticeDetailAty.class).getIntent().getStringExtra("id"));

        // the mine tab's 公告 opens the same list
        home.findViewById(R.id.rb_mine).performClick();
        // The mine fragment and its view appear only after the tab switch is processed.
        waitFor(() -> fragment(home, MineFgt.class) != null && fragment(home, MineFgt.class).getView() != null);
        fragment(home, MineFgt.class).getView().findViewById(R.id.tv_notice).performClick();
        assertEquals(NoticeAty.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNoticeTheServerDoesNotHoldShowsItsMessage() {
        logInToStudyTab();
        // Id 999 is not held by the server, so the detail screen only shows the toast.
        Intent intent = new Intent();
        intent.putExtra("id", "999");
        start(NoticeDetailAty.class, intent);
        waitFor(() -> "该公告不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
