/*
 * Hosts two tabs in a ViewPager, today's plan and mistake recommendations, selected with a radio
 * group and marked by a sliding underline. onPrepare passes both fragments the same bookId and
 * bookName bundle from the launching intent and registers this activity for their red-dot reports.
 * Tab taps and page swipes stay in sync in both directions. A swipe checks the matching radio
 * button in onPageSelected, and onCheckedChanged then moves the underline, so the underline
 * follows swipes too. onShowRedDot maps position 0 and 1 to the left and right dots.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.adapter.FragmentAdapter;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.listener.OnShowReadDotListener;
import com.obvifen.social.utils.AnimatorUnderline;

import java.util.ArrayList;
import java.util.List;

public class TodayRecommendAty extends BaseAty implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener, OnShowReadDotListener {


    //view
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.vp)
    private ViewPager vp;

    @ViewInject(R.id.view_underline)
    private FrameLayout view_underline;

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    @ViewInject(R.id.rb_plan)
    private RadioButton rb_plan;

    @ViewInject(R.id.rb_mistakes)
    private RadioButton rb_mistakes;

    @ViewInject(R.id.v_dot_left)
    private View v_dot_left;

    @ViewInject(R.id.v_dot_rihgt)
    private View v_dot_rihgt;

    /**
     * Page order is fixed as plan first, then mistakes, and this order must match the radio
     * group's children.
     */
    private List<BaseFgt> fgts;
    private FragmentAdapter adapter;

    private String bookId;

    private String bookName;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_today_recommend;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText(getIntent().getStringExtra("title"));
        StatusBar.setColor(this,getResources().getColor(R.color.colorCyan));
        radioGroup.setOnCheckedChangeListener(this);

        fgts = new ArrayList<>();

        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        bookName = intent.getStringExtra("bookName");
        // Logs the ids the fragments will receive.
        Log.e(getClass().getSimpleName(),"bookId:"+bookId+",bookName:"+bookName);
        TodayPlanFgt todayPlanFgt = new TodayPlanFgt();
        MistakesRecommendFgt mistakesRecommendFgt = new MistakesRecommendFgt();

        Bundle data = new Bundle();
        data.putString("bookId",bookId);
        data.putString("bookName",bookName);

        todayPlanFgt.setArguments(data);
        todayPlanFgt.setOnShowReadDotListener(this);

        mistakesRecommendFgt.setArguments(data);
        mistakesRecommendFgt.setOnShowReadDotListener(this);

        fgts.add(todayPlanFgt);
        fgts.add(mistakesRecommendFgt);
        adapter = new FragmentAdapter(getSupportFragmentManager(),fgts);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        // A limit of 2 keeps both fragments alive, so neither is rebuilt when the user switches
        // tabs.
        vp.setOffscreenPageLimit(2);
        vp.addOnPageChangeListener(this);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view){
        int viewId = view.getId();
        if (viewId == R.id.iv_back){
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        int xTo = 0;
        switch (id){
            case  R.id.rb_plan:
                xTo = 0;
                vp.setCurrentItem(0);
                break;
            case R.id.rb_mistakes:
                // The underline slides by one tab width, measured from the plan button.
                xTo = rb_plan.getWidth();
                vp.setCurrentItem(1);
                // Selecting the mistakes tab, by tap or by swipe, makes that fragment request its
                // data again every time.
                fgts.get(1).onHttpRequest();
                break;
        }

        AnimatorUnderline.startTranslate(view_underline,xTo);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton)radioGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onShowRedDot(int position, boolean isShow) {
        Log.e(getClass().getSimpleName(),"position:"+position+",isShow："+isShow);
        // Positions other than 0 and 1 are ignored.
        switch (position){
            case 0:
                v_dot_left.setVisibility(isShow?View.VISIBLE:View.GONE);
                break;
            case 1:
                v_dot_rihgt.setVisibility(isShow?View.VISIBLE:View.GONE);
                break;
        }
    }
}
