/*
 * Base screen that hides the navigation bar, colours the status bar and returns the user to
 * LoginAty when the server reports a lost session. HTTP results pass through onHttpSucceed or
 * onHttpFailure: a 404 or a -1 logs out after a delay via startIntent, and a JSON code of "2" logs
 * out at once. onPrepare registers the logout receiver that onDestroy unregisters.
 */
package com.obvifen.social.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.app.manager.ActivityManager;
import com.android.app.page.BaseActivity;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.obvifen.social.listener.OnLoginChangeListener;
import com.obvifen.social.main.LoginAty;
import com.obvifen.social.socket.SocketDialog;

import java.util.Map;

public class BaseAty extends BaseActivity implements OnLoginChangeListener {

    /**
     * Must be registered by onPrepare before onDestroy unregisters it.
     */
    private LoginReceiver loginReceiver;

    @Override
    public void setStatusBarColor(int color) {
        StatusBar.setColor(this, color);
    }

    @Override
    protected int setContentLayoutById() {
        return 0;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        getNavigationBar().setVisibility(View.GONE);
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.login.out");
        registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
    }

    @Override
    public void onHttpSucceed(HttpResponse result) {
        super.onHttpSucceed(result);
        // Returns before parsing, which leaves a 404 to the delayed logout.
        if (result.code() == 404) {
            startIntent();
            return;
        }
        Map<String, String> map = JsonParser.parseJSONObject(result.body());
        // The null check stops a body without a code from throwing, and "2" is compared as text.
        if (map.get("code") != null && map.get("code").equals("2")) {
            setLogin(false);
            showToast(map.get("msg"));
            startActivity(LoginAty.class, null);
            ActivityManager.getInstance().removeAllActivity();
            finish();
            return;
        }
    }

    @Override
    public void onHttpFailure(HttpResponse result) {
        super.onHttpFailure(result);
        if (result.code() == 404 || result.code() == -1) {
            startIntent();
        }
    }

    /**
     * Logs out and shows the toast at once, then after 3000 ms opens LoginAty, clears the stack
     * and finishes; new Handler() needs a Looper on the calling thread.
     */
    private void startIntent() {
        setLogin(false);
        showToast("账号失效，请重新登录");
        //延迟跳转
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                startActivity(LoginAty.class, null);
                ActivityManager.getInstance().removeAllActivity();
                finish();
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onLoginChange(boolean login) {
    }

    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each com.login.out broadcast shows a SocketDialog over this activity.
            SocketDialog.show(BaseAty.this, null);
        }
    }
}
