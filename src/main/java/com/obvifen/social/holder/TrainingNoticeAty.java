/*
 * Shows training notices as a paged list fetched through the User API, twenty per request.
 * onHttpRequest loads the current page behind a loading dialog, refresh resets to page 1, and
 * load-more moves forward one page. Every reply reaches onHttpSucceed, which merges the rows into
 * the shared list and hands them to NoticeAdapter, while failures only stop the spinners. The back
 * icon finishes the activity.
 */
package com.obvifen.social.holder;

import android.view.View;
import android.widget.ImageView;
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
import com.obvifen.social.adapter.NoticeAdapter;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

public class TrainingNoticeAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener{

    private User user;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private NoticeAdapter adapter;
    /**
     * This list stays null until a page-1 reply succeeds; after that, later pages are appended to
     * it.
     */
    private List<Map<String, String>> list;

    private int page = 1;
    /**
     * Rows per request, sent as a string together with the page, for example "2" and "20" after
     * one load-more.
     */
    private int limit = 20;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_training_notice;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("培训通知");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        user = new User();

        adapter = new NoticeAdapter(this);
        lv_content.setAdapter(adapter);
        // The empty layout shows while the adapter has no rows, such as before the first reply.
        lv_content.setEmptyView(ll_empty);

        srl.setOnSwipeLoadListener(this);
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        user.portalPostList(page + "", limit + "", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // A non-zero code leaves the list untouched and shows the server message instead.
        if(code.equals("0")){
            // Page 1 replaces the list and later pages append to it.
            if(page == 1){
                list = JsonParser.parseJSONArray(map.get("data"));
            }else{
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            adapter.notifyDataSetChanged(list);
        }else{
            showToast(msg);
        }
        // The spinners are stopped on every handled reply, since either a pull-to-refresh or a
        // load-more may have triggered it.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    /**
     * Stops the spinners after the base failure handling.
     */
    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeLoad() {
        // The page is raised before the request, so the reply reads the new number and appends.
        page++;
        user.portalPostList(page + "", limit + "", this);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        user.portalPostList(page + "", limit + "", this);
    }
}
