/*
 * Logs a teacher in with WeChat and follows a waiting community question through a reply into the
 * teacher's own replies list. It then checks the mine tab and the personal data screen. page
 * searches the child fragments of every tab fragment, because the community pages sit one level
 * below the activity's fragments. The lists change only after each page is refreshed, so their
 * counts are waited for after both refreshes.
 */
package com.obvifen.social.teacher;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.utils.DateUtils;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.community.DiscussDetailAty;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J54 a teacher answers community questions; TeacherPersonalDataAty shows the teacher's data. */
public class TeacherTest extends JobTest {

    /** The teacher logged in with WeChat at the launcher. */
    private TeacherAty teacher() {
        return logInWithWeChat("wx-open-teacher", TeacherAty.class);
    }

    /** The view of a page of the community tab, once it is there. */
    private View page(TeacherAty home, Class<?> cls) {
        // A one-element array lets the lambda passed to waitFor hand the found view out, because a
        // local variable cannot be assigned from inside a lambda.
        View[] view = new View[1];
        waitFor(() -> {
            for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                // Only fragments nested exactly one level below the activity's own fragments are
                // searched. A page hosted directly by the activity or nested deeper is never
                // found.
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    // A matching fragment whose view is still null is skipped, so the search keeps
                    // returning false until that page has been created.
                    if (cls.isInstance(child) && child.getView() != null) {
                        view[0] = child.getView();
                    }
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    private static ListView list(View page) {
        return page.findViewById(R.id.lv_content);
    }

    private static void refresh(View page) {
        ((SwipeRequestLayout) page.findViewById(R.id.srl)).setRefreshing(true);
    }

    @Test
    public void aReplyMovesAWaitingQuestionToMyReplies() {
        TeacherAty home = teacher();
        ListView all = list(page(home, TeacherPostFgt.class));
        View minePage = page(home, MineReplyPostFgt.class);
        ListView mine = list(minePage);
        // Before any reply is sent, there are two questions in all and one already in the
        // teacher's replies.
        waitFor(() -> all.getAdapter().getCount() == 2 && mine.getAdapter().getCount() == 1);
        assertEquals("防火间距怎么计算？", text(adapterRow(mine, 0), R.id.tv_title));

        home.findViewById(R.id.rb_discuss).performClick();
        View waitingPage = page(home, WaitingPostFgt.class);
        ListView waiting = list(waitingPage);
        waitFor(() -> waiting.getAdapter().getCount() == 1);
        assertEquals("继续教育学时如何认定", text(adapterRow(waiting, 0), R.id.tv_title));
        assertEquals("线上视频学习的时长能否计入学时？", text(adapterRow(waiting, 0), R.id.tv_content));

        adapterRow(waiting, 0).findViewById(R.id.tv_reply).performClick();
        DiscussDetailAty detail = follow(DiscussDetailAty.class);
        ((EditText) detail.findViewById(R.id.et_input)).setText("视频学习时长按记录的观看时间计入学时。");
        detail.findViewById(R.id.tv_reply).performClick();
        ListView replies = detail.findViewById(R.id.lv_content);
        // The reply list growing to two rows shows the reply was posted before either page is
        // refreshed.
        waitFor(() -> replies.getAdapter().getCount() == 2);

        refresh(waitingPage);
        refresh(minePage);
        // After both refreshes, the answered question has left the waiting list and heads the
        // teacher's list, which now has two rows.
        waitFor(() -> waiting.getAdapter().getCount() == 0 && mine.getAdapter().getCount() == 2);
        assertEquals("继续教育学时如何认定", text(adapterRow(mine, 0), R.id.tv_title));
        assertEquals("我也想知道，同问。", text(adapterRow(mine, 0), R.id.tv_answer));

        home.findViewById(R.id.rb_mine).performClick();
        // The mine tab's views exist only once it is shown, so the nickname view is waited for
        // before its text is read.
        waitFor(() -> home.findViewById(R.id.tv_nickname) != null);
        assertEquals("李老师", text(home.getWindow().getDecorView(), R.id.tv_nickname));
        assertEquals("13800000002", text(home.getWindow().getDecorView(), R.id.tv_phone));
    }

    @Test
    public void personalDataShowsTheLoggedInTeacher() {
        teacher();
        View data = start(TeacherPersonalDataAty.class).getWindow().getDecorView();
        assertEquals("李老师", text(data, R.id.tv_name));
        assertEquals("女", text(data, R.id.tv_sex));
        assertEquals("13800000002", text(data, R.id.tv_phone));
        assertEquals("10", text(data, R.id.tv_education));
        // The expected birthday is the text before the first space of the same timestamp formatted
        // by DateUtils, so it matches whatever format the screen produces from that helper.
        assertEquals(DateUtils.parseFromTimestamp("315504000").split(" ")[0], text(data, R.id.tv_birthday));
    }
}
