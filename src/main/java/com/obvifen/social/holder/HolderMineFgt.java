/*
 * Shows the logged-in user's nickname and mobile number from stored user info, and routes taps to
 * training notices, personal data or logout.
 */
package com.obvifen.social.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.mine.PersonalDataAllAty;

public class HolderMineFgt extends BaseFgt {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_person_info)
    private TextView tv_person_info;
    @ViewInject(R.id.tv_exit)
    private TextView tv_exit;
    @ViewInject(R.id.tv_train)
    private TextView tv_train;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_holder_mine;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // These values are read in onPrepare only; nothing here refreshes them later.
        tv_nickname.setText(getUserInfo().get("userNickname"));
        tv_phone.setText(getUserInfo().get("mobile"));
    }

    @OnClick({R.id.tv_person_info, R.id.tv_exit, R.id.tv_train})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tv_train:
                startActivity(TrainingNoticeAty.class, null);
                break;
            case R.id.tv_person_info:
                startActivity(PersonalDataAllAty.class, null);
                break;
            case R.id.tv_exit:
                // Logout clears the login flag and then opens the login screen; the current
                // activity is not finished here, so it stays underneath.
                setLogin(false);
                startActivity(LoginAty.class, null);
                break;
        }
    }
}
