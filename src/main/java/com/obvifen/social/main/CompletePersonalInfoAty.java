/*
 * Profile-completion screen that loads the user's stored record and then sends an edited record
 * back. When onHttpRequest runs, Login fetches the record; onHttpSucceed tells the two responses
 * apart by URL and hands the first data row to showUserInfo. showUserInfo fills the form and hides
 * each row that already has a value. The code fields sex, examinee, grade and province, city and
 * district are shared by the radio listeners, the address picker, showUserInfo and the submit
 * handler, which sends them through User.userModify after a confirmation dialog. On a successful
 * modify response the screen closes.
 */
package com.obvifen.social.main;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.address.AddressSelector;
import com.android.address.OnAddressSelectListener;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.date.DateSelector;
import com.android.date.OnDateSelectListener;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DateUtils;
import com.android.utils.StatusBar;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.api.Login;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.Map;

public class CompletePersonalInfoAty extends BaseAty {

    @ViewInject(R.id.iv_back) private ImageView iv_back;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.ll_content) private LinearLayout ll_content;
    @ViewInject(R.id.ll_name) private LinearLayout ll_name;
    @ViewInject(R.id.v_name) private View v_name;
    @ViewInject(R.id.ll_birthday) private LinearLayout ll_birthday;
    @ViewInject(R.id.v_birthday) private View v_birthday;
    @ViewInject(R.id.ll_sex) private LinearLayout ll_sex;
    @ViewInject(R.id.v_sex) private View v_sex;
    @ViewInject(R.id.ll_company) private LinearLayout ll_company;
    @ViewInject(R.id.v_company) private View v_company;
    @ViewInject(R.id.ll_email) private LinearLayout ll_email;
    @ViewInject(R.id.v_email) private View v_email;
    @ViewInject(R.id.ll_student) private LinearLayout ll_student;
    @ViewInject(R.id.v_student) private View v_student;

    @ViewInject(R.id.ll_address) private LinearLayout ll_address;
    @ViewInject(R.id.v_address) private View v_address;
    @ViewInject(R.id.ll_professional_year) private LinearLayout ll_professional_year;
    @ViewInject(R.id.v_professional_year) private View v_professional_year;
    @ViewInject(R.id.ll_work_year) private LinearLayout ll_work_year;
    @ViewInject(R.id.v_work_year) private View v_work_year;
    @ViewInject(R.id.ll_level) private LinearLayout ll_level;


    @ViewInject(R.id.et_name) private EditText et_name;
    @ViewInject(R.id.tv_birthday) private TextView tv_birthday;
    @ViewInject(R.id.rg_sex) private RadioGroup rg_sex;
    @ViewInject(R.id.rb_man) private RadioButton rb_man;
    @ViewInject(R.id.rb_women) private RadioButton rb_women;
    @ViewInject(R.id.et_company) private EditText et_company;
    @ViewInject(R.id.et_email) private EditText et_email;
    @ViewInject(R.id.rg_student) private RadioGroup rg_student;
    @ViewInject(R.id.rb_new) private RadioButton rb_new;
    @ViewInject(R.id.rb_old) private RadioButton rb_old;
    @ViewInject(R.id.rb_csz) private RadioButton rb_csz;
    @ViewInject(R.id.rb_zjc) private RadioButton rb_zjc;
    @ViewInject(R.id.tv_address) private TextView tv_address;
    @ViewInject(R.id.et_professional_year) private EditText et_professional_year;
    @ViewInject(R.id.et_work_year) private EditText et_work_year;
    @ViewInject(R.id.rg_level) private RadioGroup rg_level;
    @ViewInject(R.id.rb_low) private RadioButton rb_low;
    @ViewInject(R.id.rb_middle) private RadioButton rb_middle;
    @ViewInject(R.id.rb_middle_low) private RadioButton rb_middle_low;

    @ViewInject(R.id.btn_ok) private ShapeButton btn_ok;

    /**
     * Sends the userModify request and is created in onPrepare.
     */
    private User user;

    /**
     * Codes sent with userModify, kept in step by the radio listeners; "1" corresponds to rb_man
     * and "2" to rb_women.
     */
    private String sex = "1";
    private String examinee = "0";
    /**
     * An empty province blocks submission; the address picker and showUserInfo set these three
     * fields.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * Grade code "1" to "3" follows rb_low, rb_middle and rb_middle_low; showUserInfo may first
     * store the raw server value here.
     */
    private String grade = "1";


    /**
     * Fetches the stored profile in onHttpRequest.
     */
    private Login login;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_complete_personal_info;
    }

    /**
     * Because the radio listeners are set here, later programmatic checks such as rg_student.check
     * in showUserInfo also rewrite sex, examinee and grade through these listeners.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("完善个人信息");
        StatusBar.setColor(this,getResources().getColor(R.color.colorCyan));

        user = new User();
        login = new Login();

        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.rb_man:
                        sex = "1";
                        break;
                    case R.id.rb_women:
                        sex = "2";
                        break;
                }
            }
        });

        rg_student.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.rb_new:
                        examinee = "0";
                        break;
                    case R.id.rb_old:
                        examinee = "1";
                        break;
                    case R.id.rb_csz:
                        examinee = "2";
                        break;
                    case R.id.rb_zjc:
                        examinee = "3";
                        break;
                }
            }
        });

        rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.rb_low:
                        grade = "1";
                        break;
                    case R.id.rb_middle:
                        grade = "2";
                        break;
                    case R.id.rb_middle_low:
                        grade = "3";
                        break;
                }
            }
        });

        // INVISIBLE keeps the form's layout space while it is hidden; showUserInfo makes it
        // visible once the profile arrives.
        ll_content.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.tv_birthday, R.id.tv_address, R.id.btn_ok})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_birthday:

                // The picked date is shown as plain text, and the submit step later parses that
                // text with the pattern yyyy-MM-dd.
                new DateSelector.Builder(this)
                        .listener(new OnDateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                tv_birthday.setText(date);
                            }
                        })
                        .build()
                        .show();

                break;
            case R.id.tv_address:

                // Only province, city and district are kept, and the town, primary and street
                // values are ignored; the label joins the three parts with no separator.
                new AddressSelector.Builder(this)
                        .listener(new OnAddressSelectListener() {
                            @Override
                            public void onAddressSelected(String originProvince, String originCity, String originDistrict, String originTown, String originPrimary, String originStreet) {
                                province = originProvince;
                                city  = originCity;
                                district = originDistrict;
                                tv_address.setText(originProvince + originCity + originDistrict);
                            }
                        })
                        .build()
                        .show();

                break;

            case R.id.btn_ok:

                // Validation runs only after the user presses confirm, and the dialog is closed
                // first, so an invalid form closes the dialog and shows a toast without sending
                // anything.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.translucent(true);
                builder.msg("请仔细核对您的各项信息" + "\n" + "正确无误后提交");
                builder.cancel("取消");
                builder.confirm("提交");
                builder.msgColor(Color.parseColor("#FFFFFF"));
                builder.confirmColor(Color.parseColor("#FFFFFF"));
                builder.cancelColor(Color.parseColor("#FFFFFF"));
                builder.listener(new AlertDialog.OnAlertDialogListener() {
                            @Override
                            public void onAlertDialogCancel(Dialog dialog) {
                                dialog.cancel();
                            }

                            @Override
                            public void onAlertDialogConfirm(Dialog dialog) {
                                dialog.cancel();

                                // Checks run in the order name, company, region, and the first
                                // empty one shows a toast and returns before any request.
                                String name = et_name.getText().toString();
                                if (TextUtils.isEmpty(name)) {
                                    showToast("姓名为空");
                                    return;
                                }

                                String birthday = tv_birthday.getText().toString();
                                if (!TextUtils.isEmpty(birthday)) {
                                    // The date becomes whole Unix seconds held as a string; for
                                    // example 946684800000 ms gives "946684800". An empty birthday
                                    // is sent as the empty string.
                                    birthday = "" + DateUtils.parse(birthday,"yyyy-MM-dd").getTime()/1000;
                                }

                                String company = et_company.getText().toString();
                                if (TextUtils.isEmpty(company)) {
                                    showToast("单位为空");
                                    return;
                                }

                                // Email, professional year and work year are sent as typed, and
                                // they may be empty.
                                String email = et_email.getText().toString();

                                // The check uses the province field rather than the label text,
                                // because both the picker and showUserInfo set that field.
                                if (TextUtils.isEmpty(province)) {
                                    showToast("所在地区为空");
                                    return;
                                }

                                String professional_year = et_professional_year.getText().toString();
                                String work_year = et_work_year.getText().toString();

                                // The response arrives in onHttpSucceed and is matched there by
                                // the userModify URL.
                                showLoadingDialog(LoadingMode.DIALOG);
                                user.userModify(getUserInfo().get("id"),name,birthday,sex,company,email,examinee,province,city,district,professional_year,work_year,grade,CompletePersonalInfoAty.this);
                            }
                        });
                builder.build().show();

                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        login.getUserInfo(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> result = JsonParser.parseJSONObject(response.body());
        String code = result.get("code");
        String msg = result.get("msg");
        if (code.equals("0")) {
            if (response.url().contains("userModify")) {
                showToast("修改成功");
                finish();
            }
            if (response.url().contains("getUserInfo")) {
                showUserInfo(JsonParser.parseJSONArray(result.get("data")).get(0));
            }
        } else {
            showToast(msg);
        }
    }

    private void showUserInfo(Map<String,String> data) {
        // The server may send the literal text "null", and every check below treats it like an
        // empty value. A hidden row together with its divider means that field is already known
        // and needs no input.
        ll_content.setVisibility(View.VISIBLE);
        String userNickname = data.get("userNickname");
        String wxNickname = data.get("wxNickname");
        if (!TextUtils.isEmpty(userNickname) && !userNickname.equals("null")) {
            et_name.setText(data.get("userNickname"));
            ll_name.setVisibility(View.GONE);
            v_name.setVisibility(View.GONE);
        }
        String userBirthday = data.get("birthday");
        // The birthday text is set whatever the value is, but its row is hidden only when a stored
        // value exists.
        tv_birthday.setText(DateUtils.parseFromTimestamp(userBirthday, "yyyy-MM-dd"));
        if (userBirthday != null && !TextUtils.isEmpty(userBirthday) && !userBirthday.equals("null")) {
            ll_birthday.setVisibility(View.GONE);
            v_birthday.setVisibility(View.GONE);
        }
        String userSex = data.get("sex");
        // Any sex value other than "1", including a missing one, checks rb_women, which also sets
        // sex to "2" through the group listener.
        if ("1".equals(userSex)) {
            rb_man.setChecked(true);
            rb_women.setChecked(false);
        } else {
            rb_man.setChecked(false);
            rb_women.setChecked(true);
        }
        if (userSex != null && !TextUtils.isEmpty(userSex) && !userSex.equals("null")) {
            ll_sex.setVisibility(View.GONE);
            v_sex.setVisibility(View.GONE);
        }
        String userCompany = data.get("company");
        et_company.setText(userCompany);
        if (userCompany != null && !TextUtils.isEmpty(userCompany) && !userCompany.equals("null")) {
            ll_company.setVisibility(View.GONE);
            v_company.setVisibility(View.GONE);
        }
        String userEmail = data.get("userEmail");
        et_email.setText(userEmail);
        if (userEmail != null && !TextUtils.isEmpty(userEmail) && !userEmail.equals("null")) {
            ll_email.setVisibility(View.GONE);
            v_email.setVisibility(View.GONE);
        }
        String userExaminee = data.get("examinee");
        if (userExaminee != null && !TextUtils.isEmpty(userExaminee) && !userExaminee.equals("null")) {
            ll_student.setVisibility(View.GONE);
            v_student.setVisibility(View.GONE);
        }
        // A missing examinee defaults to "0" and indexes the array from zero, so "2" checks
        // rb_csz; a value of 4 or more checks nothing.
        userExaminee = (!TextUtils.isEmpty(userExaminee) && !userExaminee.equals("null")) ? userExaminee : "0";
        int[] userExamineeIdList = new int[]{R.id.rb_new, R.id.rb_old, R.id.rb_csz, R.id.rb_zjc};
        int userExamineeId = Integer.parseInt(userExaminee);
        if (userExamineeId < userExamineeIdList.length) {
            rg_student.check(userExamineeIdList[userExamineeId]);
        }

        // These lines overwrite the picker and radio state with the raw server values, which may
        // be null or the text "null".
        province = data.get("province");
        city = data.get("city");
        district = data.get("district");

        grade = data.get("grade");

        tv_address.setText(province + city + district);
        // String concatenation turns null parts into text such as "nullnullnull", which is why the
        // label is cleared when there is no province.
        if (province != null && !TextUtils.isEmpty(province) && !province.equals("null")) {
            ll_address.setVisibility(View.GONE);
            v_address.setVisibility(View.GONE);
        } else {
            // no stored province: the address stays to be picked
            province = "";
            tv_address.setText("");
        }
        // Professional year and work year follow the same rule: show the value, and hide the row
        // only when the value is present.
        String professionalYear = data.get("professionalyear");
        et_professional_year.setText(professionalYear);
        if (et_professional_year != null && !TextUtils.isEmpty(professionalYear) && !professionalYear.equals("null")) {
            ll_professional_year.setVisibility(View.GONE);
            v_professional_year.setVisibility(View.GONE);
        }
        String workYear = data.get("workyear");
        et_work_year.setText(workYear);
        if (et_work_year != null && !TextUtils.isEmpty(workYear) && !workYear.equals("null")) {
            ll_work_year.setVisibility(View.GONE);
            v_work_year.setVisibility(View.GONE);
        }
        String userLevel = data.get("grade");
        // The level row has no divider view, so only ll_level is hidden.
        if (userLevel != null && !TextUtils.isEmpty(userLevel) && !userLevel.equals("null")) {
            ll_level.setVisibility(View.GONE);
        }
        userLevel = (!TextUtils.isEmpty(userLevel) && !userLevel.equals("null")) ? userLevel : "0";
        // This array is indexed by grade minus one, unlike the examinee array, which starts at
        // zero.
        int[] userLevelIdList = new int[]{R.id.rb_low, R.id.rb_middle, R.id.rb_middle_low};
        int userLevelId = Integer.parseInt(userLevel);
        // grade values start at 1, so 0 (no grade) leaves the group unchecked
        if ((userLevelId > 0 && userLevelId <= userLevelIdList.length) || userLevelId == 16) {
            if (userLevelId == 16) {
                rg_level.check(userLevelIdList[2]);
            } else {
                rg_level.check(userLevelIdList[userLevelId - 1]);
            }
        }
        // extendList is only logged under the tag RRL and is not used otherwise.
        Log.i("RRL","extendList:" + data.get("extendList"));
    }
}
