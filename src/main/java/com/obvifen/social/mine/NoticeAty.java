/*
 * Shows notices in a paged list with pull-to-refresh and pull-up loading. The first page is
 * fetched through the base-class request hook with a loading dialog, and later requests come from
 * the swipe callbacks without one. Every request passes this activity as the callback and uses the
 * shared page and limit fields. onHttpSucceed replaces the list for page 1 and appends to it for
 * later pages, and both the success and failure paths clear the refresh and load indicators.
 */
package com.obvifen.social.mine;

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
import com.obvifen.social.adapter.NoticeAdapter;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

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



    private User user;

    private NoticeAdapter adapter;

    /**
     * One-based page counter shared by all requests; limit is the fixed page size of 20.
     */
    private int page = 1;
    private int limit = 20;

    /**
     * Reassigned rather than cleared on page 1, so later pages append to the list built by the
     * most recent refresh.
     */
    private List<Map<String, String>> list = new ArrayList<>();


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_notice;
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("通知公告");

        StatusBar.setColor(NoticeAty.this, NoticeAty.this.getResources().getColor(R.color.colorCyan));

        user = new User();
        adapter = new NoticeAdapter(this);

        lv_content.setAdapter(adapter);

        // The ListView shows ll_empty instead of the list while the adapter has no rows.
        lv_content.setEmptyView(ll_empty);

        srl.setOnSwipeLoadListener(this);
        srl.setOnSwipeRefreshListener(this);

    }


    @OnClick(value = {R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                NoticeAty.this.finish();
                break;
        }
    }


    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        user.portalPostList(""+page,""+limit,this);
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");

        if (code.equals("0")) {

            if (page == 1) {
                list = JsonParser.parseJSONArray(map.get("data"));
            } else {
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }

            // The adapter is handed the whole accumulated list each time, not just the newly
            // loaded page.
            adapter.notifyDataSetChanged(list);

        }else{
            showToast(msg);
            // a page that was not loaded is asked for again by the next pull-up
            if (page > 1) {
                page = page - 1;
            }
        }
        srl.setRefreshing(false);
        srl.setLoading(false);

    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Transport failures roll the page back the same way as error codes do, and page 1 is
        // never lowered.
        if (page > 1) {
            page = page - 1;
        }
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeLoad() {
        // page is raised before the request and lowered again if it fails. For example, the second
        // pull-up asks for page 3 with limit 20.
        page = page + 1;
        user.portalPostList(""+page,""+limit,this);
    }

    @Override
    public void onSwipeRefresh() {
        // Resetting to 1 makes the reply replace the list, which drops any pages appended earlier.
        page = 1;
        user.portalPostList(""+page,""+limit,this);

    }
}
