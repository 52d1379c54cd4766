/*
 * Lists community posts with paging and pull-to-refresh, and lets the user search them by typed
 * text. The type field records which query is active: 1 for the plain list and 2 for the search
 * with the saved content. onSwipeLoad and onSwipeRefresh repeat whichever query type names, using
 * the shared page and limit. onHttpSucceed treats responses from both queries the same way: it
 * replaces the list on page 1 and appends otherwise. Both result callbacks stop the swipe
 * indicators.
 */
package com.obvifen.social.teacher;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.CommunityDiscussAdapter;
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.utils.VoiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：社区帖子列表
 */

public class TeacherPostFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.iv_voice)
    private ImageView iv_voice;
    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private Community community;

    private List<Map<String, String>> list;
    private CommunityDiscussAdapter discussAdapter;

    private int page = 1;
    private int limit = 10;
    /**
     * Search text captured when the search button is pressed. It is reused for every later page of
     * that search.
     */
    private String content;
    /**
     * 1 means the plain list query and 2 the search query. Any other value makes the swipe
     * gestures send nothing.
     */
    private int type = 1;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_discuss;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        list = new ArrayList<>();
        community = new Community();
        discussAdapter = new CommunityDiscussAdapter(this);
        lv_content.setAdapter(discussAdapter);
        lv_content.setEmptyView(ll_empty);

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_menu, R.id.iv_voice})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                // Starting a search resets to page 1, so its results replace the current list. The
                // page size becomes 20 and stays 20 afterwards, for plain list requests as well.
                content = et_input.getText().toString();
                page = 1;
                limit = 20;
                type = 2;
                showLoadingDialog(LoadingMode.DIALOG);
                community.getCommunityList2("" + page, "" + limit, content, this);
                break;
            case R.id.iv_voice:
                // Hands the voice icon and the input field to VoiceUtils; this branch sends no
                // request.
                VoiceUtils.voiceParse(getContext(), iv_voice, et_input);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Switches back to the plain list, so later swipes no longer repeat the search.
        type = 1;
        showLoadingDialog(LoadingMode.DIALOG);
        community.getCommunityList("" + page, "" + limit, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");

        if (code.equals("0")) {
            // For example, a search first replaces the list with its page-1 rows (limit 20), and a
            // swipe load for page 2 then appends the next rows.
            if (page == 1) {
                list = JsonParser.parseJSONArray(map.get("data"));
            } else {
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            discussAdapter.notifyDataSetChanged(list);
        } else {
            showToast(msg);
        }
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
        // For example, after a search for "math", page becomes 2 and getCommunityList2 is asked
        // for page 2, limit 20, content "math".
        page += 1;
        switch (type) {
            case 1:
                community.getCommunityList("" + page, "" + limit, this);
                break;
            case 2:
                community.getCommunityList2("" + page, "" + limit, content, this);
                break;
            default:
                break;
        }

    }

    @Override
    public void onSwipeRefresh() {
        // Refresh keeps the active query type, so refreshing during a search reloads the search
        // from page 1.
        page = 1;
        switch (type) {
            case 1:
                community.getCommunityList("" + page, "" + limit, this);
                break;
            case 2:
                community.getCommunityList2("" + page, "" + limit, content, this);
                break;
            default:
                break;
        }
    }
}
