/*
 * Shows the standards and regulations list ten rows a page, with pull to refresh and pull-up
 * loading, and opens the search screen from the menu button. Each request goes through
 * Index.lawList with this activity as callback. onHttpSucceed replaces or extends the list and
 * hands it to the adapter, and both success and failure end the refresh and load indicators. The
 * page field is shared by all requests and moves back one step when a later page fails, so the
 * next load asks for the same page again.
 */
package com.obvifen.social.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obvifen.social.adapter.LawRegulationAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

public class LawRegulationAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;
    @ViewInject(R.id.iv_collection)
    private ImageView iv_collection;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private LawRegulationAdapter adapter;
    private Index index;
    /**
     * Current page, starting at 1; refresh resets it to 1 and load adds one before the request.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Stays null until the first successful response; the adapter receives this same list.
     */
    private List<Map<String, String>> list;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_law_regulation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("标准法规知识库");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        index = new Index();
        adapter = new LawRegulationAdapter(this);
        lv_content.setAdapter(adapter);
        // With no rows, the empty layout is shown in place of the list.
        lv_content.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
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

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // The first request uses the page field as it stands, which is 1 on a fresh screen.
        index.lawList(page + "", limit + "", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // Any code other than "0" shows the server message and keeps the current rows.
        if (code.equals("0")) {

            // Page 1 replaces the list, so a refresh discards old rows. Later pages append to it,
            // or start it when page 1 failed.
            if (page == 1 || list == null) {
                list = JsonParser.parseJSONArray(map.get("data"));
            } else {
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            adapter.notifyDataSetChanged(list);
        } else {
            showToast(msg);
            // Page 1 is never moved below 1, so a failed refresh asks for page 1 again.
            if (page > 1) {
                page--;
            }
        }
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Same rollback as for an error code, for requests that got no usable response.
        if (page > 1) {
            page--;
        }
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeLoad() {
        // page advances before the response arrives and goes back if the request fails.
        page++;
        index.lawList(page + "", limit + "", this);
    }

    @Override
    public void onSwipeRefresh() {
        // Resetting page to 1 makes the success handler replace the list instead of appending.
        page = 1;
        index.lawList(page + "", limit + "", this);
    }
}
