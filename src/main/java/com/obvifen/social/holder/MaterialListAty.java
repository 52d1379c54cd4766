/*
 * Lists continuing-education materials of one type, either video chapters or picture-and-text
 * items. The "type" extra sets that type and also picks which Index request is sent. Each resume
 * resets to page 1 and requests it behind a loading dialog; refresh also restarts at page 1, and
 * load-more asks for the next page. onHttpSucceed replaces or appends to the shared list and then
 * hands it to the chapter adapter for videos, or to a newly created MaterialListAdapter for
 * picture-and-text items. The back icon finishes the activity.
 */
package com.obvifen.social.holder;

import android.content.Intent;
import android.view.View;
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
import com.obvifen.social.adapter.MaterialListAdapter;
import com.obvifen.social.adapter.MaterialVideoChapterAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialListAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener{

    private Index index;

    private String title;
    /**
     * This is one of the Constants material types; any other value sends no request in resume,
     * refresh or load.
     */
    private int type;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private List<Map<String, String>> list;
    /**
     * This adapter is set on the list at start. Picture-and-text results replace it on the
     * ListView, but this field still holds the chapter adapter.
     */
    private MaterialVideoChapterAdapter adapter;
    private int page = 1;
    private int limit = 20;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_material_list;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Without a type extra, the screen behaves as the video list.
        type = intent.getIntExtra("type", Constants.MATERIAL_TYPE_VIDEO);
        tv_title.setText(title);

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        index = new Index();

        list = new ArrayList<>();
        adapter = new MaterialVideoChapterAdapter(this);
        lv_content.setAdapter(adapter);
        lv_content.setEmptyView(ll_empty);
        // The chapter adapter gets the type before any rows exist, with null passed for the data.
        adapter.notifyDataSetChanged(type, type, null);

        srl.setOnSwipeLoadListener(this);
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request for page 1 is sent on every resume, not only on first display.
        page = 1;
        showLoadingDialog(LoadingMode.DIALOG);
        switch (type){
            case Constants.MATERIAL_TYPE_VIDEO:
                index.getContinuingEduVideoList(page + "", limit + "", this);
                break;
            case Constants.MATERIAL_TYPE_PIC_WORD:
                index.getContinuingEduTeachingList(page + "", limit + "", this);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if(code.equals("0")){
            // Page 1, whether from resume or refresh, starts a new list; higher pages append to
            // the rows already held.
            if(page == 1){
                list = JsonParser.parseJSONArray(map.get("data"));
            }else{
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            switch (type){
                case Constants.MATERIAL_TYPE_VIDEO:
                    this.adapter.notifyDataSetChanged(type, type, list);
                    break;
                case Constants.MATERIAL_TYPE_PIC_WORD:
                    // A new adapter is built and attached on every picture-and-text success, and
                    // each one is given the whole accumulated list.
                    MaterialListAdapter adapter = new MaterialListAdapter(this);
                    lv_content.setAdapter(adapter);
                    adapter.notifyDataSetChanged(type, list, null);
                    break;
            }
        }else{
            showToast(msg);
        }
        // The spinners stop on every reply, whether success or error code, because either a
        // refresh or a load-more may be pending.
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
        page = 1;
        switch (type){
            case Constants.MATERIAL_TYPE_VIDEO:
                index.getContinuingEduVideoList(page + "", limit + "", this);
                break;
            case Constants.MATERIAL_TYPE_PIC_WORD:
                index.getContinuingEduTeachingList(page + "", limit + "", this);
                break;
        }
    }

    @Override
    public void onSwipeLoad() {
        // Load-more keeps the current type: with page 2 and limit 20, the video type sends "2" and
        // "20" to getContinuingEduVideoList.
        page++;
        switch (type){
            case Constants.MATERIAL_TYPE_VIDEO:
                index.getContinuingEduVideoList(page + "", limit + "", this);
                break;
            case Constants.MATERIAL_TYPE_PIC_WORD:
                index.getContinuingEduTeachingList(page + "", limit + "", this);
                break;
        }
    }
}
