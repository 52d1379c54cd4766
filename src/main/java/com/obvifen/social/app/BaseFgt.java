/*
 * Fragment counterpart of BaseAty: it hides the navigation bar, colours the host activity's status
 * bar and handles HTTP results the same way, logging out after a delay on a 404 or -1 and at once
 * on a JSON code of "2". Unlike BaseAty it registers no logout receiver, and it finishes the host
 * activity rather than itself.
 */
package com.obvifen.social.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.app.manager.ActivityManager;
import com.android.app.page.BaseFragment;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.obvifen.social.main.LoginAty;

import java.util.Map;

public class BaseFgt extends BaseFragment {

    @Override
    public void setStatusBarColor(int color) {
        StatusBar.setColor(getActivity(), color);
    }

    @Override
    protected int setContentLayoutById() {
        return 0;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        getNavigationBar().setVisibility(View.GONE);
    }

    @Override
    public void onHttpSucceed(HttpResponse result) {
        super.onHttpSucceed(result);
        // Returns before parsing, so a 404 goes to the delayed path.
        if (result.code() == 404) {
            startIntent();
            return;
        }
        Map<String, String> map = JsonParser.parseJSONObject(result.body());
        if (map.get("code") != null && map.get("code").equals("2")) {
            setLogin(false);
            showToast(map.get("msg"));
            startActivity(LoginAty.class, null);
            ActivityManager.getInstance().removeAllActivity();
            // The host is finished only while the fragment is still attached, since getActivity()
            // returns null otherwise.
            if (getActivity() != null) {
                getActivity().finish();
            }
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
     * Same sequence as in BaseAty: logout and toast now, navigation after 3000 ms on the calling
     * thread's Looper.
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
                // the fragment may have been detached during the delay
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }
}
