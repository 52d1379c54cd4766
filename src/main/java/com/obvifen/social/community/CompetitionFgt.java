/*
 * Shows the paged competition list, requested with the current user's bookId, in a swipe layout
 * that supports pull-to-refresh and load-more. Each trigger (the explicit request, resume, refresh
 * and load-more) re-reads bookId and calls getGameList with the shared page and limit. The single
 * success handler uses page to decide whether the returned rows replace the list or are appended
 * to it. Both the success and failure handlers end with both swipe indicators stopped.
 */
package com.obvifen.social.community;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.CommunityCompetitionAdapter;
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompetitionFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener{
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private CommunityCompetitionAdapter competitionAdapter;
    private List<Map<String,String>> list;
    private Community community;

    /**
     * Read from getUserInfo() before every request, so a change to the user's book is seen on the
     * next fetch.
     */
    private String bookId;

    /**
     * 1-based page number, reset to 1 by refresh and resume and raised by load-more. Requests send
     * it as a string.
     */
    private int page=1;
    /**
     * Page size sent with every request. For example, page 3 with limit 20 asks for the third
     * block of 20 rows.
     */
    private int limit=20;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        list=new ArrayList<>();
        community=new Community();
        competitionAdapter=new CommunityCompetitionAdapter(this);
        lv_content.setAdapter(competitionAdapter);
        lv_content.setEmptyView(ll_empty);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);


    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_competition;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        bookId=getUserInfo().get("bookId");


        Log.e(getClass().getSimpleName(),"bookId:"+bookId);

        // Only this path shows the loading dialog. Refresh, load-more and resume rely on the swipe
        // indicators or show nothing.
        showLoadingDialog(LoadingMode.DIALOG);
        community.getGameList(page+"",limit+"",bookId,this);
    }

    @Override
    public void onResume() {
        super.onResume();

        bookId=getUserInfo().get("bookId");


        Log.e(getClass().getSimpleName(),"bookId:"+bookId);
        // Refetches page 1 on every resume, without the loading dialog. CommunityFgt also calls
        // this when it resumes.
        page=1;
        community.getGameList(page+"",limit+"",bookId,this);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);
        Map<String,String> map= JsonParser.parseJSONObject(httpResponse.body());
        String code=map.get("code");
        String msg=map.get("msg");
        // Any code other than "0" leaves the current list untouched and shows the server message.
        if(code.equals("0")){
            if(page==1){
                // Page 1 replaces the whole list, so a refresh drops rows from earlier pages.
                // Later pages are appended in order.
                list=JsonParser.parseJSONArray(map.get("data"));
            }else{
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }

            competitionAdapter.notifyDataSetChanged(list);
        }else{
            showToast(msg);
        }

        // Both indicators are cleared whether the request was a refresh or a load-more, because
        // the handler cannot tell which one it answers.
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
    public void onSwipeRefresh() {
        page=1;
        bookId=getUserInfo().get("bookId");


        Log.e(getClass().getSimpleName(),"bookId:"+bookId);
        community.getGameList(page+"",limit+"",bookId,this);
    }

    @Override
    public void onSwipeLoad() {
        // The page is raised before the request, so the response arrives with page greater than 1
        // and takes the append branch.
        page++;
        bookId=getUserInfo().get("bookId");


        Log.e(getClass().getSimpleName(),"bookId:"+bookId);
        community.getGameList(page+"",limit+"",bookId,this);
    }
}
