/*
 * Shows the detail of a single disclosure or information item, chosen by the "id", "type" and
 * "title" intent extras. onPrepare stores these, and onHttpRequest calls the Sprint endpoint that
 * type 1 or type 2 selects. onHttpSucceed reads the first record in "data", fills the title,
 * content and description views, and turns the record's nested "list" of images into HTML for the
 * WebView. A non-zero response code shows the server's message as a toast instead.
 */
package com.obvifen.social.sprint;

import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.api.Sprint;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.utils.WebViewUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 考前冲刺
 */
public class SprintDetailAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_content_title)
    private TextView tv_content_title;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_describe)
    private TextView tv_describe;
    @ViewInject(R.id.web_image)
    private WebView web_image;


    /**
     * 1 selects disclosure detail and 2 selects information detail; the intent's value is used,
     * and 1 is the default when the extra is absent.
     */
    private int type;//数据传递

    private Sprint sprint;

    private String id;

    /**
     * Image records of the current item, each read for its "imgUri" key; set only while a type 1
     * or type 2 response is being handled.
     */
    private List<Map<String,String>> list;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_sprint_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText(getIntent().getStringExtra("title"));
        sprint = new Sprint();
        // The id is passed unchanged to the find-by-id call in onHttpRequest.
        id  = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type",1);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // Only types 1 and 2 send a request; any other value shows the loading dialog without
        // calling the API.
        switch (type) {
            case 1://考试披露 详情
                sprint.disclosureFindById(id,this);
                break;
            case 2://信息快递 详情
                sprint.informationFindById(id, this);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        // The body is flattened into string values, so "data" arrives as raw JSON text that is
        // parsed again below.
        Map<String, String> result = JsonParser.parseJSONObject(response.body());
        String code = result.get("code");
        String msg = result.get("msg");
        response.url();

        // "0" marks success; any other code skips rendering and shows msg.
        if (code.equals("0")) {
            // A missing "data" or the literal empty array "[]" leaves the views unchanged.
            if (result.get("data")!=null&&!result.get("data").equals("[]")) {
                //考试披露 数据
                if (type==1) {
                    List<Map<String, String>> data = JsonParser.parseJSONArray(result.get("data"));
                    // Only the first record is displayed, even if the array holds more.
                    Map<String, String> map = data.get(0);
                    String content_title =  map.get("disclosureTitle");
                    String content_describe = map.get("disclosureDescribe");
                    String content = map.get("disclosureContent");
                    tv_content_title.setText(content_title);
                    // The text arrives HTML-escaped. unescapeHtml4 turns, for example, "&lt;b&gt;"
                    // back into "<b>", and Html.fromHtml then renders it as styled text.
                    tv_content.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(content)));
                    tv_describe.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(content_describe)));
                    list = JsonParser.parseJSONArray(map.get("list"));
                }
                //信息快递 数据
                if (type==2) {
                    List<Map<String, String>> data = JsonParser.parseJSONArray(result.get("data"));
                    Map<String, String> map = data.get(0);
                    // Same layout as the disclosure branch, read from the information-prefixed
                    // keys.
                    String content_title =  map.get("informationTitle");
                    String content_describe = map.get("informationDescribe");
                    String content = map.get("informationContent");
                    tv_content_title.setText(content_title);
                    tv_content.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(content)));
                    tv_describe.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(content_describe)));
                    list = JsonParser.parseJSONArray(map.get("list"));
                }


                //解析图片
                StringBuffer sbBuffer = new StringBuffer("");
                // Each image record adds one full-width <img> followed by </p>; for example, two
                // records give two image tags, each followed by a closing tag, in list order.
                for(int i=0;i<ListUtils.getSize(list);i++){
                    sbBuffer.append("<img src=\""+list.get(i).get("imgUri")+"\" width = \"100%\" height=\"auto\"></img>");
                    sbBuffer.append("</p>");
                }
                // The concatenated markup is handed to the shared WebView helper, which draws
                // every image in the one WebView below the text.
                WebViewUtils.loadMaterialContentWebData(this, web_image, sbBuffer.toString(), 80, null);
            }
        } else {
            showToast(msg);
        }
    }
}
