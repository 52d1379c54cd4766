/*
 * Shows and edits the user's profile form, and saves it back to the server. onPrepare builds the
 * form and links each radio group to the sex, examinee or grade code that a save sends.
 * onHttpRequest loads the user's info, and onHttpSucceed routes each reply by its URL. A save in
 * onClick checks the form and sends userModify. When that succeeds, getUserInfo runs again, and
 * its reply is stored through setUserInfo. Then the shared isModify flag chooses the ending: it
 * closes the screen after a save, or otherwise refills the form through showUserInfo.
 */
package com.obvifen.social.mine;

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
import com.android.app.BaseApplication;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.date.DateSelector;
import com.android.date.OnDateSelectListener;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.DateUtils;
import com.android.utils.StatusBar;
import com.android.view.MeasureListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvifen.social.R;
import com.obvifen.social.adapter.RegisterAdapter;
import com.obvifen.social.api.Login;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalDataAllAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.tv_birthday)
    private TextView tv_birthday;
    @ViewInject(R.id.rg_sex)
    private RadioGroup rg_sex;
    @ViewInject(R.id.rb_man)
    private RadioButton rb_man;
    @ViewInject(R.id.rb_women)
    private RadioButton rb_women;
    @ViewInject(R.id.et_company)
    private EditText et_company;
    @ViewInject(R.id.et_email)
    private EditText et_email;
    @ViewInject(R.id.rg_student)
    private RadioGroup rg_student;
    @ViewInject(R.id.rb_new)
    private RadioButton rb_new;
    @ViewInject(R.id.rb_old)
    private RadioButton rb_old;
    @ViewInject(R.id.rb_csz)
    private RadioButton rb_csz;
    @ViewInject(R.id.rb_zjc)
    private RadioButton rb_zjc;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.et_professional_year)
    private EditText et_professional_year;
    @ViewInject(R.id.et_work_year)
    private EditText et_work_year;
    @ViewInject(R.id.rg_level)
    private RadioGroup rg_level;
    @ViewInject(R.id.rb_low)
    private RadioButton rb_low;
    @ViewInject(R.id.rb_middle)
    private RadioButton rb_middle;
    @ViewInject(R.id.rb_middle_low)
    private RadioButton rb_middle_low;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;
    @ViewInject(R.id.mlv_extends)
    private MeasureListView mlv_extends;
    private RegisterAdapter adapter;
    /**
     * Extension field rows shown by the adapter; replaced from a findExtendUserField reply or from
     * the extendList value in showUserInfo.
     */
    private List<Map<String, String>> list;

    /**
     * Codes sent by userModify: sex is "1" for rb_man and "2" for rb_women, examinee is "0" to "3"
     * in rg_student button order, grade is "1" to "3" in rg_level order; each starts at its first
     * choice and is changed by the radio listeners, and grade is also copied straight from the
     * loaded profile.
     */
    private String sex = "1";
    private String examinee = "0";
    /**
     * Filled by the address picker or by showUserInfo; an empty province stops a save with a
     * toast.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String grade = "1";

    private Login login;
    /**
     * False until the first onResume has passed, so only later resumes (for example coming back
     * from the password or phone screens) reload the profile.
     */
    private boolean isOnResume;
    private User user;
    /**
     * True from the moment a save is sent until its follow-up getUserInfo reply is handled; that
     * reply then finishes the screen instead of refilling the form.
     */
    private boolean isModify;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_menu.setVisibility(View.GONE);
        tv_title.setText("个人资料");
        user = new User();
        login = new Login();
        StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
        list = new ArrayList<>();
        adapter = new RegisterAdapter(this);
        mlv_extends.setAdapter(adapter);

        // Each listener maps the checked button id to its code; an id outside the cases, such as
        // -1 after a cleared group, leaves the previous code in place.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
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
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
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
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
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
    }

    /**
     * Back closes the screen, birthday and address open pickers, password and phone open their own
     * screens, and save validates the form and sends userModify.
     */
    @OnClick({R.id.iv_back, R.id.tv_birthday, R.id.tv_address, R.id.tv_modify_pwd, R.id.tv_phone, R.id.tv_save})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_birthday:
                // The picked date text goes into tv_birthday, where a save later parses it with
                // the yyyy-MM-dd pattern.
                new DateSelector.Builder(this)
                        .listener(new OnDateSelectListener() {
                            @Override
                            public void onDateSelected(String date) {
                                tv_birthday.setText(date);
                            }
                        }).build().show();
                break;
            case R.id.tv_address:
                new AddressSelector.Builder(this)
                        .listener(new OnAddressSelectListener() {
                            @Override
                            public void onAddressSelected(String province, String city, String district, String provinceId, String cityId, String districtId) {
                                // The qualified this is needed because the callback parameters
                                // shadow the fields of the same names.
                                PersonalDataAllAty.this.province = province;
                                PersonalDataAllAty.this.city = city;
                                PersonalDataAllAty.this.district = district;
                                tv_address.setText(province + city + district);
                            }
                        })
                        .build().show();
                break;
            case R.id.tv_save:
                // The phone comes from a TextView that showUserInfo fills; it is not edited here,
                // and tapping it opens ModifyPhoneAty instead.
                String phone = tv_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }
                String name = et_name.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("姓名为空");
                    return;
                }
                String birthday = tv_birthday.getText().toString();
                String birthdaystamp;
                // A non-empty birthday is sent as whole seconds, so 1500000000000 ms from the
                // parsed date becomes "1500000000"; an empty birthday is sent as the empty string.
                if (!TextUtils.isEmpty(birthday)) {
                    birthdaystamp = (DateUtils.parse(birthday, "yyyy-MM-dd").getTime() / 1000) + "";
                } else {
                    birthdaystamp = birthday;
                }
                String company = et_company.getText().toString();
                if (TextUtils.isEmpty(company)) {
                    showToast("单位为空");
                    return;
                }
                // Email, professional years and work years may be empty; only phone, name, company
                // and province are required.
                String email = et_email.getText().toString();
                if (TextUtils.isEmpty(province)) {
                    showToast("所在地区为空");
                    return;
                }
                String professionalyear = et_professional_year.getText().toString();
                String workyear = et_work_year.getText().toString();
                // Set before the request so that the reload this save triggers ends by finishing
                // the screen.
                isModify = true;
                showLoadingDialog(LoadingMode.DIALOG);
                // The adapter returns its extension entries as one string, which is parsed back
                // into a list of maps for the request.
                user.userModify(phone, "", name, birthdaystamp, sex, company, email, examinee, province, city, district, professionalyear, workyear, grade, "", JsonParser.parseMapList(adapter.getExtendStr()), this);
                break;
            case R.id.tv_modify_pwd:
                startActivity(ModifyPasswordAty.class, null);
                break;
            case R.id.tv_phone:
                startActivity(ModifyPhoneAty.class, null);
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_personal_data_all;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume, which follows onPrepare.
        if (isOnResume) {
            login.getUserInfo(this);
        }
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Cleared so that this load only fills the form and never finishes the screen.
        isModify = false;
        login.getUserInfo(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        // Before parsing, every literal isLogin=true, in the body is replaced by a quoted "1", so
        // the parser receives that token instead.
        String body = response.body().replace("isLogin=true,", "\"1\"");
        Map<String, String> map = JsonParser.parseJSONObject(body);
        String code = map.get("code");
        String msg = map.get("msg");
        // Code "0" means the request succeeded; more than one URL test below can match the same
        // reply.
        if (code.equals("0")) {
            String url = response.url();
            if (url.contains("findExtendUserField")) {
                list = JsonParser.parseJSONArray(map.get("data"));
                adapter.notifyDataSetChanged(list);
            }
            // A successful save is followed by a fresh getUserInfo, whose reply below stores the
            // server's version of the profile.
            if (url.contains("userModify")) {
                login.getUserInfo(this);
            }
            if (url.contains("getUserInfo")) {
                dismissExceptionDialog();
                dismissLoadingDialog();
                // The data array is expected to carry the user record as its first element.
                List<Map<String, String>> userlist = JsonParser.parseJSONArray(map.get("data"));
                Map<String, String> userinfo = userlist.get(0);
                // These puts override whatever the reply held for those keys: the study fields are
                // blanked, while account, password and the selected book are carried over from
                // local storage so they survive the overwrite.
                userinfo.put("userTotalTextTime", "");
                userinfo.put("userTotalVideoTime", "");
                userinfo.put("userReturnUrl", "");
                userinfo.put("userWrong", "");
                userinfo.put("userFavorite", "");
                userinfo.put("account", getUserInfo().get("account"));
                userinfo.put("pwd", getUserInfo().get("pwd"));
                userinfo.put("bookId", DataStorage.with(BaseApplication.app).getString("bookId", ""));
                userinfo.put("bookName", DataStorage.with(BaseApplication.app).getString("bookName", ""));
                // keep the password out of the log
                Map<String, String> loggable = new HashMap<>(userinfo);
                loggable.remove("pwd");
                Log.i("Relin", "=====[" + "data" + "]===>" + loggable.toString());
                // Stored first, because showUserInfo below reads the merged map back through
                // getUserInfo.
                setUserInfo(userinfo);
                if (isModify) {
                    showToast(ToastMode.SUCCEED, "修改成功");
                    finish();
                } else {
                    showUserInfo(getUserInfo());
                }
            }
        } else {
            showToast(msg);
            // a rejected save leaves the screen open, so a later reload only refills the form
            isModify = false;
        }
    }

    /**
     * Fills every form field from a profile map, treating a missing value or the text "null" as
     * unset where checked.
     */
    private void showUserInfo(Map<String, String> map) {
        RequestOptions options = RequestOptions.circleCropTransform();
        // A value containing "http" is loaded as is; any other value is appended to a fixed base
        // address. An absent avatar leaves the image view unchanged.
        if (!TextUtils.isEmpty(map.get("avatar")) && !map.get("avatar").equals("null")) {
            if (map.get("avatar").contains("http")) {
                Glide.with(this).load(map.get("avatar")).apply(options).into(iv_head);
            } else {
                Glide.with(this).load("https://test.app.example/" + map.get("avatar")).apply(options).into(iv_head);
            }
        }

        tv_phone.setText(map.get("mobile"));

        String username = map.get("userNickname");
        String wx_nickname = map.get("wxNickname");
        // The name field is only overwritten when a nickname is present.
        if (!TextUtils.isEmpty(username) && !username.equals("null")) {
            et_name.setText(map.get("userNickname"));
        }

        String birthday = map.get("birthday");
        // The stored birthday timestamp is turned back into yyyy-MM-dd text, the form a save
        // parses again.
        tv_birthday.setText(DateUtils.parseFromTimestamp(birthday, "yyyy-MM-dd"));

        String sex = map.get("sex");
        // Any value other than "1", a missing one included, checks rb_women.
        if ("1".equals(sex)) {
            rb_man.setChecked(true);
            rb_women.setChecked(false);
        } else {
            rb_man.setChecked(false);
            rb_women.setChecked(true);
        }

        String company = map.get("company");
        et_company.setText(company);

        et_email.setText(map.get("userEmail"));

        String examinee = map.get("examinee");
        String examinees;
        // A missing or "null" examinee counts as "0"; the value indexes the button array, so "2"
        // checks rb_csz, and a value of 4 or more leaves the group as it is.
        if (TextUtils.isEmpty(examinee) || examinee.equals("null")) {
            examinees = "0";
        } else {
            examinees = examinee;
        }
        int[] examineeId = {R.id.rb_new, R.id.rb_old, R.id.rb_csz, R.id.rb_zjc};
        int selectedIndex = Integer.parseInt(examinees);
        if (selectedIndex < examineeId.length) {
            rg_student.check(examineeId[selectedIndex]);
        }

        // These overwrite the fields a save sends, so saving without touching the address sends
        // the loaded values back.
        province = map.get("province");
        city = map.get("city");
        district = map.get("district");
        grade = map.get("grade");
        // The parts are joined first, then cleared below when no province is stored.
        tv_address.setText(province + city + district);
        // no stored province: the address stays to be picked
        if (TextUtils.isEmpty(province) || province.equals("null")) {
            province = "";
            tv_address.setText("");
        }

        et_professional_year.setText(map.get("professionalyear"));
        et_work_year.setText(map.get("workyear"));

        // A missing or "null" grade counts as "0", which matches no button.
        String level = map.get("grade");
        String levels;
        if (TextUtils.isEmpty(level) || level.equals("null")) {
            levels = "0";
        } else {
            levels = level;
        }
        int[] levelId = {R.id.rb_low, R.id.rb_middle, R.id.rb_middle_low};
        int selectedLevelIndex = Integer.parseInt(levels);
        // grade is 1-based; 0 means no grade set
        if ((selectedLevelIndex > 0 && selectedLevelIndex <= levelId.length) || selectedLevelIndex == 16) {
            // A stored 16 checks the third button, as "3" does; otherwise "2" gives levelId[1],
            // rb_middle, and values outside 1 to 3 leave the group unchanged.
            if (selectedLevelIndex == 16) {
                rg_level.check(levelId[2]);
            } else {
                rg_level.check(levelId[selectedLevelIndex - 1]);
            }
        }

        // The extension rows come from the profile's extendList JSON array and replace the
        // adapter's current rows.
        String extendList = map.get("extendList");
        Log.i("RRL", "extendList:" + extendList);
        list = JsonParser.parseJSONArray(extendList);
        adapter.notifyDataSetChanged(list);
    }
}
