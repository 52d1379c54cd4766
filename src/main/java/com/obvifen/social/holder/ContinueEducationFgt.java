/*
 * Shows the user's continuing-education progress and a paged list of latest notices as one tab of
 * the holder screen. onPrepare builds the Index API object, an empty list and the adapter, and
 * registers this fragment for swipe refresh and load-more. onHttpRequest and onSwipeRefresh both
 * send the progress request and a notice-page request, while onSwipeLoad asks only for the next
 * notice page. Every response goes to the single onHttpSucceed, which tells them apart by URL and
 * uses the shared page field to replace the list on page 1 or append to it otherwise.
 */
package com.obvifen.social.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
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
import com.obvifen.social.adapter.EducationNoticeAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContinueEducationFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    private Index index;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.pb_video)
    private ProgressBar pb_video;
    @ViewInject(R.id.tv_video_progress)
    private TextView tv_video_progress;
    @ViewInject(R.id.tv_study_video)
    private TextView tv_study_video;
    @ViewInject(R.id.pb_study)
    private ProgressBar pb_study;
    @ViewInject(R.id.tv_progress)
    private TextView tv_progress;
    @ViewInject(R.id.tv_study_total)
    private TextView tv_study_total;
    @ViewInject(R.id.tv_video_total)
    private TextView tv_video_total;
    @ViewInject(R.id.tv_chapter_total)
    private TextView tv_chapter_total;
    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;

    /**
     * Rows shown in the notice list; a page-1 response replaces it and later pages append to it,
     * then the whole list goes to the adapter.
     */
    private List<Map<String, String>> list;
    private EducationNoticeAdapter adapter;
    /**
     * Notice page last requested: refresh resets it to 1, each load-more raises it by one, and
     * onHttpSucceed reads it to choose replace or append. limit is the page size and is sent as a
     * string, like page.
     */
    private int page = 1;
    private int limit = 20;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_continue_education;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(getActivity(), getResources().getColor(R.color.colorCyan));
        index = new Index();

        // Starting with an empty list lets a load-more response append even when no page-1
        // response has replaced it yet.
        list = new ArrayList<>();
        adapter = new EducationNoticeAdapter(this);
        lv_content.setAdapter(adapter);

        srl.setOnSwipeLoadListener(this);
        srl.setOnSwipeRefreshListener(this);

    }

    /**
     * Both entries open MaterialListAty with a title and a material type; the type decides which
     * list request that activity sends.
     */
    @OnClick({R.id.ll_video, R.id.ll_tw})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_video:
                Bundle videoBundle = new Bundle();
                videoBundle.putString("title", "视频教材列表");
                videoBundle.putInt("type", Constants.MATERIAL_TYPE_VIDEO);
                startActivity(MaterialListAty.class, videoBundle);
                break;
            case R.id.ll_tw:
                Bundle picWordBundle = new Bundle();
                picWordBundle.putString("title", "图文教材列表");
                picWordBundle.putInt("type", Constants.MATERIAL_TYPE_PIC_WORD);
                startActivity(MaterialListAty.class, picWordBundle);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // 请求数据
        showLoadingDialog(LoadingMode.DIALOG);
        // The two requests are independent and both report to this fragment, so their responses
        // may arrive in either order.
        index.getContinuingEduInfo(this);
        index.latestPost(page + "", limit + "", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // Only code "0" counts as success; any other code shows the server's msg for whichever
        // request it answers.
        if(code.equals("0")){
            if(response.url().contains("getContinuingEduInfo")){
                List<Map<String, String>> infoList = JsonParser.parseJSONArray(map.get("data"));
                Map<String, String> info = infoList.get(0);

                String allVideoNum = info.get("allVideoNum");
                String learnedVideoNum = info.get("learnedVideoNum");
                String allSectionNum = info.get("allSectionNum");
                String learnedSectionNum = info.get("learnedSectionNum");

                // Max is set before progress because ProgressBar clamps progress into its range;
                // the counts arrive as strings and are parsed here.
                pb_video.setMax(Integer.parseInt(allVideoNum));
                pb_video.setProgress(Integer.parseInt(learnedVideoNum));
                // The percent is progress*100/max in float, then rounded: 3 of 8 videos gives
                // 300/8 = 37.5, shown as 38%. When progress is 0 the text is left unchanged, and
                // because progress is clamped to max, this check also keeps a max of 0 out of the
                // division.
                if(pb_video.getProgress() != 0)
                    tv_video_progress.setText(Math.round((float) pb_video.getProgress() * 100 / pb_video.getMax()) + "%");

                tv_video_total.setText("总视频：" + allVideoNum + "个");
                tv_study_video.setText("已学习：" + learnedVideoNum + "个");

                pb_study.setMax(Integer.parseInt(allSectionNum));
                pb_study.setProgress(Integer.parseInt(learnedSectionNum));

                if(pb_study.getProgress() != 0)
                    tv_progress.setText(Math.round((float)pb_study.getProgress() * 100 / pb_study.getMax()) + "%");
                tv_chapter_total.setText("总章节：" + allSectionNum + "个");
                tv_study_total.setText("已学习：" + learnedSectionNum + "个");

            }
            if(response.url().contains("/sg/portal/post/list")){
                if(page == 1){
                    list = JsonParser.parseJSONArray(map.get("data"));
                }else{
                    list.addAll(JsonParser.parseJSONArray(map.get("data")));
                }
                adapter.notifyDataSetChanged(list);
            }
        }else{
            showToast(msg);
        }
        // This runs after either response, so the first one to arrive already stops the refresh or
        // load spinner.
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
        // Refresh reloads the progress counts as well as page 1 of the notices.
        page = 1;
        index.getContinuingEduInfo(this);
        index.latestPost(page + "", limit + "", this);
    }

    @Override
    public void onSwipeLoad() {
        // Load-more asks only for the next notice page and does not refetch the progress counts.
        page++;
        index.latestPost(page + "", limit + "", this);
    }
}
