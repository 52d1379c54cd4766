/*
 * Drives the study tab's 考前冲刺 entry through its pay hint into PayAty, then checks the listed
 * books, the running total and the orders the server's store receives when payment fails. Two taps
 * on the entry show two hints, and cancelling one must leave the other open. payFails taps one pay
 * button, waits for the failure toast and counts the stored orders. Each attempt therefore proves
 * it adds exactly one order even though nothing is paid.
 */
package com.obvifen.social.study;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J35 paying from the pay hint: books and prices, the order, and the billing stand-ins that never pay. */
public class PayTest extends JobTest {

    /**
     * The toast shadow is reset first, so the wait can only be met by this click's toast and not
     * one left from an earlier attempt. orders is the expected total of rows in the orders table
     * afterwards, not the number added.
     */
    private void payFails(PayAty pay, int button, int orders) {
        ShadowToast.reset();
        pay.findViewById(button).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, server.store.table("orders").size());
    }

    @Test
    public void aSprintOrderIsMadeButNotPaid() {
        View study = fragment(logInToStudyTab(), StudyFgt.class).getView();
        // tapped twice, two pay hints show: the first one's 取消 closes that one
        openGridEntry(study, "考前冲刺");
        openGridEntry(study, "考前冲刺");
        List<Dialog> hints = new ArrayList<>();
        // The list is rebuilt on each poll because the hints appear asynchronously. Only showing
        // dialogs that have a message view count, which separates the two pay hints from any other
        // dialog.
        waitFor(() -> {
            hints.clear();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.tv_msg) != null) {
                    hints.add(shown);
                }
            }
            return hints.size() == 2;
        });
        hints.get(0).findViewById(R.id.tv_cancel).performClick();
        assertFalse(hints.get(0).isShowing());
        assertTrue(hints.get(1).isShowing());
        // Submitting from the hint still showing opens PayAty.
        dialog().findViewById(R.id.tv_submit).performClick();
        PayAty pay = follow(PayAty.class);
        View screen = pay.getWindow().getDecorView();
        assertEquals("缴费", text(screen, R.id.tv_title));
        View bar = (View) pay.findViewById(R.id.tv_wx).getParent();
        ListView books = pay.findViewById(R.id.lv_content);
        assertEquals("¥598.0", text(row(books, 0), R.id.tv_price));
        assertEquals("消防安全案例分析", text(row(books, 2), R.id.cb_book));

        // With no book ticked the total is zero, so paying is refused and no order is made.
        pay.findViewById(R.id.tv_zfb).performClick();
        assertEquals("缴费金额为0不需要支付", ShadowToast.getTextOfLatestToast());
        // Row 0 is ticked by its checkbox and row 2 by a tap on the row, so both ways select. With
        // row 0 at 598.0, a total of 1096.0 leaves 498.0 for the third book.
        row(books, 0).findViewById(R.id.cb_book).performClick();
        row(books, 2).performClick();
        assertEquals("¥1096.0", text(bar, R.id.tv_price));

        payFails(pay, R.id.tv_zfb, 1);
        // The order stores the ticked books' ids joined by a comma, and the amount with two
        // decimals.
        JsonObject order = server.store.find("orders", "bookIds", "11,13");
        assertEquals("2", Store.str(order, "type"));
        assertEquals("1096.00", Store.str(order, "amount"));
        // The other channel creates a second order instead of reusing the first. After both
        // failures the screen stays open and the user's paid list is still empty.
        payFails(pay, R.id.tv_wx, 2);
        assertFalse(pay.isFinishing());
        assertEquals(0, Store.userList(user("13800000001"), "paid").size());
    }
}
