/*
 * Hosts the community screen: a two-page ViewPager with the competition list at index 0 and the
 * discussion list at index 1, driven by a two-button RadioGroup above it. Choosing a button moves
 * the pager, and swiping the pager checks the matching button, so both routes end in
 * onCheckedChanged. That handler enlarges the selected label and slides the underline. On each
 * resume it also refreshes both child pages directly.
 */
package com.obvifen.social.community;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obvifen.social.R;
import com.obvifen.social.adapter.FragmentAdapter;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.utils.AnimatorUnderline;

import java.util.ArrayList;
import java.util.List;

public class CommunityFgt extends BaseFgt implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.rb_competition)
    private RadioButton rb_competition;
    @ViewInject(R.id.rb_discuss)
    private RadioButton rb_discuss;
    @ViewInject(R.id.view_underline)
    private FrameLayout view_underline;
    @ViewInject(R.id.vp)
    private ViewPager vp;

    private List<BaseFgt> fgts;
    private FragmentAdapter fragmentAdapter;

    private float rbTextSize=14;//不选中textSize
    private float rbBigTextSize=15;//选中textSize

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("社区");
        rg.setOnCheckedChangeListener(this);

        // The order of adds fixes the page indexes, which must match the order of the radio
        // buttons in rg (competition first, discussion second).
        fgts=new ArrayList<>();
        CompetitionFgt competitionFgt=new CompetitionFgt();
        DiscussFgt discussFgt=new DiscussFgt();
        fgts.add(competitionFgt);
        fgts.add(discussFgt);

        fragmentAdapter=new FragmentAdapter(getChildFragmentManager(),fgts);

        vp.addOnPageChangeListener(this);
        vp.setAdapter(fragmentAdapter);
        // Starts on the competition page. The label sizes set below match that initial page.
        vp.setCurrentItem(0);
        // A limit of 2 keeps both pages alive while the other is shown, so neither is rebuilt when
        // the user switches tabs.
        vp.setOffscreenPageLimit(2);

        rb_competition.setTextSize(TypedValue.COMPLEX_UNIT_SP,rbBigTextSize);
        rb_discuss.setTextSize(TypedValue.COMPLEX_UNIT_SP,rbTextSize);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_community;
    }

    @OnClick({R.id.tv_menu})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tv_menu:
                startActivity(PublishDiscussAty.class,null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the child's onResume directly, which refetches page 1 of the competition list. The
        // discussion page is refreshed through its own request method.
        fgts.get(0).onResume();
        fgts.get(1).onHttpRequest();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The underline moves by one button width, so both buttons are assumed to share the same
        // width.
        int width=rb_competition.getWidth();
        int moveToPixel=0;
        switch (checkedId){
            case R.id.rb_competition:
                vp.setCurrentItem(0);
                rb_competition.setTextSize(TypedValue.COMPLEX_UNIT_SP,rbBigTextSize);
                rb_discuss.setTextSize(TypedValue.COMPLEX_UNIT_SP,rbTextSize);
                break;
            case R.id.rb_discuss:
                // The discussion tab is second, so the underline shifts right by one width; for
                // example, a 540px button gives a 540px offset. The competition case keeps 0.
                moveToPixel=width;
                vp.setCurrentItem(1);
                rb_competition.setTextSize(TypedValue.COMPLEX_UNIT_SP,rbTextSize);
                rb_discuss.setTextSize(TypedValue.COMPLEX_UNIT_SP,rbBigTextSize);
                break;
        }

        // Runs after either case, and also with offset 0 if another id ever reaches this listener.
        AnimatorUnderline.startTranslate(view_underline,moveToPixel);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the page index to the RadioGroup child at the same index. Checking it fires
     * onCheckedChanged, which updates the labels and the underline. Each child at 0 and 1 must be
     * a RadioButton, or the cast fails.
     */
    @Override
    public void onPageSelected(int position) {
        ((RadioButton)rg.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
