/*
 * Lists the items returned by Smart.findQuestionByUserId in a swipe-to-refresh ListView that has
 * an empty view. onPrepare gives the adapter an empty list and registers this activity for both
 * swipe gestures. onHttpRequest and onSwipeRefresh issue the same request, and onHttpSucceed
 * replaces the list when page is 1 or appends to it otherwise. Success and failure both stop the
 * refresh and load spinners.
 */
package com.obvifen.social.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.AnswerFeedbackAdapter;
import com.obvifen.social.api.Smart;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 答疑中心
 */

public class AnswerFeedbackAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    private AnswerFeedbackAdapter adapter;
    private List<Map<String, String>> list;

    private Smart smart;

    /**
     * page only decides whether onHttpSucceed replaces or appends; it is not sent with the
     * request.
     */
    private int page = 1;   //当前页
    private int limit = 10; //分页大小

    private String bookId;  //书籍ID

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_answer_feedback;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("提问中心");

        smart = new Smart();
        list = new ArrayList<>();
        adapter = new AnswerFeedbackAdapter(this);
        lv_content.setAdapter(adapter);
        // The adapter gets an empty list before any reply arrives, so the empty view shows until
        // data comes in.
        adapter.notifyDataSetChanged(list);

        // The ListView shows ll_empty in place of the rows whenever the adapter reports no items.
        lv_content.setEmptyView(ll_empty);

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);

    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        bookId = getUserInfo().get("bookId");
        smart.findQuestionByUserId(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bookId = getUserInfo().get("bookId");
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if(code.equals("0")) {
            if(page == 1) {
                // Page 1 swaps in a new list object, which is then passed to the adapter; later
                // pages grow that same object.
                list = JsonParser.parseJSONArray(map.get("data"));
            }else {
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            adapter.notifyDataSetChanged(list);
        }else {
            showToast(msg);
        }
        // Both flags are cleared whatever the code is, so a failed code does not leave a spinner
        // turning.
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
    public void onSwipeRefresh() {
        // Resetting page makes the next reply replace the list instead of being appended to it.
        page = 1;
        bookId = getUserInfo().get("bookId");
        smart.findQuestionByUserId(this);
    }

    @Override
    public void onSwipeLoad() {
        page ++;
        bookId = getUserInfo().get("bookId");
        // the questions come unpaged, so the first reply already holds them all
        srl.setLoading(false);
    }
}
