/*
 * Lists weekly-practice results for a book in pages. Both methods send page, limit and bookId
 * through a fresh RequestParams to OkHttp.post with the caller's listener.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Week {

    /**
     * 根据书本id获取周周练完成列表
     * @param page
     * @param limit
     * @param bookId
     * @param listener
     */
    public void listWeeklyResults(String page,String limit,String bookId,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        params.add("bookId",bookId);
        OkHttp.post("https://203.0.113.1:8081/sg/weekly/listWeeklyResults", params, listener);
    }


    /**
     * 根据书本id获取周周练未完成列表
     * @param listener
     */
    public void listNotWeeklyResults(String page,String limit,String bookId,String type,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        params.add("bookId",bookId);
        // type is passed as given, and only this method sends it; listWeeklyResults adds no type
        // field.
        params.add("type",type);
        OkHttp.post("https://203.0.113.1:8081/sg/weekly/listNotWeeklyResults", params, listener);
    }

}
