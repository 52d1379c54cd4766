package com.android.net;

/**
 * 一次请求的结果。url() 是传给 OkHttp.post 的原字符串, body() 不会为 null。
 */
public class HttpResponse {

    private final String url;
    private final int code;
    private final String body;
    private final RequestParams requestParams;

    HttpResponse(String url, int code, String body, RequestParams requestParams) {
        this.url = url;
        this.code = code;
        this.body = body == null ? "" : body;
        this.requestParams = requestParams;
    }

    public String url() {
        return url;
    }

    /**
     * HTTP 状态码; 没有收到回应(连接失败、超时)时为 0
     */
    public int code() {
        return code;
    }

    public String body() {
        return body;
    }

    public RequestParams requestParams() {
        return requestParams;
    }
}
