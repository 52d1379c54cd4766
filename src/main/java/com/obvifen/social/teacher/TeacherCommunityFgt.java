/*
 * Builds the teacher community page: a three-tab radio group kept in step with a ViewPager. The
 * pager holds the posts, my-replies and awaiting-reply lists, and an underline view slides under
 * the selected tab. Checking a tab moves both the pager and the underline. Swiping the pager
 * checks the radio button at the same index, so the order of the buttons in rg must match the
 * order of fgts. The header menu text opens the publish screen in teacher mode.
 */
package com.obvifen.social.teacher;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obvifen.social.R;
import com.obvifen.social.adapter.FragmentAdapter;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.community.PublishDiscussAty;
import com.obvifen.social.utils.AnimatorUnderline;

import java.util.ArrayList;
import java.util.List;

public class TeacherCommunityFgt extends BaseFgt implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    @ViewInject(R.id.iv_back)//头部 返回 图片按钮
    private ImageView iv_back;
    @ViewInject(R.id.tv_menu)//头部 发布 文本按钮
    private TextView tv_menu;
    @ViewInject(R.id.tv_title)// 中部TIIE
    private TextView tv_title;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.view_underline)
    private View view_underline;
    @ViewInject(R.id.rb_competition)
    private RadioButton rb_competition;
    @ViewInject(R.id.rb_discuss)
    private RadioButton rb_discuss;
    @ViewInject(R.id.vp)
    private ViewPager vp;//翻页 视图

    /**
     * Pager pages in tab order: index 0 is posts, 1 is my replies, 2 is awaiting reply.
     */
    private List<BaseFgt> fgts;
    private FragmentAdapter fragmentAdapter;


    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_teacher_community;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("社区");
        rg.setOnCheckedChangeListener(this);

        fgts = new ArrayList<>();
        TeacherPostFgt teacherPostFgt = new TeacherPostFgt();
        fgts.add(teacherPostFgt);//发布的帖子
        MineReplyPostFgt mineReplyPostFgt = new MineReplyPostFgt();
        fgts.add(mineReplyPostFgt);//我回复的帖子
        WaitingPostFgt waitingPostFgt = new WaitingPostFgt();
        fgts.add(waitingPostFgt);//待回复的帖子

        // 设置适配器
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fgts);
        vp.addOnPageChangeListener(this);//将此监听 设置 OnPageChangeListener 视图
        vp.setAdapter(fragmentAdapter);//翻页 视图
        vp.setCurrentItem(0);//当前视图
        vp.setOffscreenPageLimit(0);
    }

    @OnClick({R.id.tv_menu})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_menu:
                // 发布帖子
                Bundle bundle = new Bundle();
                // The flag tells the publish screen that the post comes from a teacher.
                bundle.putBoolean("isTeacher",true);
                startActivity(PublishDiscussAty.class, bundle);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int posX = 0;
        // The underline offset is the tab index times the first button's width, which assumes
        // equal-width tabs. For example, with a width of 240 the third tab gives a posX of 480.
        int width = rb_competition.getWidth();
        switch (checkedId) {
            case R.id.rb_competition:
                posX = 0;
                //  设置跳转到 选中的 tab
                vp.setCurrentItem(0);
                break;
            case R.id.rb_mine_reply:
                posX = width;
                vp.setCurrentItem(1);
                break;
            case R.id.rb_discuss:
                posX = width * 2;
                vp.setCurrentItem(2);
                break;
        }
        // Runs for every checked change, including the ones made from onPageSelected.
        AnimatorUnderline.startTranslate(view_underline, posX);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //根据位置，来 设置 RadioButton被选择
        RadioButton radioButton = (RadioButton) rg.getChildAt(position);
        radioButton.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
