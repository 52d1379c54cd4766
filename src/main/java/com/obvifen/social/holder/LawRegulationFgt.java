/*
 * Shows the paged law and regulation knowledge base as a tab, ten items per request. onPrepare
 * sets the title, hides the back icon, and wires up the adapter, empty view and swipe listeners.
 * onHttpRequest loads the current page behind a loading dialog, refresh resets to page 1, and
 * load-more moves to the next page. Every reply lands in onHttpSucceed, which replaces the list on
 * page 1 and appends otherwise. The menu icon opens the search screen.
 */
package com.obvifen.social.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.LawRegulationAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.study.LawRegulationSearchAty;

import java.util.List;
import java.util.Map;

public class LawRegulationFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener,
        SwipeRequestLayout.OnSwipeLoadListener{

    private Index index;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    /**
     * This list is not created in onPrepare; the first successful page-1 reply assigns it, and
     * later pages append to that list.
     */
    private List<Map<String, String>> list;
    private LawRegulationAdapter adapter;
    private int page = 1;
    /**
     * Page size: page 3 with limit 10 sends "3" and "10" to lawList.
     */
    private int limit = 10;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_law_regulation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("标准法规知识库");
        StatusBar.setColor(getActivity(), getResources().getColor(R.color.colorCyan));
        // The icon is made INVISIBLE rather than GONE, so it keeps its space in the title bar
        // layout.
        iv_back.setVisibility(View.INVISIBLE);
        index = new Index();

        adapter = new LawRegulationAdapter(this);
        lv_content.setAdapter(adapter);
        // The empty view takes the list's place while the adapter holds no rows.
        lv_content.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_menu})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_menu:
                startActivity(LawRegulationSearchAty.class, null);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        index.lawList(page + "", limit + "", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if(code.equals("0")){
            // page still holds the number that was requested, so it tells whether this reply
            // starts a new list.
            if(page == 1){
                list = JsonParser.parseJSONArray(map.get("data"));
            }else{
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            adapter.notifyDataSetChanged(list);
        }else{
            showToast(msg);
        }
        // Both spinners are stopped whatever the outcome, since either a refresh or a load-more
        // may have started this request.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeLoad() {
        page++;
        index.lawList(page + "", limit + "", this);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        index.lawList(page + "", limit + "", this);
    }
}
