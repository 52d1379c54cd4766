/*
 * Lists either disclosures or information items, selected by the integer "type" argument that the
 * host activity sets before the fragment is added. onPrepare reads the type and the user's bookId,
 * then wires the adapter, the empty view and the swipe listener. onSwipeRefresh is the only method
 * in this class that calls the Sprint API, picking the disclosure or information endpoint by type.
 * The reply comes back to onHttpSucceed, which replaces the list and hands it to the adapter
 * together with the type.
 */
package com.obvifen.social.sprint;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.SprintOtherAdapter;
import com.obvifen.social.api.Sprint;
import com.obvifen.social.app.BaseFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考试披露/信息快递列表
 */
public class SprintOtherFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    private SprintOtherAdapter adapter;
    private List<Map<String, String>> list;
    /**
     * Read once in onPrepare from the stored user info, so a book change made later is not picked
     * up until the fragment is prepared again.
     */
    private String bookId;
    private Sprint sprint;

    /**
     * Never changed here, so every request asks for page 1 with at most 100 rows and the list is
     * replaced, not appended.
     */
    private int page = 1;
    private int limit = 100;
    private int type;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_sprint_other;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        sprint = new Sprint();
        list = new ArrayList<Map<String, String>>();

        Map<String, String> userInfo = getUserInfo();
        bookId = userInfo.get("bookId");

        //type 1.考试披露2.信息快递
        type = getArguments().getInt("type");

        adapter = new SprintOtherAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);

    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);

    }

    /**
     * Shows the refresh spinner; the request itself is sent from onSwipeRefresh.
     */
    @Override
    public void onHttpRequest() {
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
            // Only replies from the disclosure or information endpoints replace the list; the type
            // is passed along so the adapter can choose which keys to show.
            if (url.contains("disclosure") || url.contains("information")) {
                list = JsonParser.parseJSONArray(result.get("data"));
                adapter.notifyDataSetChanged(list, type);
            }
        } else {
            showToast(msg);
        }
        // Cleared after both the success and the error-code paths, and in onHttpFailure, so the
        // spinner does not stay on.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Types other than 1 and 2 send no request.
        switch (type) {
            case 1://考试披露
                sprint.disclosure("" + page, "" + limit, bookId, this);
                break;
            case 2://信息快递
                sprint.information("" + page, "" + limit, bookId, this);
                break;
        }
    }
}
