package com.obvifen.social.mine;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvifen.social.main.AccountJobs;
import com.obvifen.social.study.StudentAty;

/** The student logged in, opening the entries of the mine tab once the study tab has chosen the first book (11). */
abstract class MineJob extends AccountJobs {

    protected StudentAty home;

    /** The student's row in the stand-in's store, for setting up what other jobs would have done. */
    protected JsonObject student() {
        return server.store.find("users", "mobile", "13800000001");
    }

    /** Logs the student in, opens the mine tab and taps the entry, then follows to the screen it starts. */
    protected <T extends Activity> T open(int entry, Class<T> screen) {
        home = logIn("13800000001", "123456", StudentAty.class);
        waitFor(() -> "11".equals(home.getUserInfo().get("bookId")));
        openMineTab(home);
        return again(entry, screen);
    }

    /** Taps the entry of the mine tab again and follows to the screen it starts. */
    protected <T extends Activity> T again(int entry, Class<T> screen) {
        home.findViewById(entry).performClick();
        return follow(screen);
    }

    /** The list's row at the position, once the list shows it. */
    protected View row(ListView list, int position) {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
