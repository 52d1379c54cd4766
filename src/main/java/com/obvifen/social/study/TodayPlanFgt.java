/*
 * Shows today's study plan for one book: days until the exam, completed versus total teachings,
 * and the list of today's teachings. setArguments must run before the fragment is used, because
 * both requests and the chapter label read the bookId and bookName it stores. onHttpRequest and
 * onSwipeRefresh each send two requests, countdown and getTodayTeachingList, to the same callback.
 * onHttpSucceed tells the two responses apart by a substring of the request URL. A non-empty
 * teaching list is reported to the host through OnShowReadDotListener as position 0.
 */
package com.obvifen.social.study;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.view.MeasureListView;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.TodayPlanAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.listener.OnShowReadDotListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodayPlanFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener {

    private Index index;

    //view
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;

    @ViewInject(R.id.tv_day)
    private TextView tv_day;

    @ViewInject(R.id.tv_chapter)
    private TextView tv_chapter;

    @ViewInject(R.id.tv_progress)
    private TextView tv_progress;

    @ViewInject(R.id.pb_study)
    private ProgressBar pb_study;

    @ViewInject(R.id.tv_chapter_total)
    private TextView tv_chapter_total;

    @ViewInject(R.id.tv_study_total)
    private TextView tv_study_total;

    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;

    /**
     * Set by the host activity; it may stay null, so every call on it is guarded.
     */
    private OnShowReadDotListener onShowReadDotListener;

    /**
     * Replaced wholesale by each teaching-list response and then pushed to the adapter.
     */
    private List<Map<String, String>> list;
    private String bookId;
    private String bookName;
    private TodayPlanAdapter adapter;



    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_today_plan;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        list = new ArrayList<>();
        adapter = new TodayPlanAdapter(this);
        lv_content.setAdapter(adapter);

        index = new Index();
        srl.setOnSwipeRefreshListener(this);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads the arguments when they are set, not in onPrepare.
        bookId = args.getString("bookId");
        bookName = args.getString("bookName");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the book name before any response has arrived.
        tv_chapter.setText(bookName);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // Both requests share this fragment as callback, so the responses may come back in either
        // order.
        index.countdown(this);
        index.getTodayTeachingList(bookId,this);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        // The shared callback decides which response this is from its URL.
        dismissExceptionDialog();
        Map<String,String> result = JsonParser.parseJSONObject(httpResponse.body());
        String code = result.get("code");
        String msg = result.get("msg");
        String url = httpResponse.url();
        if (code.equals("0")){
            if(url.contains("getTodayTeachingList")){
                // An empty array means no plan for today. The method returns early, leaving the
                // previous progress and list on screen.
                if (result.get("data").equals("[]")){
                    dismissLoadingDialog();
                    return;
                }
                // Only the first element of data is used; its teachings field holds the list for
                // the adapter.
                Map<String, String> data = JsonParser.parseJSONArray(result.get("data")).get(0);
                String total = data.get("total");
                String completed = data.get("completed");

                tv_chapter.setText(bookName);
                pb_study.setMax(Integer.parseInt(total));
                pb_study.setProgress(Integer.parseInt(completed));
                tv_chapter_total.setText(total+"个");
                tv_study_total.setText(completed+"个");
                if(pb_study.getMax()!=0){
                    // Integer percentage rounded down, for example completed 3 of total 8 gives
                    // 300 / 8 = 37%. The max check keeps a total of 0 from dividing by zero.
                    tv_progress.setText(pb_study.getProgress()*100/pb_study.getMax()+"%");
                }

                list = JsonParser.parseJSONArray(data.get("teachings"));
                if (onShowReadDotListener!=null){
                    // The red dot on the first tab is shown only while today's list has at least
                    // one teaching.
                    onShowReadDotListener.onShowRedDot(0,ListUtils.getSize(list)!=0);
                }
                adapter.notifyDataSetChanged(list);
                dismissLoadingDialog();
            }
            if ((url.contains("countdown"))){
                String days  = result.get("data");
                // The day count may come wrapped as a one-element array such as "[12]", so the
                // brackets are stripped before parsing.
                if (days.contains("[")){
                    days = days.replace("[","").replace("]","");
                }
                // Positive counts are days remaining. Zero or negative counts are shown as overdue
                // with the minus sign removed, so "-3" is displayed as 3.
                if (Integer.parseInt(days)>0){
                    tv_day.setText("距离考试还剩"+days+"天");
                }else {
                    tv_day.setText("考试已经超期"+days.replace("-","")+"天");
                }

            }
        }else{
            showToast(msg);
            dismissLoadingDialog();
        }
        // Reached after both success branches and the error branch, ending the swipe animation.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse httpResponse) {
        super.onHttpFailure(httpResponse);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Refresh sends the same two requests as onHttpRequest but shows no loading dialog; the
        // swipe indicator serves instead.
        index.getTodayTeachingList(bookId,this);
        index.countdown(this);
    }

    public void setOnShowReadDotListener(OnShowReadDotListener onShowReadDotListener) {
        this.onShowReadDotListener = onShowReadDotListener;
    }




}
