/*
 * Polls the server every 10 seconds to check whether the stored login token is still valid, and
 * announces a logout when it is not. A Handler message starts each check. The message handler
 * sends the token through Login, and the HTTP callbacks schedule the next check: after 10 s on a
 * valid reply, after 5 s on a failure, and none once the server reports a logout. On logout the
 * listener is told and a "com.login.out" broadcast is sent. A single shared instance lives in the
 * static checker field until destroy clears it.
 */
package com.obvifen.social.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.app.BaseApplication;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.DataStorage;
import com.obvifen.social.api.Login;
import com.obvifen.social.listener.OnLoginChangeListener;

public class LoginChecker implements OnHttpListener {
    /**
     * Created with the default constructor, the Handler binds to the Looper of the thread that
     * builds the checker, so that thread must have one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String token = DataStorage.with(BaseApplication.app).getString("token", "");
            // With no stored token, the check is only rescheduled, so polling keeps waiting until
            // a token appears.
            if (!TextUtils.isEmpty(token)) {
                // The reply comes back through onHttpSucceed or onHttpFailure below, which decide
                // when the next check runs.
                login.userLoginToken(token, LoginChecker.this);
            } else {
                start();
            }
        }
    };
    private Login login = new Login();
    public static LoginChecker checker;
    private OnLoginChangeListener listener;

    /**
     * The listener is used only when no checker exists (first call, or after destroy). Later
     * callers get the existing checker with its original listener.
     */
    public static LoginChecker getInstance(OnLoginChangeListener listener){
        if (checker == null){
            checker = new LoginChecker(listener);
        }
        return checker;
    }

    public LoginChecker(OnLoginChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Queues the first check 10 seconds later. Calling it again while a check is pending queues a
     * second message, and both run. It returns the shared instance in checker, which is this
     * object when it came from getInstance.
     */
    public LoginChecker start(){
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0,10 * 1000);
        }
        return checker;
    }

    /**
     * Once handler is null every scheduling call is skipped, so polling cannot be restarted on
     * this object; the next getInstance makes a new checker.
     */
    public void destroy(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        checker = null;
    }

    public boolean isLoginOut(HttpResponse response){
        String url = response.url();
        // Only replies to the token-check request are inspected. Other URLs return false and
        // schedule nothing.
        if (url.contains("/sg/userLoginToken/list")) {
            String body = response.body();
            String code = (String) JsonParser.parseJSONObject(body).get("code");
            // code "1" means the token is no longer valid
            if (code.equals("1")) {
                if (handler != null) {
                    // Pending checks are dropped so that polling stops after a logout.
                    handler.removeMessages(0);
                }
                return true;
            }
            if (handler != null) {
                // The token is still valid, so the next check is queued.
                handler.sendEmptyMessageDelayed(0,10 * 1000);
            }
        }
        return false;
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        String url = response.url();
        if (url.contains("/sg/userLoginToken/list")) {
            if (handler != null) {
                // A failed check is retried sooner, after 5 seconds instead of 10.
                handler.sendEmptyMessageDelayed(0,5 * 1000);
            }
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        if (isLoginOut(response)) {
            // With no listener, a logout is detected and polling stops, but neither the callback
            // nor the broadcast happens.
            if (listener != null) {
                listener.onLoginChange(true);
                Intent intent = new Intent("com.login.out");
                BaseApplication.app.sendBroadcast(intent);
            }
        }
    }
}
