/*
 * Displays a text page fetched from the server. The screen title comes from the launching intent's
 * "title" extra, and onHttpRequest shows a loading dialog and calls User.agreement with this
 * activity as the callback. When the reply's code is "0", onHttpSucceed takes the "value" field of
 * the first data element and hands it to WebLoader to show in the WebView; any other code shows
 * the reply's msg as a toast.
 */
package com.obvifen.social.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.WebLoader;
import com.obvifen.social.R;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

/**
 * 用户协议
 */

public class WebAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.wb_content)
    private WebView wb_content;

    private User user;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_web;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        user = new User();
        // getStringExtra returns null when the caller sets no "title" extra.
        tv_title.setText(getIntent().getStringExtra("title"));
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        user.agreement(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if(code.equals("0")) {
            List<Map<String, String>> data = JsonParser.parseJSONArray(map.get("data"));
            // Only the first element is used, and an empty data array makes get(0) throw
            // IndexOutOfBoundsException.
            Map<String, String> item = data.get(0);
            WebLoader.Builder builder = new WebLoader.Builder(wb_content);
            builder.data(item.get("value"));
            builder.build();
        }else {
            showToast(msg);
        }
    }
}
