/*
 * Receives the WeChat SDK's callback after a sign-in request and turns the authorization code into
 * user details through two HTTP calls. onCreate and onNewIntent pass the intent to the SDK, which
 * calls onResp; a successful sign-in reply posts the code to the access-token endpoint.
 * onHttpSucceed tells the two replies apart by URL. The token reply fills the openid and
 * access_token fields and starts the user-info request, and the user-info reply is sent together
 * with those fields as a local broadcast. Every path, failures included, ends in finish().
 */
package com.obvifen.social.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.social.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信登录回调：用授权code换access_token和openid，再取用户信息，
 * 通过"com.action.wx.login"广播交给LoginAty
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, OnHttpListener {

    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    private IWXAPI api;
    /**
     * Set from the token reply and read again when the user-info reply arrives, so both calls must
     * report back to this same instance.
     */
    private String openid;
    private String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The final true asks the SDK to check the signature of the calling app.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), true);
        // 不是微信发来的Intent则直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest callback rather than the
        // one the activity was created with.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat sends to the app are not handled; the page just closes.
        finish();
    }

    /**
     * Only a successful sign-in reply with a code goes on to WeChat's token service; any other
     * reply just closes the page.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.i(getClass().getSimpleName(), "onResp errCode:" + resp.errCode);
        // A cancelled or denied sign-in, a reply of another type, or an empty code all close the
        // page with no broadcast sent.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && !TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
            RequestParams params = new RequestParams();
            params.add("appid", getString(R.string.WX_APP_ID));
            params.add("code", ((SendAuth.Resp) resp).code);
            params.add("grant_type", "authorization_code");
            // The page stays open while the request runs; the outcome comes back through
            // onHttpSucceed or onHttpFailure.
            OkHttp.post(ACCESS_TOKEN_URL, params, this);
        } else {
            finish();
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        // Both replies are parsed the same way into a flat string map; only then does the URL
        // decide which step this is.
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        // The step is chosen by a path fragment of the request URL, not by what the body contains.
        if (response.url().contains("sns/oauth2/access_token")) {
            access_token = map.get("access_token");
            openid = map.get("openid");
            // 换取失败时微信返回errcode和errmsg
            if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {
                Log.e(getClass().getSimpleName(), "access_token failed:" + response.body());
                finish();
                return;
            }
            RequestParams params = new RequestParams();
            params.add("access_token", access_token);
            params.add("openid", openid);
            // Chained from the first reply, so user info is only requested with a non-empty token
            // and openid.
            OkHttp.post(USER_INFO_URL, params, this);
        }
        // This is not an else: after posting the user-info request, the token branch falls through
        // to here, but its URL does not match, so nothing more happens.
        if (response.url().contains("sns/userinfo")) {
            // Sent through LocalBroadcastManager, so only receivers registered in this app's
            // process get it; the nickname and headimgurl extras are null when the reply lacked
            // those keys.
            Intent intent = new Intent("com.action.wx.login");
            intent.putExtra("openid", openid);
            intent.putExtra("access_token", access_token);
            intent.putExtra("nickname", map.get("nickname"));
            intent.putExtra("headimgurl", map.get("headimgurl"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        // A failed call, whether for the token or for user info, closes the page with only a log
        // line.
        Log.e(getClass().getSimpleName(), "onHttpFailure:" + response.url() + ",code:" + response.code());
        finish();
    }
}
