/*
 * Shows a paged, pull-to-refresh list of the posts the user has replied to. It reuses the
 * discussion list layout and hides the voice and search controls. onPrepare wires up the adapter,
 * the empty view and both swipe listeners. onHttpRequest, onSwipeRefresh and onSwipeLoad each send
 * the reply-list request for the current page, and onHttpSucceed or onHttpFailure then stops both
 * swipe indicators. The page field is shared by all of these methods and decides whether a
 * response replaces the list or extends it.
 */
package com.obvifen.social.teacher;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.CommunityDiscussAdapter;
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：我回复的帖子
 */

public class MineReplyPostFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.iv_voice)
    private ImageView iv_voice;
    @ViewInject(R.id.ll_search)
    private LinearLayout ll_search;
    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    /**
     * API helper created in onPrepare; every request passes this fragment as the response
     * callback.
     */
    private Community community;

    private List<Map<String, String>> list;
    private CommunityDiscussAdapter discussAdapter;

    /**
     * 1-based page number. It is sent with every request together with limit, the page size of 10.
     */
    private int page = 1;
    private int limit = 10;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_discuss;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        list = new ArrayList<>();
        community = new Community();
        iv_voice.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);

        discussAdapter = new CommunityDiscussAdapter(this);
        lv_content.setAdapter(discussAdapter);
        // The empty layout shows in place of the list whenever the adapter holds no rows.
        lv_content.setEmptyView(ll_empty);

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // Page and limit are sent as strings, built by concatenating them with "".
        community.getMyReplyCommunityList("" + page, "" + limit, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");

        // A code of "0" marks success. Any other code shows the server message as a toast and
        // leaves the list as it was.
        if (code.equals("0")) {
            // Page 1 replaces the whole list and later pages are appended. For example, after two
            // swipe loads page is 3, and its rows follow those of pages 1 and 2.
            if (page == 1) {
                list = JsonParser.parseJSONArray(map.get("data"));
            } else {
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            discussAdapter.notifyDataSetChanged(list);
        } else {
            showToast(msg);
        }
        // Both indicators are cleared whichever gesture started the request.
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
        // Advances to the next page before asking for it, so the response is appended rather than
        // replacing the list.
        page += 1;
        community.getMyReplyCommunityList("" + page, "" + limit, this);
    }

    @Override
    public void onSwipeRefresh() {
        // Resetting to 1 makes the next successful response replace the list instead of appending
        // to it.
        page = 1;
        community.getMyReplyCommunityList("" + page, "" + limit, this);
    }
}
