/*
 * Exercises the regulations library as a student screen and as the holder's tab, using regulations
 * added to the server store and gestures built from raw touch events. A row with an empty
 * createTime is added and removed around requests to make them fail. This checks that a failed
 * first page or failed load-more does not advance the paging. The student test then refreshes from
 * the top and opens a row in the detail screen.
 */
package com.obvifen.social.study;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;
import com.obvifen.social.JobTest;
import com.obvifen.social.R;
import com.obvifen.social.holder.HolderCertificateAty;
import com.obvifen.social.holder.LawRegulationFgt;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40 the standards and regulations library, for a student (grid 标准法规) and in the holder's tab. */
public class LawLibraryTest extends JobTest {

    /** Adds a regulation to the store, newer than the data file's. */
    private void addRegulation(String id, String title, long createTime) {
        // The fields are the ones the list and detail screens read. The category is fixed so every
        // row lands in the regulations list, and the content wraps the title so the detail page
        // can be checked against it.
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("categoryName", "法律法规");
        post.addProperty("postTitle", title);
        post.addProperty("postContent", "<p>" + title + "</p>");
        post.addProperty("createTime", String.valueOf(createTime));
        server.store.table("posts").add(post);
    }

    /** Drags a finger down (dy > 0) or up over the view, as a pull-to-refresh or load-more gesture. */
    private void pull(View view, float dy) {
        // The drag runs from the view's centre in five equal steps of dy/5, 10 ms apart, lifting
        // at dy. For example, dy = -400 moves 80 px up per step.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void studentPagesTheLibraryRefreshesItAndReadsARegulation() {
        logInWithoutHome("13800000001", "123456");
        // Ids 921 to 9210 get times 1600000001 to 1600000010, so 地方消防条例10 is the newest. These ten
        // rows fill page 1, which pushes the data file's two regulations onto page 2.
        for (int i = 1; i <= 10; i++) {
            addRegulation("92" + i, "地方消防条例" + i, 1600000000L + i);
        }
        // a row the server cannot sort makes its list request fail
        JsonObject broken = new JsonObject();
        broken.addProperty("categoryName", "法律法规");
        broken.addProperty("createTime", "");

        // the first page fails; pulling up afterwards still shows regulations
        server.store.table("posts").add(broken);
        LawRegulationAty failed = start(LawRegulationAty.class);
        // String.valueOf turns a missing toast into "null", so startsWith can be called before any
        // toast exists.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器错误"));
        // The broken row is removed before the pull so that the retried request succeeds.
        server.store.table("posts").remove(broken);
        pull(failed.findViewById(R.id.srl), -400);
        waitFor(() -> ((ListView) failed.findViewById(R.id.lv_content)).getAdapter().getCount() > 0);
        // Pending work from the first activity is allowed to finish before a second one starts.
        settle();

        LawRegulationAty library = start(LawRegulationAty.class);
        ListView list = library.findViewById(R.id.lv_content);
        SwipeRequestLayout srl = library.findViewById(R.id.srl);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("地方消防条例10", text(adapterRow(list, 0), R.id.tv_name));

        // at the bottom, pulling up loads page 2: the two regulations of the data file, oldest last;
        // a pull whose request fails leaves the next pull on page 2
        ((ScrollView) srl.getChildAt(0)).scrollTo(0, 100000);
        server.store.table("posts").add(broken);
        // Clearing toasts makes the next wait react only to a toast from this failing pull.
        ShadowToast.reset();
        pull(srl, -400);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        server.store.table("posts").remove(broken);
        pull(srl, -400);
        // Ten rows plus the data file's two gives 12, which shows the retry asked for page 2 again
        // and not page 3.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("建筑设计防火规范", text(adapterRow(list, 11), R.id.tv_name));

        // pulling down at the top starts again from page 1, with what was published meanwhile
        addRegulation("931", "新修订的消防条例", 1700000000L);
        ((ScrollView) srl.getChildAt(0)).scrollTo(0, 0);
        pull(srl, 400);
        // A refresh replaces the rows rather than appending to them. The count returns to 10, with
        // the new regulation (time 1700000000) first.
        waitFor(() -> list.getAdapter().getCount() == 10 && text(adapterRow(list, 0), R.id.tv_name).equals("新修订的消防条例"));

        // After the refresh, row 0 is the new regulation and rows 1 to 9 run from 地方消防条例10 down to
        // 地方消防条例2. That makes row 9 地方消防条例2.
        adapterRow(list, 9).performClick();
        LawRegulationDetailAty detail = follow(LawRegulationDetailAty.class);
        assertEquals("地方消防条例2", text(detail, R.id.tv_post_title));
        // The detail screen loads its HTML through loadDataWithBaseURL, and the stored postContent
        // is expected at the end of that data.
        String page = shadowOf((WebView) detail.findViewById(R.id.wb_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.endsWith("<p>地方消防条例2</p>"));
    }

    @Test
    public void holderReadsTheLibraryTabAndRefreshesIt() {
        HolderCertificateAty holder = logInWithWeChat("wx-open-holder", HolderCertificateAty.class);

        holder.findViewById(R.id.rb_law).performClick();
        // The tab's fragment is registered under its class name, and its view exists only after
        // the click has been processed.
        waitFor(() -> holder.getSupportFragmentManager().findFragmentByTag(LawRegulationFgt.class.getName()) != null);
        View tab = holder.getSupportFragmentManager().findFragmentByTag(LawRegulationFgt.class.getName()).getView();
        ListView list = tab.findViewById(R.id.lv_content);
        // Before any regulation is added in this test, the tab shows just the two from the data
        // file.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("中华人民共和国消防法", text(adapterRow(list, 0), R.id.tv_name));

        addRegulation("931", "新修订的消防条例", 1700000000L);
        // A downward pull refreshes the tab, and the newly published regulation becomes the first
        // of three rows.
        pull(tab.findViewById(R.id.srl), 400);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("新修订的消防条例", text(adapterRow(list, 0), R.id.tv_name));
    }
}
