/*
 * Shows a paged list of teaching points for one section, whose id arrives as the "sectionId"
 * intent extra. onPrepare attaches the adapter and the pull-up listener. onHttpRequest fetches the
 * first page behind a loading dialog, and onSwipeLoad raises page and fetches the next one. Both
 * requests answer through onHttpSucceed or onHttpFailure, which merge the rows into list and lower
 * page again when a later page does not load, so the next pull-up asks for that page once more.
 */
package com.obvifen.social.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.MaterialPointAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialPointAty extends BaseAty implements SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private Index index;
    private List<Map<String, String>> list;
    private MaterialPointAdapter adapter;

    /**
     * Page number sent to listTeaching as a string. It starts at 1, and each pull-up adds one
     * before the request.
     */
    private int page = 1;
    /**
     * Rows asked for per page, sent as a string alongside page.
     */
    private int limit = 20;
    private String sectionId;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("知识点");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        index = new Index();
        list = new ArrayList<>();
        sectionId = getIntent().getStringExtra("sectionId");
        adapter = new MaterialPointAdapter(this);
        lv_content.setAdapter(adapter);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v) {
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
        index.listTeaching(page + "", limit + "", sectionId, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // The body is parsed into a flat map whose "data" value is still JSON array text, so it is
        // parsed a second time into rows below; code "0" marks success.
        if (code.equals("0")) {
            // Page 1 replaces the whole list; a later page, loaded by pulling up, is appended.
            if (page == 1) {
                list = JsonParser.parseJSONArray(map.get("data"));
            } else {
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            adapter.notifyDataSetChanged(list);
        } else {
            showToast(msg);
            // On an error code the page is stepped back so pulling up again repeats it. Page 1 is
            // never lowered, so page stays at least 1.
            if (page > 1) {
                page--;
            }
        }
        // Stops the pull-up spinner after success and after an error code alike.
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        if (page > 1) {
            page--;
        }
        srl.setLoading(false);
    }

    @Override
    public void onSwipeLoad() {
        page++;
        index.listTeaching(page + "", limit + "", sectionId, this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_material_point;
    }
}
