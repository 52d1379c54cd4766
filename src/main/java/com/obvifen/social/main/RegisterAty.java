/*
 * Runs the registration form. When the screen requests data it loads extra user fields into
 * RegisterAdapter, then it can send a verification code to the phone and submit a new user through
 * User. The radio groups and the address picker write into the sex, examinee, grade, province,
 * city and district fields, which keep their defaults until changed and are read only at submit.
 * All server replies return through onHttpSucceed and are told apart by URL.
 */
package com.obvifen.social.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.android.view.MeasureListView;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.adapter.RegisterAdapter;
import com.obvifen.social.api.User;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.utils.Email;
import com.obvifen.social.utils.TimerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterAty extends BaseAty implements CompoundButton.OnCheckedChangeListener{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.et_confirm_pwd)
	private EditText et_confirm_pwd;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_company)
	private EditText et_company;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	@ViewInject(R.id.et_professional_year)
	private EditText et_professional_year;
	@ViewInject(R.id.et_work_year)
	private EditText et_work_year;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.btn_ok)
	private ShapeButton btn_ok;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.btn_code)
	private ShapeButton btn_code;
	@ViewInject(R.id.rg_student)
	private RadioGroup rg_student;
	@ViewInject(R.id.rg_sex)
	private RadioGroup rg_sex;
	@ViewInject(R.id.rg_level)
	private RadioGroup rg_level;
	@ViewInject(R.id.rb_man)
	private RadioButton rb_man;
	@ViewInject(R.id.rb_women)
	private RadioButton rb_women;
	@ViewInject(R.id.rb_old)
	private RadioButton rb_old;
	@ViewInject(R.id.rb_new)
	private RadioButton rb_new;
	@ViewInject(R.id.rb_csz)
	private RadioButton rb_csz;
	@ViewInject(R.id.rb_middle)
	private RadioButton rb_middle;
	@ViewInject(R.id.rb_low)
	private RadioButton rb_low;
	@ViewInject(R.id.cb_agreement)
	private CheckBox cb_agreement;
	@ViewInject(R.id.mlv_extends)
	private MeasureListView mlv_extends;
	/**
	 * Mirrors cb_agreement through onCheckedChanged and is checked only after the confirm dialog
	 * is accepted.
	 */
	private boolean isAgreeProtocol;
	private RegisterAdapter adapter;
	private User user;
	/**
	 * Replaced as a whole by the findExtendUserField response, then handed to the adapter.
	 */
	private List<Map<String, String>> list;
	private TimerUtils timerUtils;
	
	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_register;
	}
	
	@Override
	protected void onPrepare() {
		super.onPrepare();
		tv_title.setText("用户注册");
		StatusBar.setColor(this, getResources().getColor(R.color.colorCyan));
		cb_agreement.setOnCheckedChangeListener(this);
		user = new User();
		adapter = new RegisterAdapter(this);
		list = new ArrayList<>();
		mlv_extends.setAdapter(adapter);
		// Counts 60000 ms in 1000 ms ticks on btn_code. It is started only after the server
		// confirms the code was sent, not when the button is tapped.
		timerUtils = new TimerUtils(1*60*1000, 1000, btn_code);
		
		// The listeners fire only on a change, so if the user never touches a group, the field
		// defaults declared below are sent.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the code sent to the server: rb_man gives "1" and
				// rb_women gives "2". Any other id leaves sex unchanged.
				switch(checkedId){
				//单选按钮一ID
				case R.id.rb_man:
					sex = "1";
					break;
				//单选按钮二
				case R.id.rb_women:
					sex = "2";
					break;
				}
			}
		});
		
		rg_student.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb_old gives "1", rb_new "0", rb_csz "2" and rb_zjc "3". The ids are matched
				// straight from R, so a button needs no injected field to be handled.
				switch(checkedId){
				//单选按钮一ID
				case R.id.rb_old:
					examinee = "1";
					break;
				//单选按钮二
				case R.id.rb_new:
					examinee = "0";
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
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb_low gives "1", rb_middle "2" and rb_middle_low "16"; unmatched ids keep the
				// previous grade.
				switch(checkedId){
				//单选按钮一ID
				case R.id.rb_low:
					grade = "1";
					break;
				//单选按钮二
				case R.id.rb_middle:
					grade = "2";
					break;
				case R.id.rb_middle_low:
					grade = "16";
					break;
				}
			}
		});
	}

	/**
	 * Submit defaults when no selection is made: sex "1", examinee "0", grade "1", and empty
	 * strings for the three address parts until the picker returns.
	 */
	private String sex = "1";
	private String examinee = "0";
	private String province = "";
	private String city = "";
	private String district = "";
	private String grade = "1";
	@OnClick({R.id.tv_birthday, R.id.tv_address, R.id.tv_protocol, R.id.btn_code, R.id.btn_ok, R.id.iv_back})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_birthday:
			// The picked date is shown as the picker's text and converted to seconds only at
			// submit, using the yyyy-MM-dd pattern.
			new DateSelector.Builder(this).listener(new OnDateSelectListener() {
				@Override
				public void onDateSelected(String date) {
					tv_birthday.setText(date);
				}
			}).build().show();
			break;
		case R.id.tv_address:
			new AddressSelector.Builder(this).listener(new OnAddressSelectListener() {
				@Override
				public void onAddressSelected(String province, String city, String district, String street, String road, String detail) {
					// The qualified form is needed because the callback parameters shadow these
					// fields. Street, road and detail are dropped, and the display joins the three
					// parts with no separator.
					RegisterAty.this.province = province;
					RegisterAty.this.city = city;
					RegisterAty.this.district = district;
					tv_address.setText(province + city + district);
				}
			}).build().show();
			break;
		case R.id.tv_protocol:
			Bundle bundle = new Bundle();
			bundle.putString("title", "注册协议");
			startActivity(WebAty.class, bundle);
			break;
		case R.id.btn_code:
			String phone = et_phone.getText().toString();
			// Only emptiness is checked here; the phone number's format is left to the server.
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号为空");
				return;
			}
			showLoadingDialog(LoadingMode.DIALOG);
			user.getVerifyCodeInRegister(phone, this);
			break;
		case R.id.btn_ok:
			// All validation runs inside the confirm callback, so cancelling leaves the form
			// untouched and sends nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.translucent(true);
			builder.msg("请仔细核对您的各项信息\n正确无误后提交");
			builder.cancel("取消");
			builder.confirm("提交");
			builder.msgColor(Color.parseColor("#E50D0A"));
			builder.confirmColor(Color.parseColor("#00A2A4"));
			builder.cancelColor(Color.parseColor("#9F9F9F"));
			builder.listener(new AlertDialog.OnAlertDialogListener() {
				@Override
				public void onAlertDialogCancel(Dialog dialog) {
					dialog.cancel();
				}
				@Override
				public void onAlertDialogConfirm(Dialog dialog) {
					dialog.cancel();
					// Checks run in order and stop at the first failure with a toast, so only one
					// problem is reported per attempt.
					if (!isAgreeProtocol) {
						showToast("请先同意注册协议");
						return;
					}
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
					String pwd = et_pwd.getText().toString();
					if (TextUtils.isEmpty(pwd)) {
						showToast("登录密码为空");
						return;
					}
					// Both entries must have at least six characters, so a five-character password
					// is rejected before they are compared.
					if (pwd.length() < 6) {
						showToast("登录密码最少6位");
						return;
					}
					String confirm = et_confirm_pwd.getText().toString();
					if (TextUtils.isEmpty(confirm)) {
						showToast("确认密码为空");
						return;
					}
					if (confirm.length() < 6) {
						showToast("确认密码最少6位");
						return;
					}
					// Once the two entries match, confirm is the value sent as the password.
					if (!TextUtils.equals(pwd, confirm)) {
						showToast("两次密码不一致");
						return;
					}
					String name = et_name.getText().toString();
					if (TextUtils.isEmpty(name)) {
						showToast("姓名为空");
						return;
					}
					String birthday = tv_birthday.getText().toString();
					if (!TextUtils.isEmpty(birthday)) {
						// The date becomes Unix seconds: milliseconds from DateUtils.parse divided
						// by 1000, so 86400000 ms becomes "86400". An empty birthday is sent as an
						// empty string.
						birthday = DateUtils.parse(birthday, "yyyy-MM-dd").getTime() / 1000 + "";
					}
					// Company, professional year and work year are optional and sent as typed.
					String company = et_company.getText().toString();
					String email = et_email.getText().toString();
					if (TextUtils.isEmpty(email)) {
						showToast("邮箱地址为空");
						return;
					}
					if (!Email.isEmail(email)) {
						showToast("邮箱格式错误");
						return;
					}
					String professionalYear = et_professional_year.getText().toString();
					String workYear = et_work_year.getText().toString();
					
					showLoadingDialog(LoadingMode.DIALOG);
					// Extra field values come from the adapter as a string and are parsed into a
					// list of maps for the request.
					user.createUser(phone, confirm, name, birthday, sex, company, email, examinee, province, city, district, professionalYear, workYear, grade, code, JsonParser.parseMapList(adapter.getExtendStr()), RegisterAty.this);
				}
			});
			builder.build().show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onHttpRequest() {
		super.onHttpRequest();
		// Requests the extra user fields so the adapter can show them before the user fills in the
		// form.
		user.findExtendUserField(this);
	}
	
	@Override
	public void onHttpSucceed(HttpResponse response) {
		super.onHttpSucceed(response);
		Map<String, String> result = JsonParser.parseJSONObject(response.body());
		String code = result.get("code");
		String msg = result.get("msg");
		// Code "0" marks success. Any other code shows the server's msg, whichever endpoint sent
		// it.
		if (code.equals("0")) {
			if (response.url().contains("findExtendUserField")) {
				list = JsonParser.parseJSONArray(result.get("data"));
				adapter.notifyDataSetChanged(list);
			}
			if (response.url().contains("getVerifyCodeInRegister")) {
				showToast("验证码发送成功");
				// The countdown starts only on a confirmed send, so a failed request leaves
				// btn_code usable.
				timerUtils.start();
			}
			if (response.url().contains("createUser")) {
				showToast("注册成功");
				// Closing the screen on success means a second submit cannot be made from this
				// form.
				finish();
			}
		}else {
			showToast(msg);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored on every toggle, so unchecking after agreeing blocks submission again.
		isAgreeProtocol = isChecked;
	}
	
}
