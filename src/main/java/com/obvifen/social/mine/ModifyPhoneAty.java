/*
 * Changes the user's phone number in two server steps that share one onHttpSucceed handler. A code
 * click validates the number and requests a verification code, and a confirm click sends the
 * number with the entered code. Both requests pass this activity as the callback, and the handler
 * tells them apart by a substring of the response URL. On code "0", the code request starts the
 * countdown on the code button and the change request closes the screen; any other code shows the
 * server's msg.
 */
package com.obvifen.social.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.obvifen.social.utils.Phone;
import com.obvifen.social.utils.TimerUtils;

import java.util.Map;

public class ModifyPhoneAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_code)
    private EditText et_code;


    @ViewInject(R.id.btn_code)
    private ShapeButton btn_code;


    private User user;


    /**
     * Built in onPrepare after view injection because it needs btn_code. It is started only when
     * the server accepts a code request.
     */
    private TimerUtils timerUtils;


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_modify_phone;
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("修改手机号");

        StatusBar.setColor(ModifyPhoneAty.this, ModifyPhoneAty.this.getResources().getColor(R.color.colorCyan));


        user = new User();
        // The values 60 * 1000 = 60000 and 1000 are passed together with the button that the timer
        // is bound to.
        timerUtils = new TimerUtils(60 * 1000, 1000, btn_code);

    }


    @OnClick(value = {R.id.iv_back, R.id.btn_ok, R.id.btn_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_ok:
                // The confirm path checks only that both fields are non-empty. The length and
                // format checks further down apply only to the code request.
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }

                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码为空");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);
                user.userModifyPhone(phone, code, this);
                break;
            case R.id.btn_code:
                String phone_code = et_phone.getText().toString();
                //验证手机号
                if (TextUtils.isEmpty(phone_code)) {
                    showToast("手机号为空");
                    return;
                }
                //判断手机号位数
                if (phone_code.length() < 11) {
                    showToast("手机位数不正确");
                    return;
                }
                //判断是否为正确手机号
                if (!Phone.isPhone(phone_code)) {
                    showToast("手机格式不正确");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);
                user.getVerifyCodeInModifyPhone(phone_code, this);

                break;
        }
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");

        if (code.equals("0")) {

            // Both URL checks run independently, so a successful response that matches neither
            // substring does nothing beyond the base handling.
            if (response.url().contains("getVerifyCodeInModifyPhone")) {
                timerUtils.start();
            }

            if (response.url().contains("userModifyPhone")) {
                finish();
            }

        }else {
            showToast(msg);
        }

    }


}
