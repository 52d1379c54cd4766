package com.android.net;

/**
 * OkHttp.post 的回调, 两个方法都在主线程调用。
 * onHttpSucceed: HTTP 2xx; onHttpFailure: 其他状态码, 或没有回应时 code() 为 0。
 */
public interface OnHttpListener {

    void onHttpSucceed(HttpResponse response);

    void onHttpFailure(HttpResponse response);
}
