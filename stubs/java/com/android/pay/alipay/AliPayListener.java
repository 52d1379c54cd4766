package com.android.pay.alipay;

/**
 * 支付宝支付结果监听（在主线程回调）
 */
public interface AliPayListener {

    /**
     * 支付成功
     */
    void aliPaySuccess(String resultInfo, String resultStatus, String memo);

    /**
     * 支付失败或取消
     */
    void aliPayFail(String resultInfo, String resultStatus, String memo);

    /**
     * 支付结果确认中
     */
    void aliPaying(String resultInfo, String resultStatus, String memo);
}
