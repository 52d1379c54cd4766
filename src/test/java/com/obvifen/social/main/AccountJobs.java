/*
 * Helpers shared by the account tests on top of JobTest. expectToast resets ShadowToast after each
 * match, so two waits in a row for the same text each need a new toast. inDialogs scans every
 * dialog Robolectric has seen shown, skips those no longer showing, and matches trimmed text
 * exactly. submit taps a button and then the 提交 button of the confirm dialog, which must already
 * be showing right after the tap.
 */
package com.obvifen.social.main;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obvifen.social.JobTest;
import com.obvifen.social.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the account and session job tests share: the mine tab, typing, toasts, dialogs. */
public abstract class AccountJobs extends JobTest {

    /** Opens the mine tab of a home screen and waits until its view is there. */
    protected void openMineTab(Activity home) {
        home.findViewById(R.id.rb_mine).performClick();
        // The tab's views are added after the click, so the wait on tv_exit ensures the tab is
        // built.
        waitFor(() -> home.findViewById(R.id.tv_exit) != null);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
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
            // getShownDialogs also holds dialogs since dismissed; only those still showing are
            // searched.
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
        // Returns the first match, in the order the dialogs were shown.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the button, then 提交 in the confirm dialog it opens. */
    protected void submit(Activity screen, int button) {
        screen.findViewById(button).performClick();
        inDialog("提交").performClick();
    }
}
