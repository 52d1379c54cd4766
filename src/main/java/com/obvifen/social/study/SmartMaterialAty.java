/*
 * Shows one book's preview (cover, name, abstract and chapter list) and opens MaterialContentAty
 * at the place last recorded for that book. The book ID, name and holderType come from the
 * starting intent. getBookPreview runs on the first request, on pull-to-refresh and on every later
 * return to the screen. onHttpSucceed fills the views and chapterList from the first data element.
 * getCurrentChapterAllSections then collects chapter 0's section IDs into sectionsList and sets
 * sectionId and isRead, which the start button passes on together with the chapter list.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.BaseApplication;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.StatusBar;
import com.android.view.MeasureListView;
import com.android.view.ShapeButton;
import com.android.widget.SwipeRequestLayout;
import com.bumptech.glide.Glide;
import com.obvifen.social.R;
import com.obvifen.social.adapter.ChapterAdapter;
import com.obvifen.social.api.Material;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.utils.SmartMaterialRecorder;
import com.obvifen.social.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: 智能教材
 * @packgename: com.obvifen.social.study
 */
public class SmartMaterialAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;// 标题
    @ViewInject(R.id.iv_book)
    private ImageView iv_book;// 书籍封面
    @ViewInject(R.id.tv_book_name)
    private TextView tv_book_name;// 书籍名称
    @ViewInject(R.id.wb_boo_info)
    private WebView wb_boo_info;// 书籍简介
    @ViewInject(R.id.tv_book_info)
    private TextView tv_book_info;// 书籍简介
    @ViewInject(R.id.btn_start)
    private ShapeButton btn_start;// 开始学习
    @ViewInject(R.id.lv_content)
    private MeasureListView lv_content;// 章节列表
    private ChapterAdapter adapter;// 适配器
    private Material material;// 书籍资料
    private List<Map<String, String>> chapterList;// 章节列表
    private List<String> sectionsList;// 小节列表
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;// Swipe布局
    private String bookId, bookName, sectionId;
    /**
     * Taken from the intent and defaulting to -1; it is passed to the adapter and to the next
     * screen.
     */
    private int holderType;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;// 返回键
    /**
     * Stays false through the first onResume, because onHttpRequest already loads the preview
     * then; later resumes reload it.
     */
    private boolean isOnResume;
    private boolean isRead;
    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        tv_title.setText("智能教材");
        sectionsList = new ArrayList<>();
        chapterList = new ArrayList<>();
        Intent intent = getIntent();
        holderType = intent.getIntExtra("holderType", -1);
        bookId = intent.getStringExtra("bookId");
        bookName = intent.getStringExtra("bookName");
        material = new Material();
        adapter = new ChapterAdapter(this);
        lv_content.setAdapter(adapter);
        srl.setOnSwipeRefreshListener(this);
        // Stops parent views from taking the touch stream, so the abstract scrolls by itself;
        // returning false still lets the WebView handle the event.
        wb_boo_info.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                ((WebView) v).requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_smart_material;
    }

    @OnClick({R.id.iv_back, R.id.btn_start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_start:
                // Progress is looked up by bookId; null means nothing is recorded, so the book
                // opens at chapter 0, section 0 with the first section's sectionId.
                Map<String, String> map = SmartMaterialRecorder.value(bookId);
                int chapterPosition = 0;
                int sectionPosition = 0;
                if (map != null) {
                    Map<String, String> value = SmartMaterialRecorder.value(bookId);
                    // A recorded entry overrides bookId and sectionId, and an empty position
                    // string counts as 0.
                    bookId = value.get("bookId");
                    sectionId = value.get("sectionId");
                    chapterPosition = TextUtils.isEmpty(value.get("chapterPosition")) ? 0 : Integer.parseInt(value.get("chapterPosition"));
                    sectionPosition = TextUtils.isEmpty(value.get("sectionPosition")) ? 0 : Integer.parseInt(value.get("sectionPosition"));
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", bookName);
                bundle.putString("sectionId", sectionId);
                bundle.putString("bookId", bookId);
                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                bundle.putInt("holderType", holderType);
                bundle.putInt("chapterPosition", chapterPosition);
                bundle.putInt("sectionPosition", sectionPosition);
                // Both lists are passed as Serializable by casting to ArrayList, so whatever the
                // fields hold must be an ArrayList.
                bundle.putSerializable("sectionIds", (ArrayList<String>) sectionsList);
                bundle.putSerializable("chapterList", (ArrayList<Map<String, String>>) chapterList);
                bundle.putBoolean("isRead", isRead);
                startActivity(MaterialContentAty.class, bundle);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnResume) {
            material.getBookPreview(bookId, this);
        }
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        material.getBookPreview(bookId, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> data = JsonParser.parseJSONObject(response.body());
        String code = data.get("code");
        String msg = data.get("msg");
        if (code.equals("0")) {
            // An empty "[]" array means there is no preview; the spinner stops and the views keep
            // their current content.
            if (data.get("data").equals("[]")) {
                srl.setRefreshing(false);
                return;
            }
            Map<String, String> bean = JsonParser.parseJSONArray(data.get("data")).get(0);
            String bookAbstract = bean.get("bookAbstract");
            String bookThumbnail = bean.get("bookThumbnail");
            // The cover URL is the thumbnail path appended to a fixed prefix, and the load is tied
            // to the application context.
            Glide.with(BaseApplication.app).load("https://test.example/" + bookThumbnail).into(iv_book);
            tv_book_name.setText(bookName);
            // A null abstract is shown as an empty page, and the placeholder text is set only when
            // the abstract is null or empty.
            WebViewUtils.loadSmartMaterial(wb_boo_info, bookAbstract == null ? "" : bookAbstract.trim());
            if (TextUtils.isEmpty(bookAbstract)) {
                tv_book_info.setText("暂无该书籍的相关简介信息");
            }
            chapterList = JsonParser.parseJSONArray(bean.get("chapter"));
            // The section list and the starting section always come from the first chapter.
            getCurrentChapterAllSections(0);
            adapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_SMART_MATERIAL, holderType, chapterList, null);
        } else {
            showToast(msg);
        }
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        material.getBookPreview(bookId, this);
    }


    /**
     * sectionsList is cleared first so that a refresh does not duplicate entries. With no
     * chapters, or no sections in the chosen chapter, it returns with the list empty and leaves
     * sectionId and isRead as they were. For sections with IDs a, b and c, sectionsList becomes
     * [a, b, c], sectionId becomes a, and isRead is true only when the first section's isLearned
     * is "1".
     */
    private void getCurrentChapterAllSections(int currentPosition) {
        sectionsList.clear();
        if (ListUtils.getSize(chapterList) == 0) return;
        String sectionsJsonArr = chapterList.get(currentPosition).get("sections");
        List<Map<String, String>> data = JsonParser.parseJSONArray(sectionsJsonArr);
        if (ListUtils.getSize(data) == 0) return;
        sectionId = data.get(0).get("sectionId");
        for (int i = 0; i < ListUtils.getSize(data); i++) {
            sectionsList.add(data.get(i).get("sectionId"));
            isRead = data.get(0).get("isLearned").equals("1");
        }
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Returns the live list rather than a copy, so the caller sees later refills.
     */
    public List<String> getSectionsList() {
        return sectionsList;
    }

    public void setSectionsList(List<String> sectionsList) {
        this.sectionsList = sectionsList;
    }

}
