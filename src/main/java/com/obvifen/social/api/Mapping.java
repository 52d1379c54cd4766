/*
 * Reads the mapping endpoints: listRoot and listAll post empty forms, listSubMapping sends one
 * mappingId, and findSectionIdByTeachingCode posts the same form to the same endpoint as the
 * method of that name on Index.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 图 谱
 */

public class Mapping {
    // 图 谱
    public void listRoot(OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/mapping/listRoot", params, onHttpListener);
    }

    public void listSubMapping(String mappingId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("mappingId", mappingId);
        OkHttp.post("https://203.0.113.10:8081/sg/mapping/listSubMapping", params, onHttpListener);
    }

    /**
     * Takes no argument, like listRoot, but posts to a different path.
     */
    public void listAll(OnHttpListener onHttpListener) {   //图谱
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/mapping/listAll", params, onHttpListener);
    }

    public void findSectionIdByTeachingCode(String teachingCode, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("teachingCode", teachingCode);
        OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/findSectionIdByTeachingCode", params, onHttpListener);
    }


}
