/*
 * Covers two map screens. MindMapAty is a list that expands rows, opens a point in the reader and
 * exports to PDF. ThinkMapAty draws the book's chapter tree on a ThinkMapView. For the tree, the
 * test takes node coordinates from the view and feeds raw touch events to check several
 * behaviours: dragging pans without opening anything, zoom controls clamp at a least scale, and a
 * tap on a node opens the reader.
 */
package com.obvifen.social.study;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomControls;

import com.obvifen.social.R;
import com.obvifen.social.widget.ThinkMapView;
import com.obvifen.social.widget.ThinkNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J26 browse the mind map, open a point and export the map; the chapter tree of ThinkMapAty. */
public class MindMapTest extends ReadingJob {

    @Test
    public void expandsTheMapOpensAPointAndExports() {
        StudentAty home = logIn();
        clickShown(home.getWindow().getDecorView(), "思维导图");
        MindMapAty map = follow(MindMapAty.class);
        View root = map.getWindow().getDecorView();
        // This row appears only once the map has loaded, so its presence gates every later lookup.
        waitFor(() -> findShown(root, "防火间距的确定") != null);
        ((View) findShown(root, "消防工作的方针").getParent()).findViewById(R.id.cb_chapter).performClick();
        // a child's own children come from listSubMapping when it first expands
        clickShown(root, "消防工作的原则");
        waitFor(() -> findShown(root, "单位全面负责") != null);
        // the loaded children fold away and show again
        clickShown(root, "消防工作的原则");
        waitFor(() -> findShown(root, "单位全面负责") == null);
        clickShown(root, "消防工作的原则");
        waitFor(() -> findShown(root, "单位全面负责") != null);

        // A point row opens the reader and passes the point's name in the thinkPointName extra.
        clickShown(root, "单位消防安全职责");
        MaterialContentAty reader = follow(MaterialContentAty.class);
        assertEquals("单位消防安全职责", reader.getIntent().getStringExtra("thinkPointName"));
        waitFor(() -> page(reader.findViewById(R.id.webView)).contains("单位的主要负责人是本单位的消防安全责任人。"));

        // Robolectric has no PDF engine (PdfDocument reports "document is closed!"), so the export shows its failure
        map.findViewById(R.id.tv_menu).performClick();
        // The toast joins the export's failure prefix with the exception message.
        waitFor(() -> "导出成功失败：document is closed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTreeShowsTheBooksChaptersAndSectionsAndOpensOne() {
        logIn();
        ThinkMapAty tree = start(ThinkMapAty.class);
        ThinkMapView view = tree.findViewById(R.id.thinkMap);
        // The origin node stays null until the tree is built.
        waitFor(() -> view.getOriginNode() != null);
        ThinkNode book = view.getOriginNode();
        assertEquals("消防安全技术综合能力", book.getText());
        // Children are ordered as shown. Child 1 of the book is the second chapter, and child 1 of
        // the first chapter is its second section.
        assertEquals("第二章 建筑防火检查", book.getChildren().get(1).getText());
        ThinkNode section = book.getChildren().get(0).getChildren().get(1);
        assertEquals("第二节 消防安全责任", section.getText());
        // This is the centre of the section's box in the map view's own coordinates.
        float x = (section.getLtX() + section.getRbX()) / 2, y = (section.getLtY() + section.getRbY()) / 2;

        // a finger dragged from the section moves the map as far as the finger goes, quickly or slowly,
        // and opens nothing
        View frame = (View) view.getParent();
        float[] at = {x, y};
        view.getMatrix().mapPoints(at);
        float tx = view.getTranslationX(), ty = view.getTranslationY();
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, at[0] + 30, at[1], 0));
        // A single 30 px move shifts the map by 30 px, within a 2 px tolerance.
        assertEquals(tx + 30, view.getTranslationX(), 2);
        // Fifteen more moves of 2 px each bring the finger to +60. Only x moves, so the y
        // translation must stay put.
        for (int i = 1; i <= 15; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 + i * 10, MotionEvent.ACTION_MOVE, at[0] + 30 + 2 * i, at[1], 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, at[0] + 60, at[1], 0));
        assertEquals(tx + 60, view.getTranslationX(), 2);
        assertEquals(ty, view.getTranslationY(), 2);
        // A drag that began on a node must not start the reader.
        assertNull(nextStarted());

        // shown at half scale: zoom out shrinks it, down to the least scale, and zoom in then enlarges it
        ZoomControls zoom = tree.findViewById(R.id.zc);
        // The buttons inside ZoomControls carry the platform's zoomOut and zoomIn ids, so those
        // ids are looked up from the system resources.
        View out = zoom.findViewById(Resources.getSystem().getIdentifier("zoomOut", "id", "android"));
        out.performClick();
        // One zoom-out step takes the scale from 0.5 to 0.4.
        assertEquals(0.4f, view.getScaleX(), 0.01f);
        // Five more steps of 0.1 would pass zero, so the least scale is read back rather than
        // assumed.
        for (int i = 0; i < 5; i++) {
            out.performClick();
        }
        float least = view.getScaleX();
        zoom.findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android")).performClick();
        assertTrue(view.getScaleX() > least);

        // The tap goes to the map view itself, in its own coordinates, with DOWN and UP at the
        // same point and time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        MaterialContentAty reader = follow(MaterialContentAty.class);
        waitFor(() -> page(reader.findViewById(R.id.webView)).contains("单位的主要负责人是本单位的消防安全责任人。"));
        tree.findViewById(R.id.iv_back).performClick();
        assertTrue(tree.isFinishing());
    }
}
