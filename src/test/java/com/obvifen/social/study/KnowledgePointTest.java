package com.obvifen.social.study;

import android.content.Intent;
import android.webkit.WebView;

import com.obvifen.social.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** J21 a section's knowledge points filter its text, in the reader and from the points screen. */
public class KnowledgePointTest extends ReadingJob {

    @Test
    public void choosingAPointKeepsOnlyItsText() {
        logIn();
        MaterialContentAty reader = reader("1011");
        WebView web = reader.findViewById(R.id.webView);
        waitFor(() -> page(web).contains("防消结合的方针"));
        reader.findViewById(R.id.btn_point).performClick();
        clickShown(reader.getWindow().getDecorView(), "消防工作的原则");
        waitFor(() -> !page(web).contains("防消结合的方针"));
        waitFor(() -> page(web).contains("政府统一领导、部门依法监管、单位全面负责、公民积极参与。"));
    }

    @Test
    public void thePointsScreenListsTheSectionsPointsAndOpensOne() {
        logIn();
        MaterialPointAty points = start(MaterialPointAty.class, new Intent().putExtra("sectionId", "1011"));
        clickShown(points.getWindow().getDecorView(), "消防工作的原则");
        WebView web = follow(MaterialContentAty.class).findViewById(R.id.webView);
        waitFor(() -> page(web).contains("政府统一领导、部门依法监管"));
        assertFalse(page(web).contains("防消结合的方针"));
    }
}
