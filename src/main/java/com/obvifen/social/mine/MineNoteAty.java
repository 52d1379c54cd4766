/*
 * Hosts two MineNoteFgt pages, notes at position 0 and topics at position 1, in a ViewPager under
 * a two-button tab bar. Checking a button moves the pager and slides the underline. Swiping the
 * pager checks the matching button, which runs the same handler, so tabs and pages stay in step
 * whichever side changes first.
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

public class MineNoteAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @ViewInject(R.id.rb_material)
    private RadioButton rb_material;

    @ViewInject(R.id.rb_topic)
    private RadioButton rb_topic;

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
        return R.layout.aty_mine_note;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("我的笔记");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        rg.setOnCheckedChangeListener(this);

        fgts = new ArrayList<>();
        // Each page gets its index as the "position" argument, which MineNoteFgt uses to choose
        // its request.
        for (int i = 0; i < 2; i++) {
            MineNoteFgt fgt = new MineNoteFgt();

            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            fgt.setArguments(bundle);
            fgts.add(fgt);
        }

        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(this);
        vp.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs does not rebuild a
        // page or drop its loaded list.
        vp.setOffscreenPageLimit(2);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }



    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // The underline moves by one button width: 0 for rb_material and the full width for
        // rb_topic. For example, 540 px buttons put it at 540 on the second tab. Any other id
        // leaves translate at 0.
        int width = rb_material.getWidth();
        int translate = 0;

        switch (checkedId) {
            case R.id.rb_material:

                vp.setCurrentItem(0);
                break;

            case R.id.rb_topic:

                vp.setCurrentItem(1);
                translate = width;
                break;
        }

        AnimatorUnderline.startTranslate(view_underline, translate);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * rg's child at the page index must be that page's RadioButton; checking it calls
     * onCheckedChanged, whose setCurrentItem then targets the page already shown.
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton) rg.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
