/*
 * Loads a fixed download page into a WebView when the screen is prepared, using the WebLoader
 * builder.
 */
package com.obvifen.social.study;

import android.webkit.WebView;

import com.android.annotation.ViewInject;
import com.android.utils.WebLoader;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;

public class VersionAty extends BaseAty {

    @ViewInject(R.id.wb_content)
    private WebView wb_content;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_version;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // The page is loaded once here; nothing else in this class navigates the view.
        new WebLoader.Builder(wb_content)
                .url("https://test.example:8084/download/down.html")
                .build();
    }
}
