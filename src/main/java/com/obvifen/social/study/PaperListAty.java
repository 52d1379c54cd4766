/*
 * Lists the exam papers of the current book page by page. Depending on the "isRealPager" extra it
 * shows real past papers (type "1") or other papers (type "2"). onHttpRequest loads page 1 behind
 * a dialog, pull-down refresh resets page to 1, and pull-up asks for the next page. Every reply
 * lands in onHttpSucceed or onHttpFailure, which replace or extend list, step page back after a
 * later page does not load, and stop both spinners. The adapter receives the screen title and the
 * real-paper flag with each update.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.PaperAdapter;
import com.obvifen.social.api.Paper;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperListAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener,
        SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private PaperAdapter adapter;

    private Paper paper;
    private List<Map<String, String>> list;
    private List<Map<String, String>> realyList;
    private List<Map<String, String>> mnList;

    private boolean isRealPager;
    private String bookId;
    private int page = 1;
    private int limit = 20;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        list = new ArrayList<>();
        realyList = new ArrayList<>();
        mnList = new ArrayList<>();
        Intent intent = getIntent();
        // The book comes from the stored user info, not from the intent.
        bookId = getUserInfo().get("bookId");
        tv_title.setText(intent.getStringExtra("title"));
        isRealPager = intent.getBooleanExtra("isRealPager", false);

        paper = new Paper();
        adapter = new PaperAdapter(this);
        lv_content.setEmptyView(ll_empty);
        lv_content.setAdapter(adapter);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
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
        // Paper type "1" when isRealPager is true, "2" otherwise; the refresh and load requests
        // use the same mapping.
        paper.paperList(page + "", limit + "", bookId, isRealPager ? "1" : "2", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if (code.equals("0")) {
            // Page 1, from the first load or a refresh, replaces the rows; later pages are
            // appended.
            if (page == 1) {
                list = JsonParser.parseJSONArray(map.get("data"));
            } else {
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            adapter.notifyDataSetChanged(tv_title.getText().toString(), list, isRealPager);
        } else {
            showToast(msg);
            // Steps back after an error code so the next pull-up repeats the same page; page 1 is
            // kept.
            if (page > 1) page -= 1;
        }
        // Both spinners are cleared because the reply may answer either a refresh or a load.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        if (page > 1) page -= 1;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Reset to 1 so the reply replaces the list instead of appending to it.
        page = 1;
        paper.paperList(page + "", limit + "", bookId, isRealPager ? "1" : "2", this);
    }

    @Override
    public void onSwipeLoad() {
        // page is raised before the request and lowered again on failure, so the next load asks
        // for the page that failed.
        page += 1;
        paper.paperList(page + "", limit + "", bookId, isRealPager ? "1" : "2", this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_paper_list;
    }
}
