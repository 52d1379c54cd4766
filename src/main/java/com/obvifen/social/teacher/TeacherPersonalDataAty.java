/*
 * Displays the teacher's personal data, read-only, from the stored user info: a round avatar,
 * nickname, sex label, phone, professional year and birthday. Every field is filled once in
 * onPrepare. The only click handled is the back button, which finishes the activity.
 */
package com.obvifen.social.teacher;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.DateUtils;
import com.android.utils.StatusBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;

/**
 * 功能：个人资料
 */

public class TeacherPersonalDataAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_education)
    private TextView tv_education;
    @ViewInject(R.id.tv_birthday)
    private TextView tv_birthday;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_teacher_personal_data;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("个人资料");
        StatusBar.setColor(this,getResources().getColor(R.color.colorCyan));

        RequestOptions options = RequestOptions.circleCropTransform();
        options.placeholder(R.mipmap.ic_head);
        // The avatar loads only when the value is neither empty nor the literal string "null";
        // otherwise the image from the layout stays.
        if (!TextUtils.isEmpty(getUserInfo().get("avatar"))&&!getUserInfo().get("avatar").equals("null")) {
            Glide.with(this).load("https://media.example/" + getUserInfo().get("avatar")).apply(options).into(iv_head);
        }
        tv_name.setText(getUserInfo().get("userNickname"));
        String sex = getUserInfo().get("sex");
        // Sex codes "0", "1" and "2" map to the undisclosed, male and female labels. The three
        // checks are independent, but at most one can match. Any other value leaves the layout
        // text unchanged.
        if (sex.equals("0")) {
            tv_sex.setText("保密");
        }
        if (sex.equals("1")) {
            tv_sex.setText("男");
        }
        if (sex.equals("2")) {
            tv_sex.setText("女");
        }
        tv_phone.setText(getUserInfo().get("mobile"));
        tv_education.setText(getUserInfo().get("professionalyear"));
        // The formatted timestamp is cut at its first space so that only the leading date part is
        // shown. If the result has no space, the birthday field is left unset.
        String birthday = DateUtils.parseFromTimestamp(getUserInfo().get("birthday"));
        if(birthday.contains(" ")){
            tv_birthday.setText(birthday.split(" ")[0]);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_modify_pwd})
    private void onClick(View view) {
        // Only the back button has a branch; any other clicked id does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
