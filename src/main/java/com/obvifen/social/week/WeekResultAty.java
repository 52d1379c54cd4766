/*
 * Hosts a weekly-results screen for the user's current book, with two ViewPager pages ("我已会" and
 * "我不会") kept in step with a radio group and a sliding underline. On request it fetches the exam
 * countdown and the book list, then picks the stored book or else the first one. The chosen book
 * is written back to user info and `DataStorage`. The two fragments read the book id from that
 * user info when they reload. Picking another book from the popup menu therefore saves it first
 * and then refreshes both fragments. The fragments report their item counts back through
 * `OnWeekResultListener` to label the radio buttons.
 */
package com.obvifen.social.week;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.BaseApplication;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.adapter.FragmentAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.listener.OnWeekResultListener;
import com.obvifen.social.utils.AnimatorUnderline;
import com.obvifen.social.utils.PopMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the radio group, the pager, the book popup's item clicks and the
 * fragments' count callbacks.
 */
public class WeekResultAty extends BaseAty implements
        RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener,
        OnWeekResultListener {

    // UI
    private PopupWindow popupWindow;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_class_name)
    private TextView tv_class_name;

    @ViewInject(R.id.tv_day)
    private TextView tv_day;

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    @ViewInject(R.id.rb_do)
    private RadioButton rb_do;

    @ViewInject(R.id.rb_undo)
    private RadioButton rb_undo;

    @ViewInject(R.id.view_underline)
    private View view_underline;

    @ViewInject(R.id.vp)
    private ViewPager vp;

    // DATA
    private List<Map<String, String>> bookList;

    /**
     * The book currently shown; the book list response assigns it, and so does a popup selection.
     */
    private Map<String, String> bookMap;

    // FRAGMENT
    private WeekResultDidFgt didFgt;

    private WeekResultUndoFgt undoFgt;

    /**
     * Page order: index 0 is `didFgt` and index 1 is `undoFgt`, matching the radio group's child
     * order used in `onPageSelected`.
     */
    private List<BaseFgt> fgts;

    private FragmentAdapter adapter;

    // API
    private Index index;

    /**
     * Starts as the stored user book id, and `showBookInfo` replaces it with the id of the book
     * actually chosen.
     */
    private String bookId;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_week_result;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("每周成果");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        radioGroup.setOnCheckedChangeListener(this);
        index = new Index();
        bookId = getUserInfo().get("bookId");
        bookList = new ArrayList<>();
        fgts = new ArrayList<>();
        didFgt = new WeekResultDidFgt();
        undoFgt = new WeekResultUndoFgt();
        didFgt.setOnWeekResultListener(this);
        undoFgt.setOnWeekResultListener(this);
        fgts.add(didFgt);
        fgts.add(undoFgt);
        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        // An offscreen limit of 2 keeps both fragments alive, so their lists and paging state
        // survive tab switches.
        vp.setOffscreenPageLimit(2);
        vp.addOnPageChangeListener(this);
    }

    /**
     * Keeps the returned popup so `onItemClick` can dismiss it. `bookList` is empty until the book
     * list response arrives.
     */
    @OnClick({
            R.id.iv_back,
            R.id.tv_class_name
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_class_name:
                popupWindow = PopMenu.showshowWeekResultTypeMenu(this, tv_class_name, bookList, this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The underline slides by one button width: with `rb_do` 540px wide, choosing "我不会" moves
        // it to 540, and choosing "我已会" moves it back to 0.
        int width = rb_do.getWidth();
        int translate = 0;
        switch (checkedId) {
            case R.id.rb_do:
                vp.setCurrentItem(0);
                break;
            case R.id.rb_undo:
                vp.setCurrentItem(1);
                // Every switch to the second tab reloads its list, whereas the first tab only
                // changes page.
                fgts.get(1).onHttpRequest();
                translate = width;
                break;
        }
        AnimatorUnderline.startTranslate(view_underline, translate);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager position is used as the radio child index. Checking the button fires
        // `onCheckedChanged`, which selects the same page again and, for position 1, reloads the
        // undone list.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
        radioButton.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // `popupWindow` is set in `onClick`, and this listener is reached through the menu opened
        // there.
        popupWindow.dismiss();
        bookMap = bookList.get(position);
        // The book must be saved to user info before the fragments reload, because their
        // `onHttpRequest` reads `bookId` from there.
        showBookInfo();
        didFgt.onHttpRequest();
        undoFgt.onHttpRequest();
    }

    /**
     * Sends two requests through the same callback; `onHttpSucceed` tells them apart by the
     * response URL.
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        index.countdown(this);
        index.bookList("1", "100", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse resp) {
        super.onHttpSucceed(resp);
        String url = resp.url();
        Map<String, String> map = JsonParser.parseJSONObject(resp.body());
        String code = map.get("code");
        String msg = map.get("msg");
        dismissExceptionDialog();
        // Any code other than "0" only toasts the server's message.
        if (code.equals("0")) {
            if (url.contains("/sg/book/list")) {
                bookList = JsonParser.parseJSONArray(map.get("data"));
                // An empty list leaves the current book and its label as they were.
                if (bookList.size() != 0) {
                    bookMap = bookList.get(0);
                    // the user's current book stays chosen when the list holds it
                    for (Map<String, String> book : bookList) {
                        if (book.get("bookId").equals(bookId)) bookMap = book;
                    }
                    showBookInfo();
                }
            }
            if (url.contains("countdown")) {
                String data = map.get("data");
                // Accepts either a bare number or a one-element array: `[12]` becomes `12` and
                // shows "距离考试还剩12天". `-3` is not positive, so the minus is removed and it shows
                // "考试已经超期3天". A count of 0 also takes the second branch.
                if (data.contains("[")) {
                    data = data.replace("[", "").replace("]", "");
                }
                int count = Integer.parseInt(data);
                if (count > 0) {
                    tv_day.setText("距离考试还剩" + data + "天");
                } else {
                    data = data.replace("-", "");
                    tv_day.setText("考试已经超期" + data + "天");
                }
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * Saves the chosen book's id and name in both user info and `DataStorage`, then shows the name
     * in the title selector; both fragments read the book id from that user info.
     */
    private void showBookInfo() {
        bookId = bookMap.get("bookId");
        String bookName = bookMap.get("bookName");
        Map<String, String> userInfo = getUserInfo();
        userInfo.put("bookId", bookId);
        userInfo.put("bookName", bookName);
        setUserInfo(userInfo);
        DataStorage.with(BaseApplication.app).put("bookId", bookId);
        DataStorage.with(BaseApplication.app).put("bookName", bookName);
        tv_class_name.setText(bookName);
    }

    /**
     * Called with the total number of loaded items across all pages, not just the latest page.
     */
    @Override
    public void onWeekResultDoCount(int count) {
        rb_do.setText("我已会（" + count + "个）");
    }

    @Override
    public void onWeekResultUndoCont(int count) {
        rb_undo.setText("我不会（" + count + "个）");
    }
}
