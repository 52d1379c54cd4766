/*
 * Changes the signed-in user's password. onPrepare sets the title and status-bar colour and
 * creates the User API object, which must exist before a save click can use it. A save click
 * checks the three fields, shows a loading dialog and sends the request with this activity as the
 * callback. The server's reply then arrives in onHttpSucceed, which closes the screen when the
 * returned code is "0" and otherwise shows the server's message.
 */
package com.obvifen.social.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.obvifen.social.R;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.Map;

public class ModifyPasswordAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;


    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    @ViewInject(R.id.et_old_pwd)
    private EditText et_old_pwd;

    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;


    @ViewInject(R.id.et_new_pwd_confirm)
    private EditText et_new_pwd_confirm;


    /**
     * API helper created in onPrepare; its requests report back to this activity through the
     * callback passed with each call.
     */
    private User user;


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_modify_password;
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("修改密码");

        StatusBar.setColor(ModifyPasswordAty.this, ModifyPasswordAty.this.getResources().getColor(R.color.colorCyan));


        user = new User();
    }


    @OnClick(value = {R.id.iv_back, R.id.tv_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_save:
                // The checks run in order and stop at the first failure, so each click shows only
                // one toast; for example, an empty old field is reported even when the other
                // fields are also empty.
                String old_pwd = et_old_pwd.getText().toString();
                if (TextUtils.isEmpty(old_pwd)) {
                   showToast("旧密码为空");
                    return;
                }

                String new_pwd = et_new_pwd.getText().toString();
                if (TextUtils.isEmpty(new_pwd)) {
                    showToast("新密码为空");
                    return;
                }

                String new_con_pwd = et_new_pwd_confirm.getText().toString();
                if (TextUtils.isEmpty(new_con_pwd)) {
                    showToast("确认密码为空");
                    return;
                }

                if (!TextUtils.equals(new_pwd, new_con_pwd)) {
                    showToast("两次密码不一致");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);
                // new_con_pwd is sent as the new password, which is equivalent because it equals
                // new_pwd once the check above passes. The user id is taken from the "id" entry of
                // getUserInfo().
                user.modifyPwd(getUserInfo().get("id"), old_pwd, new_con_pwd, this);

                break;
        }
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");

        // Any code other than "0" keeps the screen open and shows the msg text returned by the
        // server.
        if (code.equals("0")) {
            showToast(ToastMode.SUCCEED,"修改成功");
            finish();
        }else {
            showToast(msg);
        }

    }


}
