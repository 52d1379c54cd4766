/*
 * Lists the items learned in one book in a ListView with pull-to-refresh and load-more, fetching
 * pages of up to limit rows through Level.listLearnedTeaching. The page and bookId fields are
 * shared by every request path. refresh and onSwipeRefresh reset page to 1, onSwipeLoad advances
 * it, and onHttpSucceed uses it to decide whether to replace or append. After each reply the
 * accumulated row count goes to the listener.
 */
package com.obvifen.social.level;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.MineLevelAdapter;
import com.obvifen.social.api.Level;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.listener.OnMineLevelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class: MineLevelDidFgt
 */
public class MineLevelDidFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.lv_content) private ListView lv_content;
    @ViewInject(R.id.srl) private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty) private LinearLayout ll_empty;

    private MineLevelAdapter adapter;
    private List<Map<String, String>> list;
    private Level level;
    /**
     * A value of 1 means the next reply replaces list; any higher value means the reply is
     * appended.
     */
    private int page = 1;
    private int limit = 100;
    private OnMineLevelListener listener;
    /**
     * Read from the user info in onPrepare and replaced by refresh.
     */
    private String bookId;

    /**
     * 初始化Vew
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        list = new ArrayList<>();
        adapter = new MineLevelAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
        bookId = getUserInfo().get("bookId");
        level = new Level();
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    /**
     * 已学到个数监听事件
     *
     * @param listener
     */
    public void setOnMineLevelListener(OnMineLevelListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新数据
     */
    public void refresh(String bookId) {
        // Resetting page makes the reply replace the old book's rows instead of adding to them.
        page = 1;
        this.bookId = bookId;
        showLoadingDialog(LoadingMode.DIALOG);
        level.listLearnedTeaching("" + page, "" + limit, this.bookId, this);
    }

    /**
     * 发起请求
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Shows the pull spinner for this load; onHttpSucceed and onHttpFailure hide it again.
        srl.setRefreshing(true);
        level.listLearnedTeaching("" + page, "" + limit, this.bookId, this);
    }

    /**
     * 请求成功
     *
     * @param response
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        srl.setRefreshing(false);
        srl.setLoading(false);

        Map<String, String> json = JsonParser.parseJSONObject(response.body());
        String code = json.get("code");
        String msg = json.get("msg");

        if(code.equals("0")) {
            String data = json.get("data");

            // When the data field is "null", the list, the reported count and the adapter all stay
            // as they were.
            if(!data.equals("null")) {
                if(page == 1) {
                    list = JsonParser.parseJSONArray(data);
                } else {
                    list.addAll(JsonParser.parseJSONArray(data));
                }

                if(listener != null) {
                    // Reports the accumulated size: 100 rows from page 1 plus 40 from page 2 gives
                    // 140.
                    listener.onMineLevelDoCount(ListUtils.getSize(list));
                }

                adapter.notifyDataSetChanged(list);
            }
        } else {
            // "无数据" means an empty result, so no toast is shown; on page 1 the count drops to 0 and
            // the list is cleared, on a later page the rows already loaded stay.
            if(!msg.equals("无数据")) {
                showToast(msg);
            }

            if(listener != null && page == 1) {
                listener.onMineLevelDoCount(0);
            }

            adapter.notifyDataSetChanged(page == 1 ? null : list);
        }
    }

    /**
     * 请求失败
     *
     * @param response
     */
    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Only the spinners stop; the list and the reported count are left as they were.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onSwipeLoad() {
        // page is advanced before the request so that onHttpSucceed appends the reply.
        page++;
        level.listLearnedTeaching("" + page, "" + limit, this.bookId, this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onSwipeRefresh() {
        // Unlike refresh, this keeps the current bookId and shows no loading dialog.
        page = 1;
        level.listLearnedTeaching("" + page, "" + limit, this.bookId, this);
    }

    /**
     * setContentLayoutById
     *
     * @return
     */
    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine_level_did;
    }
}
