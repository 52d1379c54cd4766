package com.android.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the Alipay billing of the outside framework: no payment service can be reached
 * here, so every {@link #pay()} reports "not paid" (aliPayFail) on the main thread. No order is
 * sent anywhere and nothing is charged.
 */
public class AliPay {

    /**
     * 支付失败的状态码
     */
    private static final String STATUS_FAIL = "4000";

    private final AliPayListener listener;

    private AliPay(Builder builder) {
        listener = builder.listener;
    }

    /**
     * 发起支付：替身总是回调支付失败
     */
    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.aliPayFail("", STATUS_FAIL, "支付宝支付不可用（替身）");
                }
            }
        });
    }

    public static class Builder {

        private final Activity activity;
        private String orderInfo;
        private AliPayListener listener;
        private boolean loading;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 签名后的订单信息
         */
        public Builder orderInfo(String orderInfo) {
            // orderInfo is kept here but pay never reads it, unlike a real Alipay payment, which
            // hands this signed order to Alipay.
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder listener(AliPayListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 是否显示支付中的加载框（替身立即回调，没有等待）
         */
        public Builder loading(boolean loading) {
            this.loading = loading;
            return this;
        }

        public AliPay build() {
            return new AliPay(this);
        }
    }
}
