/*
 * Checks knowledge-point filtering in two places: the reader's point button and the separate
 * points screen. Both paths end in MaterialContentAty, and the test reads the page text from its
 * WebView. The second test also adds rows to the store to make a section span two pages. It then
 * drives a pull-up with raw touch events to load the second page.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.widget.SwipeRequestLayout;
import com.google.gson.JsonObject;

import com.obvifen.social.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J21 a section's knowledge points filter its text, in the reader and from the points screen. */
public class KnowledgePointTest extends ReadingJob {

    @Test
    public void choosingAPointKeepsOnlyItsText() {
        logIn();
        MaterialContentAty reader = reader("1011");
        WebView web = reader.findViewById(R.id.webView);
        // This waits for text from the unfiltered section first, so that the later absence check
        // proves the filter worked and not that the page was still empty.
        waitFor(() -> page(web).contains("防消结合的方针"));
        reader.findViewById(R.id.btn_point).performClick();
        clickShown(reader.getWindow().getDecorView(), "消防工作的原则");
        // Two waits are needed here: one for the other point's text to go and one for the chosen
        // point's text to appear.
        waitFor(() -> !page(web).contains("防消结合的方针"));
        waitFor(() -> page(web).contains("政府统一领导、部门依法监管、单位全面负责、公民积极参与。"));
    }

    @Test
    public void thePointsScreenListsTheSectionsPointsAndOpensOne() {
        logIn();
        // The points screen is opened directly with a sectionId extra instead of through the
        // reader.
        MaterialPointAty points = start(MaterialPointAty.class, new Intent().putExtra("sectionId", "1011"));
        clickShown(points.getWindow().getDecorView(), "消防工作的原则");
        WebView web = follow(MaterialContentAty.class).findViewById(R.id.webView);
        waitFor(() -> page(web).contains("政府统一领导、部门依法监管"));
        assertFalse(page(web).contains("防消结合的方针"));

        // a section with more points than a page: pulling up at the bottom loads the rest
        for (int i = 1; i <= 21; i++) {
            JsonObject point = new JsonObject();
            point.addProperty("sectionId", "1021");
            point.addProperty("teachintPoint", "1");
            point.addProperty("teachintPoint2", "0");
            point.addProperty("teachingName", "防火间距要点" + i);
            server.store.table("teachings").add(point);
        }
        MaterialPointAty more = start(MaterialPointAty.class, new Intent().putExtra("sectionId", "1021"));
        ListView list = more.findViewById(R.id.lv_content);
        waitFor(() -> list.getAdapter().getCount() == 20);
        SwipeRequestLayout srl = more.findViewById(R.id.srl);
        ((ScrollView) srl.getChildAt(0)).scrollTo(0, 100000);
        float x = srl.getWidth() / 2f, y = srl.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the centre, moves up 80 px five times 10 ms apart, and lifts 400
        // px above the start.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 80 * i, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 400, 0));
        // Twenty rows plus the two left over gives 22 once the second page is appended.
        waitFor(() -> list.getAdapter().getCount() == 22);
        // Index 21 is the last of the 22 rows, so the newest added point ends the list.
        assertEquals("防火间距要点21", text(adapterRow(list, 21), R.id.tv_name));
    }
}
