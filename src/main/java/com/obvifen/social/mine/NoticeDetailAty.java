/*
 * Shows one notice in full. The base-class request hook reads the notice id from the intent extra
 * "id" and requests its detail with this activity as the callback. onHttpSucceed takes the first
 * element of the returned data array and fills in the title and formatted date. It adds one
 * full-width image view per thumbnail URL, then builds an HTML page from the excerpt, body and
 * source and loads it into the WebView.
 */
package com.obvifen.social.mine;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DateUtils;
import com.android.utils.StatusBar;
import com.bumptech.glide.Glide;
import com.obvifen.social.R;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.utils.WebViewUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class NoticeDetailAty extends BaseAty{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;


    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    @ViewInject(R.id.tv_notice_title)
    private TextView tv_notice_title;

    @ViewInject(R.id.tv_notice_date)
    private TextView tv_notice_date;


    @ViewInject(R.id.lv_imageGroup)
    private LinearLayout lv_imageGroup;


    @ViewInject(R.id.webView)
    private WebView webView;


    private String id;

    private User user;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_notice_detail;
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("公告详情");

        user = new User();


        StatusBar.setColor(NoticeDetailAty.this, NoticeDetailAty.this.getResources().getColor(R.color.colorCyan));
    }


    @OnClick(value = {R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                NoticeDetailAty.this.finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // The id is read from the intent at request time and kept in the field.
        id = getIntent().getStringExtra("id");
        user.getPortalPostDetail(id,this);
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");

        if (code.equals("0")) {
            String data = map.get("data");

            // The detail comes back as a JSON array, and only its first element is used.
            List<Map<String, String>> list = JsonParser.parseJSONArray(data);
            Map<String, String> listMap = list.get(0);

            String postTitle = listMap.get("postTitle");
            tv_notice_title.setText(postTitle);

            String postContent = listMap.get("postContent");
            String createTime = listMap.get("createTime");
            String postSource = listMap.get("postSource");
            String postExcerpt = listMap.get("postExcerpt");



            // createTime is a timestamp string that DateUtils turns into display text.
            tv_notice_date.setText(DateUtils.parseFromTimestamp(createTime));





            String more = listMap.get("more");

            // more is itself a JSON object string, and its thumbnail entry is a JSON list of image
            // URLs, so the data is parsed twice more.
            Map<String, String> moreMap = JsonParser.parseJSONObject(more);

            String thumbnail = moreMap.get("thumbnail");

            List<String> thumbnails = JsonParser.parseJSONList(thumbnail);

            for (String s :thumbnails ) {
                // URLs may carry JSON-escaped slashes, so each "\/" is turned into "/" before
                // logging and loading; for example, "a\/b.png" becomes "a/b.png".
                Log.e("zzzz",s.replace("\\/", "/"));
                ImageView imageView = new ImageView(NoticeDetailAty.this);
                // Each image fills the group's width, keeps its own height and gets 10 pixels of
                // padding above and below. The views are appended in list order.
                imageView.setPadding(0,10,0,10);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                Glide.with(this).load(s.replace("\\/", "/")).into(imageView);
                lv_imageGroup.addView(imageView);
            }

            // The excerpt and source wrap the body as paragraphs. postContent arrives
            // HTML-escaped, so it is unescaped to render as markup, e.g. "&lt;p&gt;" becomes
            // "<p>".
            String html = "<p>" + postExcerpt + "</p>" + StringEscapeUtils.unescapeHtml4(postContent) + "<p>" + postSource + "</p>";


            // Relative image sources are resolved against the site host
            if (html.contains("src=\"")){
                // The test covers the whole string: when any source already starts with http,
                // nothing is rewritten, and otherwise every src=" gets the host prefix.
                if (!html.contains("src=\"http")){
                    html = html.replace("src=\""  , "src=\"https://host.example/");
                }

            }


            // WebViewUtils renders the assembled markup at the shared content text size taken from
            // Constants.
            WebViewUtils.loadWebData(webView,html,Constants.MATERIAL_CONTENT_TEXT_SIZE);

        }else {
            showToast(msg);
        }

    }





}
