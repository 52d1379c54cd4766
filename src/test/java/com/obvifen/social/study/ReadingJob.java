/*
 * Base of the reader tests: logging the student in and waiting for the study tab to settle,
 * opening the reader at a section of book 11, and reading back the HTML last given to the web
 * view.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.webkit.WebView;

import com.obvifen.social.JobTest;

import static org.robolectric.Shadows.shadowOf;

/** Base of the reading tests: the student logged in from the launcher, the reader's page. */
abstract class ReadingJob extends JobTest {

    /** Logs the student in; waits until the study tab has chosen the current book (消防安全技术综合能力, 11) and loaded. */
    StudentAty logIn() {
        StudentAty home = logIn("13800000001", "123456", StudentAty.class);
        // The user info holds bookId only once the study tab has picked the book. settle then lets
        // the tab's other replies land.
        waitFor(() -> "11".equals(home.getUserInfo().get("bookId")));
        settle();
        return home;
    }

    /** Opens the reader at a section of the current book as the review plan's rows do. */
    MaterialContentAty reader(String sectionId) {
        return start(MaterialContentAty.class, new Intent().putExtra("title", "消防安全技术综合能力")
                .putExtra("sectionId", sectionId).putExtra("bookId", "11").putExtra("type", 11));
    }

    /** The page last loaded into the web view. */
    static String page(WebView web) {
        // Before anything is loaded the result is empty, so contains checks in waits keep failing
        // instead of throwing.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
