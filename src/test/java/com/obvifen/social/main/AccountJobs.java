package com.obvifen.social.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the account and session job tests share: logging in through the login screen, typing, toasts, dialogs. */
public abstract class AccountJobs extends JobTest {

    /** Logs in through the login screen and follows it to the home screen it opens. */
    protected <T extends Activity> T logIn(String mobile, String pwd, Class<T> home) {
        LoginAty login = start(LoginAty.class);
        type(login, R.id.et_account, mobile);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        return follow(home);
    }

    /** Opens the mine tab of a home screen and waits until its view is there. */
    protected void openMineTab(Activity home) {
        home.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> home.findViewById(R.id.tv_exit) != null);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text (then forgets the toasts, so the next wait needs a new one). */
    protected void expectToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The views showing this text in the dialogs on screen. */
    protected static List<View> inDialogs(String text) {
        List<View> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? find(dialog.getWindow().getDecorView(),
                    v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) : null;
            if (view != null) {
                found.add(view);
            }
        }
        return found;
    }

    /** The view showing this text in a dialog on screen, or null. */
    protected static View inDialog(String text) {
        List<View> found = inDialogs(text);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first view in the tree that matches, or null. */
    protected static View find(View view, Predicate<View> match) {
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

    /** Taps the button, then 提交 in the confirm dialog it opens. */
    protected void submit(Activity screen, int button) {
        screen.findViewById(button).performClick();
        inDialog("提交").performClick();
    }
}
