/*
 * Hosts the teacher's main screen, where a bottom radio group switches the fragment in the
 * fgt_content container between the community page and the mine page. onPrepare colours the status
 * bar and requests runtime permissions. It then shows the community page, registers the device for
 * push using the user's account as the alias, and starts the login checker. onResume sends the
 * user to the login screen whenever they are not logged in.
 */
package com.obvifen.social.teacher;

import android.Manifest;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.android.annotation.ViewInject;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.utils.LoginChecker;

import java.util.UUID;

public class TeacherAty extends BaseAty implements RadioGroup.OnCheckedChangeListener{
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_teacher;
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fgt_content;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));

        // Requests storage, APN settings and audio recording permissions when the screen is
        // prepared.
        checkRunTimePermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_APN_SETTINGS,
                Manifest.permission.RECORD_AUDIO
        });


        radioGroup.setOnCheckedChangeListener(this);
        // Shows the community page before any radio button change arrives.
        addFragment(TeacherCommunityFgt.class,null);

        // 初始化极光推送
        JPushInterface.init(getApplicationContext());
        // 设置极光推送alias
        JPushInterface.setAlias(getApplicationContext(), UUID.randomUUID().variant(), getUserInfo().get("account"));

        LoginChecker.getInstance(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to this activity while logged out opens the
        // login screen again.
        if (!isLogin()){
            startActivity(LoginAty.class, null);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the two tabs leaves the current fragment in place.
        switch (checkedId){
            case R.id.rb_community:
                addFragment(TeacherCommunityFgt.class, null);
                break;
            case R.id.rb_mine:
                addFragment(TeacherMineFgt.class, null);
                break;
        }
    }
}
