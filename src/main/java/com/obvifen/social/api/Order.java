/*
 * Wraps a single order endpoint that posts a two-field form through OkHttp.post and reports back
 * to the listener.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Order {

	public void saveOrderForPay(String bookId, String goPayType, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("payMoney", bookId);
		params.add("payWay", goPayType);
		OkHttp.post("https://203.0.113.10:8081/sg/order/saveOrderForPay",params,onHttpListener);
	}

}
