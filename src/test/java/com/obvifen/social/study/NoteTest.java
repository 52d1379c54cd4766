/*
 * Takes a note on selected text, edits it and deletes it, calling the page's script interface
 * directly to stand in for the selection menu. A saved note shows up as a link around the selected
 * text. Tapping that link through the WebViewClient opens the note dialog, where the note is
 * edited or deleted. Each change reloads the section and its notes.
 */
package com.obvifen.social.study;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.obvifen.social.R;
import com.obvifen.social.widget.SectionActionWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 take, edit and delete a note on selected text of the fine textbook. */
public class NoteTest extends ReadingJob {

    /**
     * This sentence must appear in section 1011's text, because every note step selects it.
     */
    private static final String SELECTED = "消防工作贯彻预防为主、防消结合的方针。";

    @Test
    public void takesEditsAndDeletesANoteOnSelectedText() {
        // the section's text ends after its last tag
        server.store.find("teachings", "teachingId", "2").addProperty("content", "<p>政府统一领导、部门依法监管。</p>单位全面负责。");
        logIn();
        MaterialContentAty reader = reader("1011");
        WebView web = reader.findViewById(R.id.webView);
        waitFor(() -> page(web).contains(SELECTED));
        // what the page's script hands over when 添加笔记 is chosen in the selection menu
        SectionActionWebView.ActionSelectInterface menu = (SectionActionWebView.ActionSelectInterface) shadowOf(web).getJavascriptInterface("SectionActionJS");
        // An empty selection is refused with a toast before any dialog opens.
        menu.onActionSelect("添加笔记", "");
        assertEquals("您没有选中内容", ShadowToast.getTextOfLatestToast());
        menu.onActionSelect("添加笔记", SELECTED);
        // Submitting an empty note is refused as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("笔记内容为空", ShadowToast.getTextOfLatestToast());

        menu.onActionSelect("添加笔记", SELECTED);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_content)).setText("方针：预防为主");
        add.findViewById(R.id.tv_submit).performClick();
        // A saved note wraps the selected sentence in a link.
        waitFor(() -> page(web).contains(">" + SELECTED + "</a>"));
        // a link of the text that is not a note is left to the web view
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/fire-law.html"));
        // Inserting the link must keep the text that follows the section's last tag.
        assertTrue(page(web).contains("</p>单位全面负责。"));

        EditText note = openNote(web);
        assertEquals("方针：预防为主", note.getText().toString());
        note.setText("方针：预防为主，防消结合");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mod).performClick();
        settle(); // the text and its notes reload
        assertEquals("方针：预防为主，防消结合", openNote(web).getText().toString());

        // Deleting the note removes its link but leaves the sentence in the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
        settle();
        assertFalse(page(web).contains("href="));
        assertTrue(page(web).contains(SELECTED));
    }

    /** Taps the note's link in the page; returns the text of the note dialog it opens. */
    private static EditText openNote(WebView web) {
        // The first href in the page is taken as the note's link. assertTrue fails the test if no
        // link exists.
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page(web));
        assertTrue(link.find());
        // Passing the href to shouldOverrideUrlLoading stands in for a tap on the link, which
        // opens the note dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        return ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
    }
}
