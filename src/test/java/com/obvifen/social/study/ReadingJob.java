package com.obvifen.social.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.main.LoginAty;

import org.junit.After;

import static org.robolectric.Shadows.shadowOf;

/** Base of the reading tests: the student logged in from the launcher, views found by their text, the reader's page. */
abstract class ReadingJob extends JobTest {

    /** Lets the requests on their way finish while the server is up: late replies would reach the next test's looper. */
    @After
    public void settle() {
        do {
            waitFor(ReadingJob::quiet);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!quiet());
    }

    private static boolean quiet() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("OkHttp") && thread.isAlive()) {
                return false;
            }
        }
        return true;
    }

    /** Logs the student in; waits until the study tab has chosen the current book (消防安全技术综合能力, 11) and loaded. */
    StudentAty logIn() {
        LoginAty login = start(LoginAty.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        StudentAty home = follow(StudentAty.class);
        waitFor(() -> "11".equals(home.getUserInfo().get("bookId")));
        settle();
        return home;
    }

    /** Opens the reader at a section of the current book as the review plan's rows do. */
    MaterialContentAty reader(String sectionId) {
        return start(MaterialContentAty.class, new Intent().putExtra("title", "消防安全技术综合能力")
                .putExtra("sectionId", sectionId).putExtra("bookId", "11").putExtra("type", 11));
    }

    /** The shown view whose text is the given one, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the text shows, then taps it (or the row it is in). */
    void click(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The page last loaded into the web view. */
    static String page(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
