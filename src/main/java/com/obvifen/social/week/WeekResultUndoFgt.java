/*
 * Shows a paged, swipe-to-refresh list of weekly results not yet known for the current book, with
 * a radio filter between all items and important ones. Changing the filter resets to page 1 and
 * reloads behind a loading dialog. Page 1 replaces the list, later pages append to it, and each
 * success reports the accumulated count to the host activity. The host calls `onHttpRequest` each
 * time its second tab is chosen and after a book change.
 */
package com.obvifen.social.week;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.MineLevelAdapter;
import com.obvifen.social.api.Week;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.listener.OnWeekResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own filter listener and as the listener for refresh and load-more swipes.
 */
public class WeekResultUndoFgt extends BaseFgt implements
        RadioGroup.OnCheckedChangeListener,
        SwipeRequestLayout.OnSwipeRefreshListener,
        SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;

    @ViewInject(R.id.rb_important)
    private RadioButton rb_important;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private MineLevelAdapter adapter;

    private List<Map<String, String>> list;

    private Week week;

    private String bookId;

    /**
     * The filter value sent with each request: "0" for `rb_all` and "1" for `rb_important`.
     */
    private String type = "0";

    private int page = 1;

    private int limit = 20;

    private OnWeekResultListener listener;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_week_result_undo;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        radioGroup.setOnCheckedChangeListener(this);
        adapter = new MineLevelAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
        // Read here so that a filter change made before any host reload already has a book id.
        bookId = getUserInfo().get("bookId");
        list = new ArrayList<>();
        week = new Week();
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_all:
                type = "0";
                break;
            case R.id.rb_important:
                type = "1";
                break;
        }
        // A filter change always restarts at page 1, so the response replaces the list instead of
        // appending items from another filter.
        page = 1;
        // Shows the dialog instead of the swipe spinner, because no swipe started this load.
        showLoadingDialog(LoadingMode.DIALOG);
        week.listNotWeeklyResults(page + "", limit + "", bookId, type, this);
    }

    public void setOnWeekResultListener(OnWeekResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Rereads the book id so that a book picked in the host's popup is used.
        bookId = getUserInfo().get("bookId");
        srl.setRefreshing(true);
        // Keeps the current `page` and `type`, so a host reload after some load-mores requests
        // that later page.
        week.listNotWeeklyResults(page + "", limit + "", bookId, type, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse resp) {
        super.onHttpSucceed(resp);
        srl.setRefreshing(false);
        srl.setLoading(false);
        Map<String, String> map = JsonParser.parseJSONObject(resp.body());
        String msg = map.get("msg");
        if (map.get("code").equals("0")) {
            String data = map.get("data");
            // A `data` value of the string "null" leaves the list and the reported count
            // unchanged.
            if (!data.equals("null")) {
                // With limit 20, page 1 replaces the list with up to 20 items and each later page
                // appends up to 20; the host label shows the running total.
                if (page == 1) {
                    list = JsonParser.parseJSONArray(data);
                } else {
                    list.addAll(JsonParser.parseJSONArray(data));
                }
                if (listener != null) {
                    listener.onWeekResultUndoCont(ListUtils.getSize(list));
                }
                adapter.notifyDataSetChanged(list);
            }
        } else {
            // "无数据" is not toasted, which leaves the empty view in charge of the blank list.
            if (!msg.equals("无数据")) {
                showToast(msg);
            }
        }
    }

    @Override
    public void onHttpFailure(HttpResponse resp) {
        super.onHttpFailure(resp);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeLoad() {
        // Incremented before sending, with the current filter, so the result appends to the list.
        page++;
        week.listNotWeeklyResults(page + "", limit + "", bookId, type, this);
    }

    @Override
    public void onSwipeRefresh() {
        // Restarts from page 1 with the current filter and book id, replacing the list.
        page = 1;
        week.listNotWeeklyResults(page + "", limit + "", bookId, type, this);
    }
}
