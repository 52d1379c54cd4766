/*
 * Base class for the mine-tab tests. It logs the student in, waits until the home screen's user
 * info holds book 11, opens the mine tab, taps an entry by view id and follows to the activity
 * that starts. The home field keeps the logged-in screen, so again can tap further entries
 * afterwards. openOffline points the app at an unreachable address only while the entry's screen
 * makes its first requests.
 */
package com.obvifen.social.mine;

import android.app.Activity;

import com.obvifen.social.main.AccountJobs;
import com.obvifen.social.study.StudentAty;

/** The student logged in, opening the entries of the mine tab once the study tab has chosen the first book (11). */
abstract class MineJob extends AccountJobs {

    protected StudentAty home;

    /** Logs the student in, opens the mine tab and taps the entry, then follows to the screen it starts. */
    protected <T extends Activity> T open(int entry, Class<T> screen) {
        home = logIn("13800000001", "123456", StudentAty.class);
        // Waiting for book 11 means the entry's screen opens with that book already chosen, which
        // the subclasses' expected rows rely on.
        waitFor(() -> "11".equals(home.getUserInfo().get("bookId")));
        openMineTab(home);
        return again(entry, screen);
    }

    /** As open, with the network down while the screen makes its first requests (they fail). */
    protected <T extends Activity> T openOffline(int entry, Class<T> screen) {
        home = logIn("13800000001", "123456", StudentAty.class);
        waitFor(() -> "11".equals(home.getUserInfo().get("bookId")));
        openMineTab(home);
        settle();
        // Port 1 on the loopback address refuses connections, so requests fail; settle before and
        // after bounds the failure to the screen's first requests, and restoring the address lets
        // later pulls succeed.
        System.setProperty("social.server", "http://127.0.0.1:1");
        T opened = again(entry, screen);
        settle();
        System.setProperty("social.server", server.address());
        return opened;
    }

    /** Taps the entry of the mine tab again and follows to the screen it starts. */
    protected <T extends Activity> T again(int entry, Class<T> screen) {
        home.findViewById(entry).performClick();
        return follow(screen);
    }
}
