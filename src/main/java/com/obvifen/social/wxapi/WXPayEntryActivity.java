/*
 * Receives the WeChat SDK's callback after a payment and passes its result code on as a broadcast.
 * The incoming intent goes to the SDK in onCreate or onNewIntent, and the SDK calls onResp. Only
 * pay-type replies are forwarded, as a broadcast carrying errCode, and the page closes in every
 * case.
 */
package com.obvifen.social.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.social.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：把支付结果通过"ACTION_PAY_FINISH"广播交给PayAty
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), true);
        // 不是微信发来的Intent则直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback before it is handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * PAY_RESULT is WeChat's errCode: 0 paid, -1 error, -2 cancelled. PayAty then asks the server
     * whether the order is paid.
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.i(getClass().getSimpleName(), "onResp errCode:" + resp.errCode);
        // Replies of any other type close the page with no broadcast sent.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("ACTION_PAY_FINISH");
            intent.putExtra("PAY_RESULT", resp.errCode);
            // Unlike the login entry, this uses the context's own sendBroadcast rather than a
            // local manager, so receivers have to be registered with the platform to get it.
            sendBroadcast(intent);
        }
        finish();
    }
}
