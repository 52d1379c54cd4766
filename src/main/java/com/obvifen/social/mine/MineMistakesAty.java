/*
 * Lists the user's wrong questions for the stored bookId. User.myWrongTopic is sent on the first
 * request with a loading dialog, on every resume after the first, and on swipe refresh. Each reply
 * replaces the adapter's data as a whole, with no paging. Every reply or failure ends the refresh
 * spinner.
 */
package com.obvifen.social.mine;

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
import com.obvifen.social.adapter.MineMistakesAdapter;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

public class MineMistakesAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private MineMistakesAdapter adapter; //适配器

    private User user;

    private List<Map<String, String>> list;

    /**
     * False until the first onResume has run; that call only sets it and leaves the initial load
     * to onHttpRequest, so only later resumes, such as coming back from another screen, reload the
     * list.
     */
    private boolean isOnResume;  //是否执行onResume

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_mistakes;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("我的错题");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        adapter = new MineMistakesAdapter(this);
        lv_content.setAdapter(adapter);
        // The ListView shows ll_empty whenever the adapter has no rows.
        lv_content.setEmptyView(ll_empty);

        user = new User();

        //设置刷新监听器
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }


    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnResume) {
            // bookId is read from the stored user info on each call, so a book changed elsewhere
            // is used on the next reload.
            user.myWrongTopic(getUserInfo().get("bookId"), MineMistakesAty.this);
        }

        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);

        user.myWrongTopic(getUserInfo().get("bookId"), MineMistakesAty.this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Map<String, String> map = JsonParser.parseJSONObject(response.body());

        //获取错误码与错误信息
        String code = map.get("code");
        String msg = map.get("msg");

        if (code.equals("0")) {

            list = JsonParser.parseJSONArray(map.get("data"));
            adapter.notifyDataSetChanged(list);

        } else {
            showToast(msg);
        }

        //停止刷新
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        // Stopping the spinner here as well keeps a failed refresh from leaving it running; the
        // list keeps its previous rows.
        super.onHttpFailure(response);

        //停止刷新
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {

        // Refresh sends the same request without a dialog, and its reply goes through
        // onHttpSucceed like the first load.
        user.myWrongTopic(getUserInfo().get("bookId"), MineMistakesAty.this);
    }
}
