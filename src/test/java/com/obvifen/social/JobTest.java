/*
 * Gives each Robolectric test a new local server on a port the system picks, points the app at it
 * through the social.server system property, and shuts both down once the test has settled. The
 * app's HTTP calls run on background OkHttp threads and their replies reach the main looper. So
 * waitFor keeps idling that looper while it polls a condition, and settle waits until no OkHttp
 * thread is alive. On top of this sit helpers that: start screens the way the app started them;
 * log in by password or with a hand-built WeChat reply; find fragments, rows and views by class or
 * text; and drive taps, list scrolling and a load-more drag.
 */
package com.obvifen.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.dialog.Dialog;
import com.google.gson.JsonObject;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.study.StudentAty;
import com.obvifen.social.study.StudyFgt;
import com.obvifen.social.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.Server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh server stand-in on a free local port for each test, the app pointed at it through
 * the address setting, and helpers to wait for replies, to follow the screens the app starts, to log in on the
 * launcher and to read and tap what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected Server server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so tests do not collide with each other or
        // with another running server.
        server = Server.start(0);
        System.setProperty("social.server", server.address());
    }

    @After
    public void stopServer() {
        // Settles first so that no request still on its way hits a stopped server, or replies into
        // the next test.
        settle();
        server.stop();
        System.clearProperty("social.server");
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on it), for at most 30 s. */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time; idling the looper does not move it, so real network
        // threads get the full 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idles before the first check, so even a condition that already holds lets queued
            // main-looper work run once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is what ends the loop on timeout.
                fail("timed out");
            }
            try {
                // Short sleeps give the network threads time to run between idles without spinning
                // the CPU.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the requests on their way finish while the server is up: late replies would reach the next test's looper. */
    protected void settle() {
        // One quiet moment is not enough, because idling can run callbacks that start new
        // requests; the loop repeats until the threads are still quiet after the final idle.
        do {
            waitFor(JobTest::quiet);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!quiet());
    }

    /** Lets the replies to requests already sent land (some screens ask twice; the stand-in answers in milliseconds). */
    protected void letRepliesLand() {
        // Half a second of real time with the looper idled all along; a screen that sends a second
        // request after the first reply gets that one answered too.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Counts only live threads named exactly OkHttp as requests in progress; threads with any
     * other name are ignored.
     */
    private static boolean quiet() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("OkHttp") && thread.isAlive()) {
                return false;
            }
        }
        return true;
    }

    /** Starts a screen as the app would, with the intent given. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Setting the class makes both a fresh intent and one taken from nextStarted target this
        // screen; setup takes it through create, start and resume and makes it visible.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** The intent of the next screen the app started, or null. */
    protected Intent nextStarted() {
        // Each call removes one entry from the application's record of started activities, so
        // reading it uses that intent up.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts a screen, and starts it with the app's intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        // A one-element array lets the lambda keep the intent it took; calling nextStarted again
        // would return the following one instead.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        // An intent with no component fails here before the class name is compared.
        assertNotNull(next[0].getComponent());
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, next[0]);
    }

    /** Types the mobile and password on the launcher and taps 登录; the launcher. */
    protected LoginAty submitLogin(String mobile, String pwd) {
        // Each call builds a new launcher; the login request is only sent here, not waited for.
        LoginAty login = start(LoginAty.class);
        ((TextView) login.findViewById(R.id.et_account)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in on the launcher with mobile and password and follows it to the home screen it opens. */
    protected <T extends Activity> T logIn(String mobile, String pwd, Class<T> home) {
        submitLogin(mobile, pwd);
        return follow(home);
    }

    /** Logs in on the launcher and waits until it starts the home screen, without opening it; the launcher. */
    protected LoginAty logInWithoutHome(String mobile, String pwd) {
        LoginAty login = submitLogin(mobile, pwd);
        // Takes the started intent off the record, so a later follow would wait for yet another
        // screen.
        waitFor(() -> nextStarted() != null);
        return login;
    }

    /**
     * Taps WeChat on the launcher and hands the entry activity the WeChat app's reply once the user of this open id
     * agrees, as the SDK would; the launcher.
     */
    protected LoginAty submitWeChatLogin(String openId) {
        LoginAty login = start(LoginAty.class);
        // The tap only starts the sign-in request; the reply the WeChat app would send is built
        // here, with a code the server hands out for this open id.
        login.findViewById(R.id.iv_wx).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.wxAuthCode(openId);
        // errCode keeps its default of 0, which is ERR_OK, so onResp goes straight on to the token
        // request, and then the user-info request, against the local server.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        return login;
    }

    /** Logs in with WeChat on the launcher and follows it to the home screen it opens. */
    protected <T extends Activity> T logInWithWeChat(String openId, Class<T> home) {
        submitWeChatLogin(openId);
        return follow(home);
    }

    /** Logs the student in from the launcher and waits until the study tab shows the current book. */
    protected StudentAty logInToStudyTab() {
        // Uses the seeded student account; tv_title has text once the current book has loaded.
        StudentAty home = logIn("13800000001", "123456", StudentAty.class);
        // Looks the fragment up again on every poll, because it may not exist yet on the first
        // ones.
        waitFor(() -> fragment(home, StudyFgt.class) != null && text(fragment(home, StudyFgt.class).getView(), R.id.tv_title).length() > 0);
        return home;
    }

    /** The user's row in the stand-in's store, for setting up what other jobs would have done. */
    protected JsonObject user(String mobile) {
        return server.store.find("users", "mobile", mobile);
    }

    /** The screen's fragment of the class, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Searches only the top-level fragments of the support manager, not child fragments; the
        // first match in list order wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        // Throws if the id is not in the tree or is not a TextView, so the test fails at once.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list's row at the position, once the list shows it. */
    protected View row(ListView list, int position) {
        // Only rows the list has laid out are children, and position is a child index; it equals
        // the adapter position only while the list is scrolled to the top.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The row the list's adapter makes for the position, whether the list shows it or not. */
    protected static View adapterRow(ListView list, int position) {
        // Builds a new row with no view to reuse, so rows the list has not shown can still be read
        // or tapped through their own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    /** The first view in the tree that matches, or null. */
    protected static View find(View view, Predicate<View> match) {
        // Depth-first, a parent before its children, hidden views included.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view whose text is the given one, or null. */
    protected static View findShown(View view, String text) {
        // A hidden or gone view hides its whole subtree, so the search does not go below it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Needs an exact match of the whole text; buttons and edit fields can match too, since
        // they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the text shows, then taps it (or the row it is in). */
    protected void clickShown(View root, String text) {
        waitFor(() -> findShown(root, text) != null);
        View view = findShown(root, text);
        // Climbs to the nearest clickable ancestor, such as a row around a label; throws if
        // nothing up to the root is clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the entry of the study tab's menu grid that has the label. */
    /** Scrolls the list to its end and drags a finger up over its pull-to-refresh layout, as a load-more gesture. */
    protected void loadMore(ListView list) {
        // Jumps to the last row, then waits until the list can no longer scroll down.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        // The drag goes to the list's parent, which is the pull-to-refresh layout in the screens
        // that call this.
        View view = (View) list.getParent();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the centre, five moves of 80 px upward each, then up 400 px above the start
        // after 60 ms: one steady upward drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 80 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    protected static void openGridEntry(View root, String label) {
        // Throws if no view has the label; it then climbs to the first ancestor with a click
        // listener, which may be the label itself.
        View view = find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(label));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The content of the latest dialog of the framework (accuracy, feedback, add note, pay hint...), once shown. */
    protected View dialog() {
        // Only the framework's Dialog subclass counts; if a platform dialog was shown last, the
        // wait goes on until it times out.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing());
        return ((Dialog) ShadowDialog.getLatestDialog()).contentView;
    }
}
