package com.obvifen.social.study;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvifen.social.R;
import com.obvifen.social.widget.ThinkMapView;
import com.obvifen.social.widget.ThinkNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26 browse the mind map, open a point and export the map; the chapter tree of ThinkMapAty. */
public class MindMapTest extends ReadingJob {

    @Test
    public void expandsTheMapOpensAPointAndExports() {
        StudentAty home = logIn();
        clickShown(home.getWindow().getDecorView(), "思维导图");
        MindMapAty map = follow(MindMapAty.class);
        View root = map.getWindow().getDecorView();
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

        clickShown(root, "单位消防安全职责");
        MaterialContentAty reader = follow(MaterialContentAty.class);
        assertEquals("单位消防安全职责", reader.getIntent().getStringExtra("thinkPointName"));
        waitFor(() -> page(reader.findViewById(R.id.webView)).contains("单位的主要负责人是本单位的消防安全责任人。"));

        // Robolectric has no PDF engine (PdfDocument reports "document is closed!"), so the export shows its failure
        map.findViewById(R.id.tv_menu).performClick();
        waitFor(() -> "导出成功失败：document is closed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTreeShowsTheBooksChaptersAndSectionsAndOpensOne() {
        logIn();
        ThinkMapAty tree = start(ThinkMapAty.class);
        ThinkMapView view = tree.findViewById(R.id.thinkMap);
        waitFor(() -> view.getOriginNode() != null);
        ThinkNode book = view.getOriginNode();
        assertEquals("消防安全技术综合能力", book.getText());
        assertEquals("第二章 建筑防火检查", book.getChildren().get(1).getText());
        ThinkNode section = book.getChildren().get(0).getChildren().get(1);
        assertEquals("第二节 消防安全责任", section.getText());
        float x = (section.getLtX() + section.getRbX()) / 2, y = (section.getLtY() + section.getRbY()) / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        MaterialContentAty reader = follow(MaterialContentAty.class);
        waitFor(() -> page(reader.findViewById(R.id.webView)).contains("单位的主要负责人是本单位的消防安全责任人。"));
        tree.findViewById(R.id.iv_back).performClick();
        assertTrue(tree.isFinishing());
    }
}
