/*
 * Runs the login screen: it checks the account and password fields, can save them, and sends a
 * login request through Login. It also offers a WeChat authorization whose result comes back as a
 * local broadcast and leads to weixinLogin1. Both paths end in onHttpSucceed, which stores the
 * returned user record and then calls modifyJiguangPushApp. Only when that second response arrives
 * does it save loginUserClass, open the screen for the user's class and finish. The userClass
 * field carries the class from the first response to the second, so the two must arrive in that
 * order. onHttpRequest skips all of this when a login is already recorded and routes by the stored
 * class.
 */
package com.obvifen.social.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OkCookie;
import com.android.utils.DataStorage;
import com.android.utils.StatusBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvifen.social.R;
import com.obvifen.social.api.Login;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.app.SocialApplication;
import com.obvifen.social.holder.HolderCertificateAty;
import com.obvifen.social.study.StudentAty;
import com.obvifen.social.teacher.TeacherAty;

import java.util.Map;

public class LoginAty extends BaseAty implements CompoundButton.OnCheckedChangeListener{
	
	@ViewInject(R.id.tv_toast)
	private TextView tv_toast;
	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.tv_forget_pwd)
	private TextView tv_forget_pwd;
	@ViewInject(R.id.tv_register)
	private TextView tv_register;
	@ViewInject(R.id.cb_remind)
	private CheckBox cb_remind;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.iv_wx)
	private ImageView iv_wx;
	/**
	 * Kept so that removeWXBroadcastReceiver unregisters the same instance that
	 * addWXBroadcastReceiver registered.
	 */
	private WXBroadcastReceiver wxBroadcastReceiver;

	/**
	 * Rotation on iv_head acts as the busy indicator. It starts when a login or WeChat request is
	 * sent, and it is cleared only after the push-update response succeeds.
	 */
	private Animation operatingAnim;
	private Login login;
	private String mobile;
	private String pwd;
	private DataStorage dataStorage;
	private boolean isRememberPwd;
	private Map<String, String> data;
	
	private String openid;
	private String access_token;
	/**
	 * Set from the login or WeChat response data and read when the modifyJiguangPushApp response
	 * arrives, so one of those two responses must come first or Integer.parseInt receives null.
	 */
	private String userClass;
	
	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_login;
	}
	
	@Override
	protected void onPrepare() {
		super.onPrepare();
		checkRunTimePermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS});
		StatusBar.setColor(this, Color.WHITE);
		StatusBar.setFontColor(this, true);
		login = new Login();
		tv_toast.setText("");
		
		dataStorage = DataStorage.with(this);
		// The saved flag is applied before the listener is attached on the next line, so restoring
		// the checkbox does not write the preference back.
		isRememberPwd = dataStorage.getBoolean(Constants.IS_REMEMBER_PWD, false);
		cb_remind.setChecked(isRememberPwd);
		cb_remind.setOnCheckedChangeListener(this);
		
		// Stored credentials are filled in only when the remember flag was saved as true; missing
		// entries fall back to empty text.
		if (cb_remind.isChecked()) {
			et_account.setText(dataStorage.getString(Constants.REMEMBER_USER_ACCOUNT, ""));
			et_pwd.setText(dataStorage.getString(Constants.REMEMBER_USER_PWD, ""));
		}
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
		operatingAnim.setInterpolator(new LinearInterpolator());
		
		// The receiver lives from onPrepare to onDestroy, so WeChat results are handled only while
		// this screen exists.
		addWXBroadcastReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeWXBroadcastReceiver();
	}
	
	private String accounts[] = {"13800000001", "13800000002", "13800000003", "13800000004", "13800000005", "13800000006", "13800000007","13800000004"};
	private String passwords[] = {"<PASSWORD>", "<PASSWORD>", "<PASSWORD>", "<PASSWORD>", "<PASSWORD>", "<PASSWORD>", "<PASSWORD>","<PASSWORD>"};
	private int count = 0;
	@OnClick({R.id.btn_login, R.id.iv_account, R.id.tv_forget_pwd, R.id.tv_protocol, R.id.tv_register, R.id.iv_wx})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			mobile = et_account.getText().toString();
			pwd = et_pwd.getText().toString();
			// Empty input shows a message in tv_toast and returns, so no animation starts and no
			// request is sent.
			if (TextUtils.isEmpty(mobile)) {
				tv_toast.setText("*账号为空，请输入账号");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				tv_toast.setText("*密码为空，请输入密码");
				return;
			}
			iv_head.startAnimation(operatingAnim);
			// Credentials are saved before the request is sent, so they stay stored even when the
			// login itself fails.
			if (cb_remind.isChecked()) {
				dataStorage.put(Constants.REMEMBER_USER_ACCOUNT, mobile);
				dataStorage.put(Constants.REMEMBER_USER_PWD, pwd);
			}
			// Cookies held for Constants.HOST are dropped so that the login request starts without
			// a previous session's cookies.
			OkCookie.remove(Constants.HOST);
			login.login(mobile, pwd, this);
			break;

		case R.id.iv_account:
			count++;
			break;
		case R.id.iv_wx:
			// The authorization result is expected back as a local broadcast with action
			// com.action.wx.login, which WXBroadcastReceiver handles.
			IWXAPI api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_APP_ID),true);
			api.registerApp(getResources().getString(R.string.WX_APP_ID));
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The current time in milliseconds gives each authorization request its own state
			// value.
			req.state = String.valueOf(System.currentTimeMillis());
			api.sendReq(req);
			break;
		case R.id.tv_forget_pwd:
			startActivity(ForgetPwdAty.class, null);
			break;
		case R.id.tv_protocol:
			Bundle bundle = new Bundle();
			bundle.putString("title", "隐私协议");
			startActivity(WebAty.class, bundle);
			break;
		case R.id.tv_register:
			startActivity(RegisterAty.class, null);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onHttpRequest() {
		super.onHttpRequest();
		// A stored class that is empty or the text "null" becomes "0". If the parsed value matches
		// none of the cases, no screen is started, but finish still closes this one.
		if (isLogin()) {
			String userClass = DataStorage.with(SocialApplication.app).getString("loginUserClass", "");
			if (TextUtils.isEmpty(userClass) || userClass.equals("null")) {
				userClass = "0";
			}
			switch (Integer.parseInt(userClass)) {
			case Constants.LOGIN_TYPE_STUDENT:
				startActivity(StudentAty.class, null);
				break;
			case Constants.LOGIN_TYPE_TEACHER:
				startActivity(TeacherAty.class, null);
				break;
			case Constants.LOGIN_TYPE_HOLDER:
				startActivity(HolderCertificateAty.class, null);
				break;
			}
			finish();
		}
	}
	
	@Override
	public void onHttpSucceed(HttpResponse response) {
		super.onHttpSucceed(response);
		Map<String, String> result = JsonParser.parseJSONObject(response.body().replace("isLogin=true,", "\"1\""));
		String code = result.get("code");
		String msg = result.get("msg");
		if (code.equals("0")) {
			// Every request made by this screen reports to this one callback, so the URL decides
			// which branch runs. More than one branch can match a single response.
			if (response.url().contains("/sg/user/login")) {
				tv_toast.setText("");
				// When data is the text "null", the handler returns without storing anything or
				// navigating, and the spinner keeps running.
				if (result.get("data").equals("null")) {
					return;
				}
				String dataJson = result.get("data");
				// Only the first element of the returned array is used. Empty placeholder fields
				// are added, the typed account and password are copied in, and the token is stored
				// both in the map and under its own key.
				if (JsonParser.parseJSONArray(dataJson) != null) {
					data = JsonParser.parseJSONArray(dataJson).get(0);
					data.put("userTotalTextTime", "");
					data.put("userTotalVideoTime", "");
					data.put("userReturnUrl", "");
					data.put("userWrong", "");
					data.put("userFavorite", "");
					data.put("account", et_account.getText().toString());
					data.put("pwd", et_pwd.getText().toString());
					data.put("token", result.get("token"));
					DataStorage.with(this).put("token", result.get("token"));
					userClass = data.get("userClass");
					
					setLogin(true);
					setUserInfo(data);
					// Starts the second request; the branch for the modifyJiguangPushApp URL below
					// finishes the login.
					login.modifyJiguangPushApp("1", this);
				}
				
			}
			
			if (response.url().contains("modifyJiguangPushApp")) {
				// Persisting the class lets onHttpRequest route straight to the right screen on
				// the next launch without logging in again.
				DataStorage.with(SocialApplication.app).put("loginUserClass", userClass);
				switch (Integer.parseInt(userClass)) {
				case Constants.LOGIN_TYPE_STUDENT:
					startActivity(StudentAty.class, null);
					break;
				case Constants.LOGIN_TYPE_TEACHER:
					startActivity(TeacherAty.class, null);
					break;
				case Constants.LOGIN_TYPE_HOLDER:
					startActivity(HolderCertificateAty.class, null);
					break;
				}
				iv_head.clearAnimation();
				setLogin(true);
				finish();
			}
			
			//根据返回USer的userClass值，判断登陆后的哪个页面学生、系统对接教师、证书持有人
			if (response.url().contains("weixinLogin1")) {
				// The WeChat path adds no token or placeholder fields. The account and password
				// copied here are whatever the text fields hold, possibly empty.
				data = JsonParser.parseJSONArray(result.get("data")).get(0);
				
				data.put("account", et_account.getText().toString());
				data.put("pwd", et_pwd.getText().toString());
				userClass = data.get("userClass");
				setLogin(true);
				setUserInfo(data);
				login.modifyJiguangPushApp("1", this);
			}
			
			response.url().contains("queryAll");
			
		}else {
			// Only a failed login shows its message; failures from other endpoints are ignored.
			if (response.url().contains("/sg/user/login")) {
				tv_toast.setText("*" + msg);
			}
		}
		
	}

	//监听“记住密码”勾选
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the flag is saved on each toggle; unchecking leaves previously stored credentials
		// in place.
		dataStorage.put(Constants.IS_REMEMBER_PWD, isChecked);
	}
	
	//接收微信的登陆结果
	private class WXBroadcastReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if (intent.getAction().equals("com.action.wx.login")) {
	    		openid = intent.getStringExtra("openid");
	    		access_token = intent.getStringExtra("access_token");
	    		String nickname = intent.getStringExtra("nickname");
	    		String headimgurl = intent.getStringExtra("headimgurl");
	    		iv_head.startAnimation(operatingAnim);
	    		// LoginAty.this is passed because plain this here is the receiver, not the
	    		// activity that handles the HTTP callbacks.
	    		login.weixinLogin1(openid, access_token, LoginAty.this);
			}
	    	
	    }
	}
	
	private void addWXBroadcastReceiver() {
		wxBroadcastReceiver = new WXBroadcastReceiver();
		IntentFilter wxFilter = new IntentFilter();
		wxFilter.addAction("com.action.wx.login");
		LocalBroadcastManager.getInstance(this).registerReceiver(wxBroadcastReceiver, wxFilter);
	}
	
	private void removeWXBroadcastReceiver() {
		// The null check covers onDestroy running when addWXBroadcastReceiver never did.
		if (wxBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(wxBroadcastReceiver);
		}
	}
	
	
}
