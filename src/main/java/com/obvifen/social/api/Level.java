/*
 * Pages through the teaching items of one book in two lists, learned and not learned; each method
 * posts a new RequestParams form through OkHttp.post and leaves the reply to the listener.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Level {
	public void listLearnedTeaching(String page, String limit , String bookId, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("page",page);
		params.add("limit",limit);
		params.add("bookId",bookId);
		OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/listLearnedTeaching",params,onHttpListener);
	}

	public void listNotLearnedTeaching(String page, String limit, String bookId, String type, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("page",page);
		params.add("limit",limit);
		// Only the not-learned list takes a type field; listLearnedTeaching sends page, limit and
		// bookId alone.
		params.add("type",type);
		params.add("bookId",bookId);
		OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/listNotLearnedTeaching",params,onHttpListener);
	}

}
