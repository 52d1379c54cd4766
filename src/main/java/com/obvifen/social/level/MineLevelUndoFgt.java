/*
 * Lists the items not yet learned in one book, paged through Level.listNotLearnedTeaching with the
 * same replace-or-append scheme, keyed on page, as the learned list. A RadioGroup adds a type
 * filter that every request sends along with page, limit and bookId. Changing the filter, pulling
 * to refresh or calling refresh restarts at page 1, while onSwipeLoad fetches the next page. After
 * each reply the total row count goes to the listener for the tab label.
 */
package com.obvifen.social.level;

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
import com.obvifen.social.api.Level;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.listener.OnMineLevelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class: MineLevelUndoFgt
 */
public class MineLevelUndoFgt extends BaseFgt implements RadioGroup.OnCheckedChangeListener, SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.radioGroup) private RadioGroup radioGroup;
    @ViewInject(R.id.rb_all) private RadioButton rb_all;
    @ViewInject(R.id.rb_important) private RadioButton rb_important;
    @ViewInject(R.id.lv_content) private ListView lv_content;
    @ViewInject(R.id.srl) private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty) private LinearLayout ll_empty;

    private MineLevelAdapter adapter;
    private List<Map<String, String>> list;
    private Level level;
    private int page = 1;
    private int limit = 100;
    /**
     * Set to "0" when rb_all is checked and "1" for rb_important; it starts at "0".
     */
    private String type = "0";
    private OnMineLevelListener listener;
    /**
     * Read from the user info in onPrepare; refresh replaces it when a new book is picked.
     */
    private String bookId;

    /**
     * 初始化Vew
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        list = new ArrayList<>();
        radioGroup.setOnCheckedChangeListener(this);
        adapter = new MineLevelAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
        bookId = getUserInfo().get("bookId");
        level = new Level();
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    /**
     * 未学到个数监听事件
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
        page = 1;
        this.bookId = bookId;
        showLoadingDialog(LoadingMode.DIALOG);
        // The current type filter is kept, so a newly picked book opens with the same filter.
        level.listNotLearnedTeaching("" + page, "" + limit, this.bookId, type, this);
    }

    /**
     * RadioGroup选择回调事件
     *
     * @param group
     * @param checkedId
     */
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

        // A new filter starts again at page 1, so its reply replaces the rows of the old filter
        // instead of being appended.
        page = 1;
        showLoadingDialog(LoadingMode.DIALOG);
        level.listNotLearnedTeaching("" + page, "" + limit, this.bookId, type, this);
    }

    /**
     * 发起请求
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The host activity calls this each time the not-learned tab becomes checked, so the
        // spinner shows on every switch to that tab.
        srl.setRefreshing(true);
        level.listNotLearnedTeaching("" + page, "" + limit, this.bookId, type, this);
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

            // When the data field is "null", the list and the count stay the same, but unlike the
            // learned list the adapter is still refreshed below with the current list.
            if(!data.equals("null")) {
                if(page == 1) {
                    list = JsonParser.parseJSONArray(data);
                } else {
                    list.addAll(JsonParser.parseJSONArray(data));
                }

                if(listener != null) {
                    // The count is the size of everything loaded so far: 100 rows and then 30 more
                    // gives 130.
                    listener.onMineLevelUnDoCount(ListUtils.getSize(list));
                }
            }

            adapter.notifyDataSetChanged(list);

        } else {
            // "无数据" means an empty result, so no toast is shown; on page 1 the count drops to 0 and
            // the list is cleared, on a later page the rows already loaded stay.
            if(!msg.equals("无数据")) {
                showToast(msg);
            }

            if(listener != null && page == 1) {
                listener.onMineLevelUnDoCount(0);
            }

            adapter.notifyDataSetChanged(page == 1 ? null : list);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onSwipeLoad() {
        // Advancing page first makes the reply append to list under the same type filter.
        page++;
        level.listNotLearnedTeaching("" + page, "" + limit, this.bookId, type, this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onSwipeRefresh() {
        // Keeps bookId and type and only rewinds to the first page, with no loading dialog.
        page = 1;
        level.listNotLearnedTeaching("" + page, "" + limit, this.bookId, type, this);
    }

    /**
     * setContentLayoutById
     *
     * @return
     */
    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine_level_undo;
    }
}
