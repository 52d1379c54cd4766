/*
 * Shows the posts still waiting for a reply as a paged, pull-to-refresh list with its own layout
 * and adapter. onHttpRequest, onSwipeRefresh and onSwipeLoad each ask for the no-reply list at the
 * current page, with 10 rows per page. The shared page field then decides in onHttpSucceed whether
 * the rows replace the list or extend it. Success and failure both stop the refresh and load
 * indicators.
 */
package com.obvifen.social.teacher;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.CommunityWaitingAdapter;
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：待回复的帖子
 */

public class WaitingPostFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private Community community;

    private List<Map<String, String>> list;
    /**
     * Adapter that receives the whole list on each successful response.
     */
    private CommunityWaitingAdapter discussAdapter;

    private int page = 1;
    private int limit = 10;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_waiting_post;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        list = new ArrayList<>();
        community = new Community();
        discussAdapter = new CommunityWaitingAdapter(this);
        lv_content.setAdapter(discussAdapter);
        // The empty layout is shown while the adapter has no rows.
        lv_content.setEmptyView(ll_empty);

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        community.getCommunityNoReplyList("" + page, "" + limit, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");

        // Code "0" is success. Any other code shows the message as a toast and leaves the list
        // untouched.
        if (code.equals("0")) {
            if (page == 1) {
                // Page 1 replaces the list. With page 3, for example, the new rows are appended
                // after those of pages 1 and 2.
                list = JsonParser.parseJSONArray(map.get("data"));
            } else {
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            discussAdapter.notifyDataSetChanged(list);
        } else {
            showToast(msg);
        }
        // Cleared after the initial request as well as after both swipe gestures.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeLoad() {
        // Incremented before the request, so the response is appended.
        page += 1;
        community.getCommunityNoReplyList("" + page, "" + limit, this);
    }

    @Override
    public void onSwipeRefresh() {
        // Reset to 1, so the next successful response replaces the list.
        page = 1;
        community.getCommunityNoReplyList("" + page, "" + limit, this);
    }
}
