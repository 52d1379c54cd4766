/*
 * Shows the logged-in teacher's profile summary (nickname, phone and a round avatar) from the
 * stored user info. Its three menu rows lead to the personal data screen, the password screen, or
 * logout. Logging out clears the login flag before the login screen opens.
 */
package com.obvifen.social.teacher;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.mine.ModifyPasswordAty;
import com.obvifen.social.mine.PersonalDataAllAty;

/**
 * 功能：我的
 */

public class TeacherMineFgt extends BaseFgt {
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_person_info)
    private TextView tv_person_info;
    @ViewInject(R.id.tv_modify_pwd)
    private TextView tv_modify_pwd;
    @ViewInject(R.id.tv_exit)
    private TextView tv_exit;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_teacher_mine;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // The values are read once in onPrepare, so the page keeps what the user info held when it
        // was built.
        tv_nickname.setText(getUserInfo().get("userNickname"));
        tv_phone.setText(getUserInfo().get("mobile"));

            /*加载头像*/
        String avatar = getUserInfo().get("avatar");
        // With no stored avatar, Glide is not called and the image view keeps what the layout
        // gives it.
        if(!TextUtils.isEmpty(avatar)){
            // The circle crop uses the head icon both as the placeholder and as the error image,
            // so the icon shows while the avatar loads and if the download fails.
            RequestOptions options = RequestOptions.circleCropTransform();
            options.placeholder(R.mipmap.ic_head);
            options.error(R.mipmap.ic_head);

            // The stored avatar is a relative path, appended to a fixed media host prefix.
            Glide.with(this).load("https://media.example/"+avatar).apply(options).into(iv_head);
        }
    }

    @OnClick({R.id.tv_person_info, R.id.tv_modify_pwd, R.id.tv_exit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_person_info:
                // 个人资料
                startActivity(PersonalDataAllAty.class, null);
                break;
            case R.id.tv_modify_pwd:
                // 修改密码
                startActivity(ModifyPasswordAty.class, null);
                break;
            case R.id.tv_exit:
                // 退出登录
                setLogin(false);
                startActivity(LoginAty.class, null);
                break;
        }
    }
}
