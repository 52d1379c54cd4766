/*
 * Lists the sprint exam papers for the user's current book. onPrepare wires the adapter, the empty
 * view and the swipe listener, and onSwipeRefresh requests a fixed page of up to 100 papers.
 * onHttpSucceed replaces the list only when the response URL contains "paperList", and the spinner
 * is cleared on every outcome.
 */
package com.obvifen.social.sprint;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.SprintPaperAdapter;
import com.obvifen.social.api.Sprint;
import com.obvifen.social.app.BaseFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考前冲刺模块
 */
public class SprintPaperFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    private SprintPaperAdapter adapter;
    private List<Map<String, String>> list;
    private Sprint sprint;
    /**
     * page stays 1, so each refresh reloads the same first 100 rows and replaces the list.
     */
    private int limit = 100;
    private int page = 1;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_sprint_paper;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        sprint = new Sprint();
        // Starts empty, so the empty view shows until the first reply arrives.
        list = new ArrayList<Map<String, String>>();

        adapter = new SprintPaperAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
    }

    @Override
    public void onHttpRequest() {
        // Shows the spinner; the actual call is made in onSwipeRefresh.
        super.onHttpRequest();
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> result = JsonParser.parseJSONObject(response.body());
        String code = result.get("code");
        String msg = result.get("msg");
        String url = response.url();
        if (code.equals("0")) {
            // Filters by URL so that replies from any other endpoint do not overwrite the paper
            // list.
            if (url.contains("paperList")) {
                list = JsonParser.parseJSONArray(result.get("data"));
                adapter.notifyDataSetChanged(list);
            }
        } else {
            showToast(msg);
        }
        // Runs after both a success and an error code; onHttpFailure covers transport failures.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // bookId is read on every refresh, so a change to the stored book takes effect on the next
        // pull.
        Map<String, String> userInfo = getUserInfo();
        String bookId = userInfo.get("bookId");
        sprint.paperList("" + page, "" + limit, bookId, this);
    }

}
