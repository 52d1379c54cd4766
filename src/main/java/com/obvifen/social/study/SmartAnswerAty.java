/*
 * Shows the smart-answer question lists and a live search over them. onHttpRequest asks for
 * questionType "2", pull-to-refresh asks for "1", and each edit to the search box asks for "0"
 * with the typed text. All three requests return to onHttpSucceed, which picks the adapter from
 * the request's own questionType parameter: "2" goes to the lower list and any other type to the
 * upper search-result list. The menu button opens AskQuestionsAty.
 */
package com.obvifen.social.study;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.SmartAnswerAdapter;
import com.obvifen.social.api.Smart;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: 智能解答
 * @packgename: com.obvifen.social.study
 */
public class SmartAnswerAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener,
        TextWatcher, TextView.OnEditorActionListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;// 标题
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;// SWIPE布局
    @ViewInject(R.id.mlv_question)
    private MeasureListView mlv_question;// 列表
    /**
     * page is only ever set here, so every successful reply takes the replace branch in
     * onHttpSucceed.
     */
    private int page = 1, limit = 10;// 页码
    private SmartAnswerAdapter bottomAdapter;// 适配器
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;// 菜单
    private Smart smart;// 智能
    /**
     * One list object is handed to both adapters, so a reply replaces what either of them was
     * given last.
     */
    private List<Map<String, String>> list;
    @ViewInject(R.id.et_search)
    private EditText et_search;// 搜索
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;// 标题头部
    @ViewInject(R.id.mlv_search)
    private MeasureListView mlv_search;// 搜索结果列表
    private SmartAnswerAdapter topAdapter;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;// 返回键
    /**
     * Re-read in onResume as well, so a value changed while this screen was paused is picked up.
     */
    private String bookId;
    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("智能解答");
        tv_menu.setText("提问");
        smart = new Smart();
        list = new ArrayList<>();
        topAdapter = new SmartAnswerAdapter(this);
        bottomAdapter = new SmartAnswerAdapter(this);
        mlv_search.setAdapter(topAdapter);
        // Both adapters start with the same empty list.
        topAdapter.notifyDataSetChanged(list);
        mlv_question.setAdapter(bottomAdapter);
        bottomAdapter.notifyDataSetChanged(list);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_smart_answer;
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:// 提问
                startActivity(AskQuestionsAty.class, null);
                break;
        }
    }

    @Override
    public void onSwipeRefresh() {
        // No search text is sent; since the type is not "2", the reply fills the upper list.
        smart.findIdAndTitleByDto("1", null,  SmartAnswerAty.this);

    }

    /**
     * Loading more sends no request.
     */
    @Override
    public void onSwipeLoad() {
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        bookId = getUserInfo().get("bookId");
        smart.findIdAndTitleByDto("2", null,  SmartAnswerAty.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bookId = getUserInfo().get("bookId");
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> posts = JsonParser.parseJSONObject(response.body());
        String code = posts.get("code");
        String msg = posts.get("msg");
        // questionType is taken from the parameters that were sent, not from the reply body, so
        // the handler knows which query this reply answers.
        Map<String, String> data = response.requestParams().getStringParams();
        String questionType = data.get("questionType");
        if (code.equals("0")) {
            // With page 1, the parsed array replaces list entirely, and that new list is what the
            // adapter receives.
            if (page == 1) {
                list = JsonParser.parseJSONArray(posts.get("data"));
            } else {
                list.addAll(JsonParser.parseJSONArray(posts.get("data")));
            }
            if (questionType.equals("2")) {
                bottomAdapter.notifyDataSetChanged(list);
            } else {
                topAdapter.notifyDataSetChanged(list);
            }
        } else {
            showToast(msg);
        }
        // Both indicators are reset after every reply, whether it succeeded or returned an error
        // code.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change sends a request; clearing the box empties the upper list by passing null
        // instead.
        if (s.length() > 0) {
            smart.findIdAndTitleByDto("0", s.toString(), SmartAnswerAty.this);

        } else {
            topAdapter.notifyDataSetChanged(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // soft keyboard action buttons deliver no key event
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Enter is consumed without searching, because searching is driven by onTextChanged.
            return true;
        } else {
            return false;
        }
    }
}
