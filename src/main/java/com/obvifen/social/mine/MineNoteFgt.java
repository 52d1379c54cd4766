/*
 * Fills one page of the notes screen with either book notes (position 0,
 * Material.noteListByBoookId for the stored bookId) or the user's topic comments (position 1,
 * User.getMyTopicComments). onHttpRequest and onSwipeRefresh ask for the current page, and refresh
 * first resets it to 1; onSwipeLoad asks for the next page. onHttpSucceed sorts replies by URL
 * into one shared list, which the adapter shows along with the page position. Both spinners are
 * stopped after every reply or failure.
 */
package com.obvifen.social.mine;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.MineNoteAdapter;
import com.obvifen.social.api.Material;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineNoteFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    /**
     * 0 or 1, taken from the "position" argument; it picks both the request and the adapter's
     * display mode. Any other value sends no request.
     */
    private int position;

    private User user;

    private Material material;

    private MineNoteAdapter adapter;

    /**
     * 1-based page number sent as text; limit is the number of rows asked for per page.
     */
    private int page = 1;

    private int limit = 10;

    private List<Map<String, String>> list = new ArrayList<>();

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine_note;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Read here, so the position is known as soon as MineNoteAty sets the bundle, before
        // onPrepare or any request runs.
        position = args.getInt("position", 0);
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();

        user = new User();
        material = new Material();

        adapter = new MineNoteAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);

        //设置刷新监听器
        srl.setOnSwipeRefreshListener(this);

        //设置加载监听器
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        showLoadingDialog(LoadingMode.DIALOG);

        switch (position) {
            case 0:  //我的笔记

                // page and limit are sent as strings; for example, page 1 with limit 10 sends "1"
                // and "10".
                material.noteListByBoookId("" + page, "" + limit, getUserInfo().get("bookId"), MineNoteFgt.this);
                break;

            case 1:  //我的话题

                user.getMyTopicComments("" + page, "" + limit, MineNoteFgt.this);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Map<String, String> map = JsonParser.parseJSONObject(response.body());

        //获取错误码与错误信息
        String code = map.get("code");
        String msg = map.get("msg");


        if (code.equals("0")) {

            // Page 1 replaces the list and later pages are appended.
            if (response.url().contains("getMyTopicComments")) {  //我的话题

                if (page == 1) {
                    list = JsonParser.parseJSONArray(map.get("data"));
                } else {
                    list.addAll(JsonParser.parseJSONArray(map.get("data")));
                }

                adapter.notifyDataSetChanged(list, position);
            }

            // The notes reply is recognised by its path rather than a method name; a URL that
            // matches neither check is ignored.
            if (response.url().contains("/sg/book/note/list")) {    //我的笔记

                if (page == 1) {
                    list = JsonParser.parseJSONArray(map.get("data"));
                } else {
                    list.addAll(JsonParser.parseJSONArray(map.get("data")));
                }

                adapter.notifyDataSetChanged(list, position);
            }
        } else {
            showToast(msg);
            // a page that was not loaded is asked for again by the next load-more
            if (page > 1) {
                page--;
            }
        }

        // Both spinners are cleared whatever the outcome, since either a refresh or a load may
        // have started the request.
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Undoes the raise made in onSwipeLoad. For example, at page 2 a load asks for 3; if it
        // fails, page returns to 2 and the next load asks for 3 again. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }

        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {

        // Restarting at page 1 makes the reply replace the list instead of appending to it.
        page = 1;

        switch (position) {
            case 0:  //我的笔记

                material.noteListByBoookId("" + page, "" + limit, getUserInfo().get("bookId"), MineNoteFgt.this);
                break;
            case 1:  //我的话题

                user.getMyTopicComments("" + page, "" + limit, MineNoteFgt.this);
                break;
        }
    }

    @Override
    public void onSwipeLoad() {
        // page is raised before the request and lowered again if the request fails.
        page++;

        switch (position) {
            case 0:    //我的笔记

                material.noteListByBoookId("" + page, "" + limit, getUserInfo().get("bookId"), MineNoteFgt.this);
                break;
            case 1:      //我的话题

                user.getMyTopicComments("" + page, "" + limit, MineNoteFgt.this);
                break;
        }
    }
}
