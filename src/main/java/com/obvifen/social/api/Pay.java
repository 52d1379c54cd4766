/*
 * Wraps order creation, payment and book-list endpoints; each method posts a fresh RequestParams
 * form through OkHttp.post and leaves the reply to the listener.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Pay {

    //生成支付宝订单
    public void alipay(String out_trade_no, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // alipay and wxPay send the same orderId field taken from out_trade_no and differ only in
        // endpoint.
        params.add("orderId",out_trade_no);
        OkHttp.post("https://203.0.113.10:8081/sg/api/alipay/AndroidOrderPay",params,onHttpListener);
    }

    public void wxPay(String out_trade_no, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("orderId",out_trade_no);
        OkHttp.post("https://203.0.113.10:8081/sg/api/wxPay/orderPay",params,onHttpListener);
    }

    //工程清单：/book/totalList
    public void totalList(OnHttpListener onHttpListener) {
        // totalList and allList post empty forms and differ only in path.
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/book/totalList",params,onHttpListener);
    }

    //执业清单：/book/allList
    public void allList(OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/book/allList",params,onHttpListener);
    }


    // 创建支付订单
    public void createOrder(String goodstype, String goodsid,OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // goodstype goes out as type and goodsid as bookId.
        params.add("type",goodstype);
        params.add("bookId",goodsid);
        OkHttp.post("https://203.0.113.10:8081/sg/order/createOrder",params,onHttpListener);
    }

}
