/*
 * Password-reset screen. The user first asks for a verification code for a phone number, then
 * submits the phone, the code and a new password typed twice, both through User. Both responses
 * arrive in onHttpSucceed, which tells them apart by URL. A successful code request starts the
 * countdown on btn_code, and a successful reset shows a toast and closes the screen.
 */
package com.obvifen.social.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.utils.TimerUtils;

import java.util.Map;

public class ForgetPwdAty extends BaseAty {

    @ViewInject(R.id.iv_back) private ImageView iv_back;
    @ViewInject(R.id.tv_title) private TextView tv_title;

    @ViewInject(R.id.et_phone) private EditText et_phone;
    @ViewInject(R.id.et_code) private EditText et_code;
    @ViewInject(R.id.btn_code) private ShapeButton btn_code;
    @ViewInject(R.id.et_pwd) private EditText et_pwd;
    @ViewInject(R.id.et_confirm_pwd) private EditText et_confirm_pwd;
    @ViewInject(R.id.btn_ok) private ShapeButton btn_ok;

    private TimerUtils timerUtils;

    private User user;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_forget_pwd;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("忘记密码");
        StatusBar.setColor(this,getResources().getColor(R.color.colorCyan));

        user = new User();

        // Countdown of 60,000 ms in 1,000 ms steps, given btn_code. It is started only after the
        // server accepts the code request.
        timerUtils = new TimerUtils(60*1000,1000,btn_code);
    }

    @OnClick({R.id.iv_back,R.id.btn_code,R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_code:

                String phone = et_phone.getText().toString();

                // An empty phone shows a toast and returns before the loading dialog or any
                // request.
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);

                user.getVerifyCodeInFindPwd(phone,this);

                break;
            case R.id.btn_ok:

                // The phone is read again because the variable declared in the other case is in
                // scope here but not assigned.
                phone = et_phone.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }

                String verifyCode = et_code.getText().toString();

                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("验证码为空");
                    return;
                }

                String pwd = et_pwd.getText().toString();

                if (TextUtils.isEmpty(pwd)) {
                    showToast("登录密码为空");
                    return;
                }

                String rePwd = et_confirm_pwd.getText().toString();

                if (TextUtils.isEmpty(rePwd)) {
                    showToast("确认密码为空");
                    return;
                }

                // Both passwords must match before sending, and both are still passed to the
                // request.
                if (!TextUtils.equals(pwd,rePwd)) {
                    showToast("两次密码不一致");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);

                user.modifyPwdInFindPwd(phone,verifyCode,pwd,rePwd,this);

                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> result = JsonParser.parseJSONObject(response.body());
        String code = result.get("code");
        String msg = result.get("msg");
        // Any code other than "0" shows the server's msg and leaves the countdown unstarted.
        if (code.equals("0")) {
            if (response.url().contains("getVerifyCodeInFindPwd")) {
                timerUtils.start();
            }
            if (response.url().contains("modifyPwdInFindPwd")) {
                showToast("操作成功");
                finish();
            }
        } else {
            showToast(msg);
        }
    }
}
