package com.android.pay.wxpay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the WeChat billing of the outside framework: no WeChat app or payment service can
 * be reached here, so every {@link #pay()} reports "not paid" the way the real one reports a
 * result, by the broadcast "ACTION_PAY_FINISH" with the int extra "PAY_RESULT" (-1, the WeChat
 * error code; 0 would mean paid), sent on the main thread. Nothing is charged.
 */
public class WxPay {

    private static final String ACTION_PAY_FINISH = "ACTION_PAY_FINISH";
    private static final String PAY_RESULT = "PAY_RESULT";
    /**
     * 微信支付错误码（未支付）
     */
    private static final int RESULT_FAIL = -1;

    private final Context context;

    private WxPay(Builder builder) {
        context = builder.context;
    }

    /**
     * 发起支付：替身总是广播未支付
     */
    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_PAY_FINISH);
                intent.putExtra(PAY_RESULT, RESULT_FAIL);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 微信支付参数（替身只保存，不发送）
     */
    public static class Builder {

        private final Context context;
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;
        private String extData;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder partnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder prepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public Builder nonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder timeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder packageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder extData(String extData) {
            this.extData = extData;
            return this;
        }

        public WxPay build() {
            return new WxPay(this);
        }
    }
}
