/*
 * Shows the discussion list in two modes held in type: normal paging through getCommunityList, and
 * keyword search through getCommunityList2 using text from et_input. Typing can be done by voice
 * once audio permission is granted. Search, refresh and load-more all share page, limit and type,
 * so a swipe repeats whichever mode was used last. One success handler either replaces or extends
 * the list, based on page.
 */
package com.obvifen.social.community;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.CommunityDiscussAdapter;
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.utils.VoiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscussFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener{
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;


    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;//搜索按钮
    @ViewInject(R.id.iv_voice)
    private ImageView iv_voice;

    private CommunityDiscussAdapter discussAdapter;
    private List<Map<String,String>> list;
    private Community community;

    /**
     * Set to 2 by the search button and back to 1 by onHttpRequest. The swipe handlers read it to
     * choose the endpoint.
     */
    private int type=1;//1代表普通加载，2代表搜索加载
    private int page=1;
    /**
     * Search raises this to 20 and nothing in this class sets it back. Later requests of either
     * type send the current value.
     */
    private int limit=10;
    /**
     * The search keyword captured when search was pressed. Load-more in search mode reuses it even
     * if et_input has changed since.
     */
    private String content;


    @Override
    protected void onPrepare() {
        super.onPrepare();
        list=new ArrayList<>();
        community=new Community();
        discussAdapter=new CommunityDiscussAdapter(this);
        lv_content.setAdapter(discussAdapter);
        lv_content.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_discuss;
    }

    @OnClick({R.id.iv_menu,R.id.iv_voice})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_menu:
                // An empty input is still sent as the keyword.
                content=et_input.getText().toString();
                page=1;
                limit=20;
                type=2;
                showLoadingDialog(LoadingMode.DIALOG);
                community.getCommunityList2(page+"",limit+"",content,this);
                break;
            case R.id.iv_voice:
                // The voice input starts only in onRequestPermissionsSucceed, after the permission
                // is granted.
                checkRunTimePermissions(new String[]{Manifest.permission.RECORD_AUDIO});
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // Voice recognition writes its result into et_input, where the search button can pick it
        // up.
        VoiceUtils.voiceParse(getContext(),iv_voice,et_input);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Forces normal mode and requests the current page, which is not reset here.
        type=1;
        showLoadingDialog(LoadingMode.DIALOG);
        community.getCommunityList(page+"",limit+"",this);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);
        Map<String,String> map= JsonParser.parseJSONObject(httpResponse.body());
        String code=map.get("code");
        String msg=map.get("msg");
        if(code.equals("0")){
            // Page 1 replaces the list, for both a new search and a refresh. Higher pages are
            // appended, for example rows 11 to 20 when page is 2 and limit is 10.
            if(page==1){
                list=JsonParser.parseJSONArray(map.get("data"));
            }else{
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            discussAdapter.notifyDataSetChanged(list);
        }else{
            showToast(msg);
        }

        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse httpResponse) {
        super.onHttpFailure(httpResponse);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeLoad() {
        // Increments before the request so the response is appended. A type other than 1 or 2
        // still raises the page but sends nothing.
        page++;
        switch (type){
            case 1:
                community.getCommunityList(page+"",limit+"",this);
                break;
            case 2:
                community.getCommunityList2(page+"",limit+"",content,this);
                break;
        }

    }

    @Override
    public void onSwipeRefresh() {
        // Resetting to page 1 makes the response replace the list, within the current mode.
        page=1;
        switch (type){
            case 1:
                community.getCommunityList(page+"",limit+"",this);
                break;
            case 2:
                community.getCommunityList2(page+"",limit+"",content,this);
                break;
        }
    }
}
