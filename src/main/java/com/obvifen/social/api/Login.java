/*
 * Wraps the sign-in and user-account endpoints; each method posts a fresh RequestParams form
 * through OkHttp.post and returns nothing, leaving the reply to the given listener.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Login {
    //登陆登陆实现
    public void login(String username, String password, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // The username argument goes out as mobile and the password as pwd, so these literals must
        // stay in step with the server's field names.
        params.add("mobile", username);
        params.add("pwd", password);
        OkHttp.post("https://203.0.113.10:8081/sg/user/login", params, onHttpListener);
    }

    //获取用户信息
    public void getUserInfo(OnHttpListener onHttpListener) {
        // The form is empty; no field sent here names the user whose information is fetched.
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/user/getUserInfo", params, onHttpListener);
    }

    public void userLoginToken(String loginTokenUuid, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("loginTokenUuid", loginTokenUuid);
        OkHttp.post("https://203.0.113.10:8081/sg/userLoginToken/list", params, onHttpListener);
    }

    //极光运营平台设置app标识
    public void modifyJiguangPushApp(String userJiguangRegistrationId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // The registration id is sent under a field name unlike the Java parameter name.
        params.add("jiguangPushApp", userJiguangRegistrationId);
        OkHttp.post("https://203.0.113.10:8081/sg/user/modifyJiguangPushApp", params, onHttpListener);
    }



    public void weixinLogin1(String userid, String access_token, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("wxOpenId", userid);
        // Both arguments go out under field names that differ from their Java names.
        params.add("token", access_token);
        OkHttp.post("https://203.0.113.10:8081/sg/user/weixinLogin1", params, onHttpListener);
    }
}
