/*
 * Shows the outline of one book as a list. onPrepare reads the book id and name from the launching
 * intent and attaches an empty ExamOutlineAdapter, and onHttpRequest shows a loading dialog and
 * asks Index for that book's outline. The reply is handled in onHttpSucceed, which parses the JSON
 * rows into the adapter. It also seeds the shared ExamOutlineData singleton with one unchecked
 * ExamOutline per row, so both hold the same number of entries.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.adapter.ExamOutlineAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.entity.ExamOutline;
import com.obvifen.social.entity.ExamOutlineData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考试大纲
 */
public class ExamOutlineAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    private Index index;
    private String bookId;
    private String bookName;
    private List<Map<String,String>> list;
    private List<ExamOutline> examOutlineList;
    private ExamOutlineAdapter adapter;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("考试大纲");

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        index = new Index();
        Intent intent = getIntent();
        // bookId is the only input to the request in onHttpRequest; bookName is only displayed.
        bookId = intent.getStringExtra("bookId");
        bookName = intent.getStringExtra("bookName");

        list = new ArrayList<>();
        adapter = new ExamOutlineAdapter(this);
        lv_content.setAdapter(adapter);

        tv_name.setText(bookName);

    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        index.getExamOutlineList(bookId, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        dismissExceptionDialog();
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        // The body must carry a "code" field: "0" means success, and any other value shows "msg"
        // as a toast and leaves the list unchanged.
        String code = map.get("code");
        String msg = map.get("msg");

        String data;
        if (code.equals("0")) {
            // Only the outline request is handled; a code "0" reply from any other URL is ignored.
            if (response.url().contains("getExamOutlineList")) {
                data = map.get("data");
                // Every occurrence of the text "sectionBean2List" in the raw JSON is renamed to
                // "sections" before parsing, so rows reach the adapter under the "sections" key
                // whichever name the server sent.
                list = JsonParser.parseJSONArray(data.contains("sectionBean2List") ? data.replace("sectionBean2List", "sections") : data);
                // Local list, separate from the field of the same name; it gets exactly
                // ListUtils.getSize(list) entries, so index i in ExamOutlineData lines up with row
                // i of the adapter's data.
                List<ExamOutline> examOutlineList = new ArrayList<>();
                for (int i = 0; i < ListUtils.getSize(list); i++) {
                    ExamOutline examOutline = new ExamOutline();
                    examOutline.setCheck(false);
                    examOutlineList.add(examOutline);
                }
                ExamOutlineData.getInstance().setRoot(examOutlineList);
                adapter.notifyDataSetChanged(list);
            }
        } else {
            showToast(msg);
        }

    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_exam_outline;
    }

}
