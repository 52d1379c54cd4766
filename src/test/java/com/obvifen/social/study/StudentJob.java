/*
 * Gives the study tests a shared base: a login that writes book 11 into the user info as the
 * current book, and helpers for the question screen. doTopic and loaded wait until the pager has
 * at least one page. page selects an item before reading its fragment's view, and choose taps
 * option rows on that view by letter.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.adapter.FragmentAdapter;
import com.obvifen.social.main.LoginAty;

import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The student logged in with book 11 chosen, and what the question screens show. */
abstract class StudentJob extends JobTest {

    /** Logs the student in on the launcher; the study tab then makes the first book (11) the current one. */
    protected void logIn() {
        LoginAty login = logInWithoutHome("13800000001", "123456");
        Map<String, String> info = login.getUserInfo();
        // The info map is read, changed and saved back whole; writing bookId and bookName through
        // setUserInfo is what makes book 11 current.
        info.put("bookId", "11");
        info.put("bookName", "消防安全技术综合能力");
        login.setUserInfo(info);
    }

    /** Opens the question screen as its callers do, and waits for its questions. */
    protected DoTopicAty doTopic(Intent intent) {
        return loaded(start(DoTopicAty.class, intent));
    }

    protected DoTopicAty loaded(DoTopicAty aty) {
        waitFor(() -> pages(aty) > 0);
        return aty;
    }

    protected int pages(DoTopicAty aty) {
        return ((ViewPager) aty.findViewById(R.id.vp)).getAdapter().getCount();
    }

    /** The page of a question, shown. */
    protected View page(DoTopicAty aty, int i) {
        ViewPager vp = aty.findViewById(R.id.vp);
        vp.setCurrentItem(i);
        // An always-true condition is passed to waitFor so the pager gets a turn on item i before
        // that fragment's view is read.
        waitFor(() -> true);
        return ((FragmentAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /** Taps the options of a question's page by their letters. */
    protected void choose(DoTopicAty aty, int i, String letters) {
        ListView options = page(aty, i).findViewById(R.id.lv_options);
        for (char letter : letters.toCharArray()) {
            // Only rows that are current child views of the list are searched, so an option
            // scrolled out of view is never tapped. A letter with no matching row taps nothing.
            for (int row = 0; row < options.getChildCount(); row++) {
                View option = options.getChildAt(row);
                if (text(option, R.id.tv_number).equals(letter + "")) {
                    option.performClick();
                }
            }
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
