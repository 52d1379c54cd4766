/*
 * Fills one page of the posts screen: position 0 lists posts the user replied to via
 * User.getMyCommunityPostList, and position 1 lists posts the user published via
 * User.getMyCommunityList. Requests carry page and limit as strings. onHttpSucceed routes replies
 * by URL, fills one shared list and tells the adapter which mode to show. Delete replies that
 * reach this fragment trigger a reload from page 1. Refresh and load spinners are cleared after
 * every reply or failure.
 */
package com.obvifen.social.mine;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.MinePostAdapter;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MinePostFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener,SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    private User user;

    private MinePostAdapter adapter;

    private int page = 1;

    private int limit = 10;

    private int type;

    /**
     * Read from the "position" argument in onPrepare; 0 or 1 chooses the request, and any other
     * value sends none.
     */
    private int position;

    private List<Map<String,String>> list = new ArrayList<>();

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine_post;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        user = new User();

        // getArguments must already hold the bundle set by MinePostAty when the fragment is
        // prepared.
        position = getArguments().getInt("position");
        adapter = new MinePostAdapter(this);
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
        switch (position){
            case 0:   //回复

                user.getMyCommunityPostList(""+page, ""+limit, MinePostFgt.this);
                break;


            case 1:   //发布

                user.getMyCommunityList(""+page, ""+limit, MinePostFgt.this);

                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Map<String,String> map = JsonParser.parseJSONObject(response.body());

        //获取错误码与错误信息
        String code = map.get("code");
        String msg = map.get("msg");


        if (code.equals("0")){
            if (response.url().contains("getMyCommunityPostList")){   //我的回复
                // Page 1 replaces the list and later pages are appended.
                if (page == 1){
                    list = JsonParser.parseJSONArray(map.get("data"));
                }else {
                    list.addAll(JsonParser.parseJSONArray(map.get("data")));
                }

                // The constant tells the adapter which of its two modes to show;
                // POST_PUBLISH_HISTORY does the same for the published list below.
                adapter.notifyDataSetChanged(Constants.POST_LATEST_REPLY,list);
            }

            if (response.url().contains("getMyCommunityList")){     //我的发布
                if (page == 1){
                    list = JsonParser.parseJSONArray(map.get("data"));
                }else {
                    list.addAll(JsonParser.parseJSONArray(map.get("data")));
                }

                adapter.notifyDataSetChanged(Constants.POST_PUBLISH_HISTORY,list);
            }

            // A successful delete reply restarts from page 1 through onSwipeRefresh, so the list
            // is fetched again after a delete.
            if (response.url().contains("/community/post/delCommunityPost")){

                onSwipeRefresh();
            }

           if (response.url().contains("/sg/community/delCommunity")){

               onSwipeRefresh();
           }
        }else {
            showToast(msg);
            // a page that was not loaded is asked for again by the next load-more
            if (page > 1 && response.url().contains("getMyCommunity")) {
                page --;
            }
        }

        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Follows the same rule as the error branch. For example, at page 2 a load raises page to
        // 3; if it fails, page returns to 2 and the next load asks for 3 again. Delete failures do
        // not touch page.
        if (page > 1 && response.url().contains("getMyCommunity")) {
            page --;
        }

        // Both spinners are cleared, since the request may have come from either gesture or from
        // the first load.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }


    @Override
    public void onSwipeLoad() {
        // page is raised before the request and lowered again if the request fails. For example,
        // page 2 with limit 10 sends "2" and "10".
        page ++;
        switch (position){
            case 0:   //回复帖子

                user.getMyCommunityPostList(""+page, ""+limit, MinePostFgt.this);
                break;
            case 1:    //我的发布帖子

                user.getMyCommunityList(""+page, ""+limit, MinePostFgt.this);
                break;
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Resetting to 1 makes the reply replace the list rather than append to it.
        page = 1;

        switch (position){
            case 0:   //回复

                user.getMyCommunityPostList(""+page, ""+limit, MinePostFgt.this);
                break;

            case 1:   //发布

                user.getMyCommunityList(""+page, ""+limit, MinePostFgt.this);

                break;
        }
    }
}
