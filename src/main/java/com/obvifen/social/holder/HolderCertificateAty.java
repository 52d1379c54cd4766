/*
 * Hosts the holder's tabbed home screen. A radio group swaps the study, law and mine fragments
 * into the fgt_content container, and the screen starts on the study tab. onPrepare also asks for
 * runtime permissions, registers push using the account from user info as the alias, and starts
 * the LoginChecker singleton, which onDestroy stops. onResume sends a logged-out user to the login
 * screen.
 */
package com.obvifen.social.holder;

import android.Manifest;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.android.annotation.ViewInject;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.utils.LoginChecker;

import java.util.UUID;

public class HolderCertificateAty extends BaseAty implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_holder_certificate;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // 动态请求权限
        checkRunTimePermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_APN_SETTINGS,
                Manifest.permission.RECORD_AUDIO});

        radioGroup.setOnCheckedChangeListener(this);
        addFragment(ContinueEducationFgt.class, null);

        // 注册推送
        JPushInterface.init(getApplicationContext());
        JPushInterface.setAlias(getApplicationContext(), UUID.randomUUID().variant(), getUserInfo().get("account"));

        // 检测用户状态
        LoginChecker.getInstance(this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so coming back here after logging out, for example from
        // the mine tab, opens login again.
        if(!isLogin())
            startActivity(LoginAty.class, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three tabs do nothing.
        switch (checkedId){
            case R.id.rb_study:
                addFragment(ContinueEducationFgt.class, null);
                break;
            case R.id.rb_law:
                addFragment(LawRegulationFgt.class, null);
                break;
            case R.id.rb_mine:
                addFragment(HolderMineFgt.class, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止用户状态检测
        LoginChecker.getInstance(this).destroy();
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fgt_content;
    }
}
