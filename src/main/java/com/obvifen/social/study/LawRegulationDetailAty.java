/*
 * Shows one standards or regulations post passed in the "postInfo" extra: its title in a text view
 * and its HTML body in a web view. The body has HTML entities decoded, becomes a placeholder when
 * it is the text "null", and gets the image host prefixed to its image sources when it holds no
 * absolute source. The menu button opens the search screen.
 */
package com.obvifen.social.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.adapter.LawRegulationAdapter;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.utils.WebViewUtils;
import com.obvifen.social.widget.MeasureWebView;

import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class LawRegulationDetailAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_post_title)
    private TextView tv_post_title;
    @ViewInject(R.id.wb_content)
    private MeasureWebView wb_content;
    @ViewInject(R.id.iv_collection)
    private ImageView iv_collection;

    private LawRegulationAdapter adapter;
    private HashMap<String, String> postInfo;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_law_regulation_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        tv_title.setText("标准法规知识库");
        // The extra is read as a HashMap of strings with "postTitle" and "postContent" keys;
        // without it the screen keeps its empty layout.
        postInfo = (HashMap<String, String>) getIntent().getSerializableExtra("postInfo");
        showPostInfo();
    }

    @OnClick({R.id.iv_back, R.id.iv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                startActivity(LawRegulationSearchAty.class, null);
                break;
        }
    }

    private void showPostInfo() {
        if (postInfo == null) {
            return;
        }
        tv_post_title.setText(postInfo.get("postTitle"));
        String content = postInfo.get("postContent");
        // Entities such as &lt; become real markup, so the web view renders tags instead of
        // showing them as text.
        content = StringEscapeUtils.unescapeHtml4(content);
        if (content.equals("null")) {
            content = "内容为空";
        }
        // Relative image paths are resolved against the image host
        if (!content.contains("src=\"http")) {
            // The check covers the whole body: one absolute src anywhere leaves every src as it
            // is, and otherwise every src gets the prefix.
            content = content.replace("src=\"", "src=\"https://test.example/");
        }

        WebViewUtils.loadLinkWebData("", wb_content, content);
    }

}
