/*
 * Hosts the pre-exam sprint screen, a three-page ViewPager (papers, disclosures, information)
 * whose pages are kept in step with a RadioGroup of three tabs and an animated underline.
 * onPrepare builds the three fragments, gives the two SprintOtherFgt instances their "type"
 * argument, and attaches the adapter. Tapping a tab runs onCheckedChanged, which moves the pager,
 * slides the underline and, for tabs 1 and 2, asks that fragment to load. Swiping the pager runs
 * onPageSelected, which checks the matching tab and so passes through onCheckedChanged again.
 */
package com.obvifen.social.sprint;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.obvifen.social.app.Constants;
import com.obvifen.social.utils.AnimatorUnderline;

import java.util.ArrayList;
import java.util.List;

/**
 * 考前冲刺
 */
public class ExamSprintAty extends BaseAty implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rb_pager)
    private RadioButton rb_pager;
    @ViewInject(R.id.rb_reveal)
    private RadioButton rb_reveal;
    @ViewInject(R.id.rb_data)
    private RadioButton rb_data;
    @ViewInject(R.id.view_underline)
    private View view_underline;
    @ViewInject(R.id.vp)
    private ViewPager vp;
    private FragmentAdapter adapter;
    /**
     * Pages in display order; index 0, 1 and 2 must match the order of the radio buttons, because
     * both listeners map positions to tabs by index.
     */
    private List<BaseFgt> fgts;
    private SprintPaperFgt paperFgt;
    private SprintOtherFgt revealFgt;
    private SprintOtherFgt dataFgt;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_exam_sprint;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        tv_title.setText("考前冲刺");

        radioGroup.setOnCheckedChangeListener(this);

        paperFgt = new SprintPaperFgt();
        revealFgt = new SprintOtherFgt();
        dataFgt = new SprintOtherFgt();
        // The reveal page takes its type from a constant, while the data page is given 2, the
        // value SprintOtherFgt and SprintDetailAty treat as the information list.
        Bundle re_bundle = new Bundle();
        re_bundle.putInt("type", Constants.TYPE_SPRINT_REVEAL);
        revealFgt.setArguments(re_bundle);

        Bundle da_bundle = new Bundle();
        da_bundle.putInt("type", 2);
        dataFgt.setArguments(da_bundle);

        fgts = new ArrayList<>();
        fgts.add(paperFgt);
        fgts.add(revealFgt);
        fgts.add(dataFgt);
        adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every fragment alive, so switching tabs does not
        // rebuild a page or lose its loaded list.
        vp.setOffscreenPageLimit(2);
        vp.addOnPageChangeListener(this);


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
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // The underline offset is the tab index times the width of the first tab, so all tabs are
        // assumed equally wide; for example, a 240 px tab and rb_data give 2 × 240 = 480 px.
        int translate = rb_pager.getWidth();

        switch (checkedId) {
            case R.id.rb_pager:
                translate = 0 * translate;
                vp.setCurrentItem(0);
                break;
            case R.id.rb_reveal:
                translate = 1 * translate;
                vp.setCurrentItem(1);
                // Pages 1 and 2 are told to load each time their tab is checked, including when
                // the check comes from a swipe; page 0 is not triggered from here.
                fgts.get(1).onHttpRequest();
                break;
            case R.id.rb_data:
                translate = 2 * translate;
                vp.setCurrentItem(2);
                fgts.get(2).onHttpRequest();
                break;
            // An unknown id puts the underline back at 0 without moving the pager.
            default:
                translate = 0;
                break;
        }

        AnimatorUnderline.startTranslate(view_underline, translate);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Takes the group's child at the page position, so the three radio buttons must be the
        // group's first children, in page order; checking it fires onCheckedChanged, which sets
        // the same page again and animates the underline.
        RadioButton rb = (RadioButton) radioGroup.getChildAt(position);
        rb.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
