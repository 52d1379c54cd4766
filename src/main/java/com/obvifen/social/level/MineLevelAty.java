/*
 * Shows a two-page ViewPager for the current book, learned items first and not-learned second,
 * kept in step with a two-button RadioGroup and a sliding underline. Each page fragment reports
 * its row count back through OnMineLevelListener, and this activity writes the count into that
 * tab's label. A book list fetched in onHttpRequest fills a popup menu on tv_km. Picking a book
 * saves it into the user info and makes both fragments reload for it.
 */
package com.obvifen.social.level;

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
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.adapter.FragmentAdapter;
import com.obvifen.social.api.Index;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.listener.OnMineLevelListener;
import com.obvifen.social.utils.AnimatorUnderline;
import com.obvifen.social.utils.PopMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class: MineLevelAty
 */
public class MineLevelAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, OnMineLevelListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.iv_back) private ImageView iv_back;
    @ViewInject(R.id.vp) private ViewPager vp;
    @ViewInject(R.id.radioGroup) private RadioGroup radioGroup;
    @ViewInject(R.id.rb_do) private RadioButton rb_do;
    @ViewInject(R.id.rb_undo) private RadioButton rb_undo;
    @ViewInject(R.id.v_dot_left) private View v_dot_left;
    @ViewInject(R.id.v_dot_rihgt) private View v_dot_rihgt;
    @ViewInject(R.id.view_underline) private View view_underline;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.tv_km) private TextView tv_km;
    @ViewInject(R.id.tv_select_name) private TextView tv_select_name;

    private FragmentAdapter adapter;
    /**
     * Order matters: index 0 is didFgt and index 1 is undoFgt, matching the RadioGroup children
     * that onPageSelected looks up by index.
     */
    private List<BaseFgt> fgts;
    private Index index;
    private MineLevelDidFgt didFgt;
    private MineLevelUndoFgt undoFgt;
    /**
     * Current page, 0 or 1, written by both onCheckedChanged and onPageSelected.
     */
    private int position = 0;
    /**
     * Set each time the book menu opens and null before that, so onItemClick checks it before
     * dismissing.
     */
    private PopupWindow popupWindow;
    /**
     * Menu rows, each with bookId and bookName keys; null until the book list request succeeds.
     */
    private List<Map<String, String>> bookList;

    /**
     * 初始化Vew
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("我的水平");

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        radioGroup.setOnCheckedChangeListener(this);

        fgts = new ArrayList<>();
        index = new Index();
        didFgt = new MineLevelDidFgt();
        undoFgt = new MineLevelUndoFgt();
        // Both fragments send their counts here, and this activity turns them into the tab labels.
        didFgt.setOnMineLevelListener(this);
        undoFgt.setOnMineLevelListener(this);
        fgts.add(didFgt);
        fgts.add(undoFgt);

        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);

        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        vp.addOnPageChangeListener(this);

        tv_select_name.setText("《" + getUserInfo().get("bookName") +"》累计所学成果");
    }

    /**
     * 用户点击事件
     *
     * @param view
     */
    @OnClick({R.id.iv_back, R.id.tv_km})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_km:
                // This activity is the item listener, so a pick arrives in onItemClick with its
                // index into bookList.
                popupWindow = PopMenu.showStudyTypeMenu(this, tv_km, bookList, this);
                break;
        }
    }

    /**
     * 发起请求
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Fills the tv_km menu; the arguments are fixed, so the menu holds only what this one call
        // returns.
        index.bookList("1", "100", this);
    }

    /**
     * 请求成功
     *
     * @param response
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        String url = response.url();
        Map<String, String> json = JsonParser.parseJSONObject(response.body());
        String code = json.get("code");
        String msg = json.get("msg");

        dismissExceptionDialog();

        if(code.equals("0")) {
            // Only the book list reply is stored; a code-0 reply from any other URL is ignored.
            if(url.contains("/sg/book/list")) {
                bookList = JsonParser.parseJSONArray(json.get("data"));
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * RadioGroup选择回调事件
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The underline moves by one button width: with rb_do 360 px wide, checking rb_undo slides
        // it to 360 and checking rb_do slides it back to 0.
        int width = rb_do.getWidth();
        int translate = 0;

        switch (checkedId) {
            case R.id.rb_do:
                position = 0;
                vp.setCurrentItem(0);
                break;
            case R.id.rb_undo:
                position = 1;
                translate = width;
                vp.setCurrentItem(1);
                // The not-learned page reloads each time its tab becomes checked, whether from a
                // tap or from a swipe through onPageSelected.
                fgts.get(1).onHttpRequest();
                break;
        }

        AnimatorUnderline.startTranslate(view_underline, translate);
    }

    /**
     * 滚动位置改变
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 选择位置改变
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Checking the button fires onCheckedChanged, so a swipe also moves the underline and runs
        // that handler's reload; the cast needs group children 0 and 1 to be RadioButtons in page
        // order.
        this.position = position;
        ((RadioButton) (radioGroup.getChildAt(position))).setChecked(true);
    }

    /**
     * 滚动状态改变
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 已掌握数量填充
     *
     * @param count
     */
    @Override
    public void onMineLevelDoCount(int count) {
        rb_do.setText("我已会（" + count + "个）");
    }

    /**
     * 未掌握数量填充
     *
     * @param count
     */
    @Override
    public void onMineLevelUnDoCount(int count) {
        rb_undo.setText("我不会（" + count + "个）");
    }

    /**
     * Item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(popupWindow != null) {
            popupWindow.dismiss();
        }

        // Here position is the menu row, and this parameter hides the page index field.
        Map<String, String> map = bookList.get(position);
        String bookId = map.get("bookId");
        String bookName = map.get("bookName");

        Map<String, String> userInfo = getUserInfo();
        // Saving the pick lets later readers of getUserInfo, such as the fragments' onPrepare, see
        // the new book.
        userInfo.put("bookId", bookId);
        userInfo.put("bookName", bookName);
        setUserInfo(userInfo);

        tv_select_name.setText(bookName + "累计所学成果");

        // Both pages restart at page 1 for the new book, each showing its own loading dialog.
        didFgt.refresh(bookId);

        undoFgt.refresh(bookId);
    }

    /**
     * setContentLayoutById
     *
     * @return
     */
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_level;
    }
}
