/*
 * Drives MaterialContentAty, the textbook reader. It opens a section from the chapter tab and
 * comes back to the saved scroll position, switches between the edited and original text, and
 * jumps through the directory popup. It also walks previous and next across chapters and starts,
 * pauses and resumes reading aloud. RenderedWebView gives the web view a page height so that a
 * scroll can be saved and restored. Many steps wait for or settle server replies before acting,
 * because a late reply would reset the views being checked.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.android.utils.WebLoader;
import com.obvifen.social.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J18 read a textbook section, J20 have it read aloud. */
public class ReaderTest extends ReadingJob {

    /** A page 2000 px high, as a device's web view would report it (Robolectric renders nothing). */
    @Implements(WebView.class)
    public static class RenderedWebView extends ShadowWebView {

        @Implementation
        protected int getContentHeight() {
            // With a fixed 2000 px height, a scroll of 100 px is a position the reader can save
            // and restore.
            return 2000;
        }

        @Implementation
        protected float getScale() {
            // A scale of 1 means the content height is used as reported, not scaled.
            return 1f;
        }
    }

    @Test
    @Config(shadows = RenderedWebView.class)
    public void readsASectionOfTheChapterListAndComesBackToTheSamePlace() {
        StudentAty home = logIn();
        View tab = home.getWindow().getDecorView();
        settle(); // the plan tab's replies land before the tab changes
        home.findViewById(R.id.rb_chapter).performClick();
        waitFor(() -> findShown(tab, "第一章 消防法及相关法律法规") != null);
        settle(); // a later reply to the list would fold the chapter back after it is expanded
        clickShown(tab, "第一章 消防法及相关法律法规");
        clickShown(tab, "第一节 消防法");
        // The one-element array lets the lambda keep the intent it found on the poll that returns
        // it.
        Intent[] opened = {null};
        waitFor(() -> (opened[0] = nextStarted()) != null);
        // The first reader is built from that intent and run through its whole life, so that
        // leaving it records the position the second opening restores.
        ActivityController<MaterialContentAty> first = Robolectric.buildActivity(MaterialContentAty.class, opened[0]).setup();
        WebView web = first.get().findViewById(R.id.webView);
        waitFor(() -> page(web).contains("消防工作贯彻预防为主、防消结合的方针。"));
        assertEquals("第一章 消防法及相关法律法规", text(first.get(), R.id.tv_name));
        assertEquals("第一节 消防法", text(first.get(), R.id.tv_section));
        web.scrollTo(0, 100); // 5% of the page
        first.get().findViewById(R.id.iv_back).performClick();
        // Pausing, stopping and destroying the first reader gives it its leaving callbacks.
        first.pause().stop().destroy();

        clickShown(tab, "第一节 消防法");
        MaterialContentAty reader = follow(MaterialContentAty.class);
        WebView page = reader.findViewById(R.id.webView);
        // The second opening restores scroll 100 and counts the section as studied.
        waitFor(() -> page.getScrollY() == 100 && text(reader, R.id.tv_study_chapter).equals("已学习:1"));
        assertEquals("总章节:3", text(reader, R.id.tv_total_chapter));
        // Each tap swaps between the two versions of the text, and the button's label names the
        // version now shown.
        reader.findViewById(R.id.btn_old).performClick();
        waitFor(() -> page(page).contains("第二条 消防工作贯彻预防为主") && text(reader, R.id.btn_old).equals("原版教材"));
        reader.findViewById(R.id.btn_old).performClick();
        waitFor(() -> page(page).contains("<p>消防工作贯彻预防为主") && text(reader, R.id.btn_old).equals("精编教材"));
        reader.findViewById(R.id.tv_text_increase).performClick();
        // One tap of text increase gives a zoom of 90, applied without waiting for a reply.
        assertEquals(90, page.getSettings().getTextZoom());

        // the directory: contents, and key points by importance
        waitFor(() -> {
            // The tap is repeated on every poll until a popup window exists, because one tap may
            // not show it yet.
            reader.findViewById(R.id.tv_menu).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The key points tab lists points by importance. Choosing one loads the section that holds
        // it, here 第二节.
        menu.findViewById(R.id.rb_important).performClick();
        clickShown(menu, "单位消防安全职责");
        waitFor(() -> page(page).contains("单位的主要负责人是本单位的消防安全责任人。"));
        assertEquals("第二节 消防安全责任", text(reader, R.id.tv_section));
        reader.findViewById(R.id.tv_menu).performClick();
        // The contents tab jumps across chapters to the second chapter's first section.
        clickShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "第一节 防火间距");
        waitFor(() -> page(page).contains("<img src=\"https://img.example/fire-distance.png\">"));
        assertEquals("第二章 建筑防火检查", text(reader, R.id.tv_name));

        // what the page's script reports when the picture is tapped
        ((WebLoader) shadowOf(page).getJavascriptInterface("webImage")).onImageClick("https://img.example/fire-distance.png");
        assertEquals("https://img.example/fire-distance.png", follow(ImageZoomAty.class).getIntent().getStringExtra("url"));

        // on the original textbook a section chosen in the directory shows there, and next goes on in its chapter
        reader.findViewById(R.id.btn_old).performClick();
        waitFor(() -> page(page).contains("建筑之间的防火间距"));
        reader.findViewById(R.id.tv_menu).performClick();
        clickShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "第一节 消防法");
        waitFor(() -> page(page).contains("第二条 消防工作贯彻预防为主"));
        // From the original text, next moves to the following section of the same chapter.
        reader.findViewById(R.id.btn_next).performClick();
        waitFor(() -> page(page).contains("第十六条 机关"));
        assertEquals("第二节 消防安全责任", text(reader, R.id.tv_section));
        // on the knowledge points too
        reader.findViewById(R.id.btn_point).performClick();
        waitFor(() -> findShown(reader.getWindow().getDecorView(), "单位消防安全职责") != null);
        reader.findViewById(R.id.tv_menu).performClick();
        clickShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "第一节 防火间距");
        waitFor(() -> findShown(reader.getWindow().getDecorView(), "防火间距的确定") != null);
    }

    @Test
    public void previousAndNextGoAcrossChaptersAndStopAtTheEnds() {
        logIn();
        MaterialContentAty reader = reader("1011");
        WebView web = reader.findViewById(R.id.webView);
        // Both the text and the studied counter must have arrived.
        waitFor(() -> page(web).contains("消防工作的原则") && text(reader, R.id.tv_study_chapter).length() > 0);
        settle(); // the chapter list that previous and next walk arrives after the text
        reader.findViewById(R.id.btn_up).performClick();
        // At the first section, previous only shows a toast and loads nothing.
        assertEquals("已经是教材初始章节", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.btn_next).performClick();
        waitFor(() -> page(web).contains("单位的主要负责人"));
        assertEquals("第二节 消防安全责任", text(reader, R.id.tv_section));
        // The third section is the first of chapter two, so next crosses chapters.
        reader.findViewById(R.id.btn_next).performClick();
        waitFor(() -> page(web).contains("防火间距按相邻建筑外墙"));
        assertEquals("第二章 建筑防火检查", text(reader, R.id.tv_name));
        reader.findViewById(R.id.btn_next).performClick();
        // At the last section, next only shows a toast.
        assertEquals("已经是教材最后章节", ShadowToast.getTextOfLatestToast());
        // Previous crosses back into chapter one, landing on its last section.
        reader.findViewById(R.id.btn_up).performClick();
        waitFor(() -> page(web).contains("单位的主要负责人"));
        assertEquals("第一章 消防法及相关法律法规", text(reader, R.id.tv_name));
    }

    @Test
    public void readsTheSectionAloudUntilTheTabChanges() {
        logIn();
        MaterialContentAty reader;
        CheckBox voice;
        synchronized (server.store) { // the text's reply waits: ticked before any text shows, nothing is read
            reader = reader("1011");
            voice = reader.findViewById(R.id.cb_voice);
            voice.performClick();
        }
        // The tick is undone because there is no text yet to read.
        assertFalse(voice.isChecked());
        waitFor(() -> page(reader.findViewById(R.id.webView)).contains("消防工作的原则"));
        voice.performClick();
        // Each tap moves the engine through begin, pause and resume. Each state is seen in the log
        // messages.
        waitFor(() -> said("onSpeakBegin."));
        voice.performClick();
        waitFor(() -> said("onSpeakPaused."));
        voice.performClick();
        waitFor(() -> said("onSpeakResumed."));
        // Switching the text version stops reading and unticks the box.
        reader.findViewById(R.id.btn_old).performClick();
        assertFalse(voice.isChecked());
    }

    /** Whether the speech engine has reported the event to the app (MaterialTTS logs each). */
    private static boolean said(String event) {
        // Scans every log entry so far, so an event counts however long ago it was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(event)) {
                return true;
            }
        }
        return false;
    }
}
