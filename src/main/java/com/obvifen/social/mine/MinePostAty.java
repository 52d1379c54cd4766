/*
 * Hosts two MinePostFgt pages, replies at position 0 and published posts at position 1, in a
 * ViewPager under a two-button tab bar. Checking rb_replay or rb_publish moves the pager and
 * slides the underline. Swiping the pager checks the matching button, which in turn runs
 * onCheckedChanged, so the two stay in step.
 */
package com.obvifen.social.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.obvifen.social.utils.AnimatorUnderline;

import java.util.ArrayList;
import java.util.List;

public class MinePostAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @ViewInject(R.id.rb_replay)
    private RadioButton rb_replay;

    @ViewInject(R.id.rb_publish)
    private RadioButton rb_publish;

    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;

    @ViewInject(R.id.vp)
    private ViewPager vp;

    @ViewInject(R.id.view_underline)
    private FrameLayout view_underline;

    private FragmentAdapter adapter;

    private List<BaseFgt> fgts;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_post;
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("我的帖子");

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        rg.setOnCheckedChangeListener(this);
        fgts = new ArrayList<>();
        // Each fragment receives its index as "position", which MinePostFgt reads in onPrepare to
        // choose its list.
        for(int i=0; i<2; i++) {
            MinePostFgt fgt = new MinePostFgt();

            Bundle bundle = new Bundle();
            bundle.putInt("position",i);
            fgt.setArguments(bundle);
            fgts.add(fgt);
        }

        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(this);
        vp.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments and their loaded lists alive
        // while switching tabs.
        vp.setOffscreenPageLimit(2);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_back:  //后退

                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Relies on rg's children being the two RadioButtons in page order; the check triggers
     * onCheckedChanged, whose setCurrentItem then targets the page already showing.
     */
    @Override
    public void onPageSelected(int position) {

        ((RadioButton) rg.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // The underline offset is one button width for rb_publish and 0 for rb_replay. For
        // example, 360 px buttons move it to 360 on the publish tab.
        int width = rb_replay.getWidth();
        int translate = 0;

        switch (checkedId){
            case R.id.rb_replay:  //回复

                vp.setCurrentItem(0);
                break;

            case R.id.rb_publish:  //发布

                vp.setCurrentItem(1);
                translate = width;
                break;
        }

        AnimatorUnderline.startTranslate(view_underline, translate);
    }
}
