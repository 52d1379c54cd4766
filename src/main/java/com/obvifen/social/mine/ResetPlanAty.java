/*
 * Lets the user set a new day count for the review plan. The submit button checks the entry and
 * sends it through User.modifyReviewPlan, and onHttpSucceed closes the screen when the reply code
 * is "0"; otherwise it shows the server's message.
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
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.Map;

public class ResetPlanAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_day)
    private EditText et_day;
    @ViewInject(R.id.btn_submit)
    private ShapeButton btn_submit;
    private User user;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("重制计划");
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        user = new User();
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                String days = et_day.getText().toString();
                // An empty entry is refused and a negative one gets an error toast, so "-3" is
                // rejected while "0" is sent.
                if (TextUtils.isEmpty(days)) {
                    showToast("天数为空");
                    return;
                } else {
                    if (Integer.parseInt(days) < 0) {
                        showToast("天数错误");
                    } else {
                        // The dialog is shown before the request so it covers the wait for the
                        // reply.
                        showLoadingDialog(LoadingMode.DIALOG);
                        user.modifyReviewPlan(days, this);
                    }
                }
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_reset_plan;
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // Code "0" means the new plan was accepted; the screen then closes after a success toast.
        if (code.equals("0")) {
            showToast(ToastMode.SUCCEED, "修改成功");
            finish();
        } else {
            showToast(msg);
        }
    }
}
