/*
 * Shows a paged, pull-to-refresh list from User.getTopicsByTopicIds, with an empty view when the
 * list holds nothing. page and limit are sent as strings. onHttpRequest loads the current page
 * behind a loading dialog, a refresh resets page to 1 and a load-more raises it. onHttpSucceed
 * routes replies by URL: a getTopicsByTopicIds reply replaces the list on page 1 or appends on
 * later pages, and a removeFavoriteTopic reply starts a fresh page-1 request. On failure, page
 * steps back only for list requests.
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
import com.obvifen.social.adapter.MineCollectionAdapter;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */

public class MineCollectionAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private MineCollectionAdapter adapter;
    private List<Map<String, String>> list;

    private User user;

    private int page = 1;   //当前页
    private int limit = 10; //分页大小

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_collection;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("我的收藏");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        adapter = new MineCollectionAdapter(this, Constants.TYPE_MINE_COLLECTION);
        lv_content.setAdapter(adapter);

        user = new User();

        // Holds the rows that are shown; page-1 replies replace it and later pages append to it.
        list = new ArrayList<>();

        // ll_empty is shown in place of the rows whenever the adapter has no items.
        lv_content.setEmptyView(ll_empty);

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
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
        user.getTopicsByTopicIds("" + page, "" + limit, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if(code.equals("0")) {
            if(response.url().contains("getTopicsByTopicIds")) {
                // When data comes back as the text "null", the reply is skipped: neither the list
                // nor the adapter changes, so the rows already shown stay.
                if(!map.get("data").equals("null")) {
                    if (page == 1) {
                        list = JsonParser.parseJSONArray(map.get("data"));
                    } else {
                        list.addAll(JsonParser.parseJSONArray(map.get("data")));
                    }
                    adapter.notifyDataSetChanged(list);
                }
            }
            // After a favorite is removed, the list is requested again from page 1 so the shown
            // list follows the server.
            if(response.url().contains("removeFavoriteTopic")) {

                // Resetting page first makes the follow-up reply replace the list instead of
                // appending to it.
                page = 1;
                user.getTopicsByTopicIds("" + page, "" + limit, this);

            }
        }else {
            showToast(msg);
            // a page that was not loaded is asked for again by the next load-more
            if(page > 1 && response.url().contains("getTopicsByTopicIds")) {
                page --;
            }
        }
        // These run for every reply, including a removeFavoriteTopic reply that has just started a
        // new request.
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Only list requests step page back, so a failed removeFavoriteTopic leaves page as it is.
        // For example, if page 2 fails, page drops to 1 and the next load-more asks for 2 again.
        if(page > 1 && response.url().contains("getTopicsByTopicIds")) {
            page --;
        }
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeLoad() {
        page ++;
        user.getTopicsByTopicIds("" + page, "" + limit, this);
    }

    @Override
    public void onSwipeRefresh() {
        // A refresh and the first load both use page 1, so a refresh replaces the list.
        page = 1;
        user.getTopicsByTopicIds("" + page, "" + limit, this);
    }
}
