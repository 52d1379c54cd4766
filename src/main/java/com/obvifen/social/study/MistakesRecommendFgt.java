/*
 * A fragment showing recommended exercises drawn from the user's wrong answers for the book set
 * through setArguments. It fetches with getWrongTopicList on the first request and on pull-down
 * refresh, then fills ChapterAdapter using the today-recommend type. An optional
 * OnShowReadDotListener is told whether slot 1 should show a red dot, which it does only when rows
 * came back. onHttpSucceed does not call the superclass; it logs the reply in debug builds and
 * dismisses the exception dialog itself before parsing.
 */
package com.obvifen.social.study;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.ChapterAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.app.SocialApplication;
import com.obvifen.social.listener.OnShowReadDotListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MistakesRecommendFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private Index index;
    private ChapterAdapter adapter;
    private List<Map<String, String>> list;
    private String bookId;
    private String bookName;
    /**
     * Optional. Each use checks it for null, so it may be set late or never.
     */
    private OnShowReadDotListener onShowReadDotListener;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        list = new ArrayList<>();
        adapter = new ChapterAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
        index = new Index();
        srl.setOnSwipeRefreshListener(this);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        bookId = args.getString("bookId");
        bookName = args.getString("bookName");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        index.getWrongTopicList(bookId, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        // Logs the URL and body only when the application reports debug mode.
        if (SocialApplication.app.isDebug()) Log.e(getClass().getSimpleName(), response.url() + "\n ===> onHttpSucceed:" + response.body());
        dismissExceptionDialog();
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        String url = response.url();
        if (code.equals("0")) {
            if (url.contains("getWrongTopicList")) {
                // An empty array empties the list and clears the red dot.
                if (map.get("data").equals("[]")) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    if (onShowReadDotListener != null) onShowReadDotListener.onShowRedDot(1, false);
                    dismissLoadingDialog();
                    srl.setRefreshing(false);
                    return;
                }
                // Replaces the field with the parsed rows; the empty branch above clears this list
                // on a later reply.
                list = JsonParser.parseJSONArray(map.get("data"));
                if (onShowReadDotListener != null) {
                    // Shows the dot when the parsed list has at least one row and hides it
                    // otherwise.
                    onShowReadDotListener.onShowRedDot(1, ListUtils.getSize(list) == 0 ? false : true);
                }
                adapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_TODAY_RECOMMEND, -1, list, null);
                dismissLoadingDialog();
            }
        } else {
            showToast(msg);
            dismissLoadingDialog();
        }
        // Stops the refresh spinner after success and after an error code.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Pull-down refresh repeats the same request without a loading dialog.
        index.getWrongTopicList(bookId, this);
    }

    /**
     * Must be set before a reply arrives, or that reply's dot state is not reported.
     */
    public void setOnShowReadDotListener(OnShowReadDotListener listener) {
        onShowReadDotListener = listener;
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mistakes_recommend;
    }
}
