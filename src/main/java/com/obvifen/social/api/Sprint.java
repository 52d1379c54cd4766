/*
 * Sends sprint-paper and pre-exam information requests to one fixed HTTPS server. Each public
 * method builds a fresh RequestParams from its string arguments, adds named form fields, and hands
 * them with the caller's OnHttpListener to OkHttp.post, so any reply reaches the caller only
 * through that listener. The class keeps no fields, so instances are interchangeable and the
 * methods can be called in any order.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Sprint {

    /**
     * 获取冲刺试卷列表
     * @param page
     * @param limit
     * @param bookId
     * @param listener
     *
     */
    public void paperList(String page,String limit,String bookId,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        // type is fixed to "2" here rather than taken from the caller. Topic.paperList with page,
        // limit and bookId posts to the same endpoint but adds no type field.
        params.add("type","2");
        params.add("bookId",bookId);
        OkHttp.post("https://203.0.113.1:8081/sg/paper/sprint/paperList", params, listener);
    }


    /**
     * 考试前信息揭秘列表
     * @param page
     * @param limit
     * @param bookId
     * @param listener
     *
     */
    public void disclosure(String page,String limit,String bookId,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        params.add("bookId",bookId);
        // Sends the same page, limit and bookId fields as information below; only the endpoint
        // differs.
        OkHttp.post("https://203.0.113.1:8081/sg/exam/disclosure/list", params, listener);
    }

    /**
     * 考试前信息揭秘详情
     * @param id
     * @param listener
     *
     */
    public void disclosureFindById(String id,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("id",id);
        // The id is the only field sent; the detail lookup carries no paging or bookId.
        OkHttp.post("https://203.0.113.1:8081/sg/exam/disclosure/findById", params, listener);
    }



    /**
     * 一级管理上拉列表
     *
     * @param page
     * @param limit
     * @param bookId
     * @param listener
     */
    public void information(String page,String limit,String bookId, OnHttpListener listener) {

        RequestParams params = new RequestParams();
        params.add("page",page);
        params.add("limit",limit);
        params.add("bookId",bookId);
        // page and limit go through as the caller's strings, so a value such as "0" or "" is not
        // checked or corrected here.
        OkHttp.post("https://203.0.113.1:8081/sg/secret/information/list", params, listener);
    }

    /**
     * 一级管理详情
     * @param id
     * @param listener
     *
     */
    public void informationFindById(String id,OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("id",id);
        OkHttp.post("https://203.0.113.1:8081/sg/secret/information/findById", params, listener);
    }


}
