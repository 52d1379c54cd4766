/*
 * Shows the wrong-answer exercises for the current book, using the "bookId" from the stored user
 * info. The first fetch comes from onHttpRequest behind a loading dialog. Later fetches come from
 * pull-down refresh and from every onResume after the first, so the list reloads when the user
 * returns from another screen. Every reply goes to onHttpSucceed, which swaps in the new rows or
 * empties the list and stops the refresh spinner on each path.
 */
package com.obvifen.social.study;

import android.view.View;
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
import com.obvifen.social.adapter.ChapterAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MistakesAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private Index index;
    private ChapterAdapter adapter;
    private List<Map<String, String>> list;

    /**
     * False until the first onResume has run. That first resume sends nothing and leaves the
     * initial fetch to onHttpRequest.
     */
    private boolean isOnResume;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText(getIntent().getStringExtra("title"));
        index = new Index();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        setStatusBarColor(getResources().getColor(R.color.colorCyan));
        list = new ArrayList<>();
        adapter = new ChapterAdapter(this);
        // Sets up the adapter with type code 702, position -1 and the still empty list before it
        // is attached to the view.
        adapter.notifyDataSetChanged(702, -1, list, null);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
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
    protected void onResume() {
        super.onResume();
        if (isOnResume) {
            // Refetches silently, with no loading dialog, each time the screen comes back into
            // view.
            index.getWrongTopicList(getUserInfo().get("bookId"), this);
        }
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        index.getWrongTopicList(getUserInfo().get("bookId"), this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        String url = response.url();
        if (code.equals("0")) {
            if (url.contains("getWrongTopicList")) {
                // An empty array empties the list, so the empty view shows.
                if (map.get("data").equals("[]")) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    dismissLoadingDialog();
                    srl.setRefreshing(false);
                    return;
                }
                // The field now points at a fresh list, which goes to the adapter with the
                // mistakes type code. A later empty reply clears this new list.
                list = JsonParser.parseJSONArray(map.get("data"));
                adapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_MISTAKES_EXERCISE, -1, list, null);
                dismissLoadingDialog();
            }
        } else {
            showToast(msg);
            dismissLoadingDialog();
        }
        // Reached after success and after an error code, so the refresh spinner always stops.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Stops the refresh spinner when the request does not complete.
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        index.getWrongTopicList(getUserInfo().get("bookId"), this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mistakes;
    }
}
