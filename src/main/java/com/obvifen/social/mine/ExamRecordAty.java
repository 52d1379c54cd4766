/*
 * Shows a paged list of the records returned by User.myExamPaperRecord in a pull-to-refresh
 * ListView. page and limit are sent as strings. onHttpRequest loads the current page behind a
 * loading dialog, a refresh resets page to 1 and a load-more raises it by one. A successful
 * myExamPaperRecord reply replaces the list on page 1 and appends on later pages, a failed code or
 * failed request steps page back, and every reply clears both spinners.
 */
package com.obvifen.social.mine;

import android.view.View;
import android.widget.ImageView;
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
import com.obvifen.social.adapter.ExamRecordAdapter;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考试记录
 */

public class ExamRecordAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    private ExamRecordAdapter adapter;
    /**
     * Starts empty so that appending works before any page-1 reply; a page-1 reply replaces the
     * object.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    private int page = 1;   //当前页
    private int limit = 10; //分页大小

    private User user;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_exam_record;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("考试记录");

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        adapter = new ExamRecordAdapter(this);
        lv_content.setAdapter(adapter);

        user = new User();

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
        showLoadingDialog(LoadingMode.DIALOG);

        // Concatenating with an empty string turns the ints into the text the call takes, so page
        // 1 and limit 10 become "1" and "10".
        user.myExamPaperRecord("" + page, "" + limit, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        if(code.equals("0")) {
            // Replies are told apart by URL, so only a myExamPaperRecord reply touches the list.
            if(response.url().contains("myExamPaperRecord")) {
                if(page == 1) {
                    list = JsonParser.parseJSONArray(map.get("data"));
                }else {
                    list.addAll(JsonParser.parseJSONArray(map.get("data")));
                }
                adapter.notifyDataSetChanged(list);
            }
        }else {
            showToast(msg);
            // a page that was not loaded is asked for again by the next load-more
            if(page > 1) {
                page --;
            }
        }
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // If page 3 fails, page returns to 2 and the next load-more asks for 3 again; page is
        // never lowered below 1.
        if(page > 1) {
            page --;
        }
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // A refresh starts from page 1, so its reply replaces the list rather than being appended
        // to it.
        page = 1;
        user.myExamPaperRecord("" + page, "" + limit, this);
    }

    @Override
    public void onSwipeLoad() {
        page ++;
        user.myExamPaperRecord("" + page, "" + limit, this);
    }
}
