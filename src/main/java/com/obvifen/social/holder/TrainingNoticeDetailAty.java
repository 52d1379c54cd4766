/*
 * Shows one training notice passed in as a serialized map under the "info" extra, reading its
 * postTitle, postContent and createTime. The HTML body is unescaped, its relative src paths are
 * made absolute, and it is rendered in the WebView. The plain content TextView is hidden, and the
 * timestamp is formatted as a date.
 */
package com.obvifen.social.holder;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.DateUtils;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.utils.WebViewUtils;

import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class TrainingNoticeDetailAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_notice_title)
    private TextView tv_notice_title;
    @ViewInject(R.id.tv_notice_content)
    private TextView tv_notice_content;
    @ViewInject(R.id.tv_notice_date)
    private TextView tv_notice_date;

    @ViewInject(R.id.webView)
    private WebView webView;

    private HashMap<String, String> info;
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_training_notice_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("培训通知");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        Intent intent = getIntent();
        info = (HashMap<String, String>) intent.getSerializableExtra("info");
        String postTitle = info.get("postTitle");
        String postContent = info.get("postContent");
        String createTime = info.get("createTime");

        tv_notice_title.setText(postTitle);
        // The content arrives with HTML entities escaped, for example "&lt;p&gt;" becomes "<p>",
        // so unescaping gives the WebView real markup.
        postContent = StringEscapeUtils.unescapeHtml4(postContent);
        // 资源地址为相对路径，补全服务器地址
        if(postContent.contains("src=\"")){
            // String.replace changes every occurrence, so each src=" attribute gets the prefix; a
            // src written with single quotes is left as it is.
            postContent = postContent.replace("src=\"", "src=\"" + "https://training.example/");
        }
        // The TextView is hidden because the body is shown in the WebView instead.
        tv_notice_content.setVisibility(View.GONE);
        WebViewUtils.loadWebData(webView, postContent, Constants.MATERIAL_CONTENT_TEXT_SIZE);
        tv_notice_date.setText(DateUtils.parseFromTimestamp(createTime));

    }

    @OnClick({R.id.iv_back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
