/*
 * Groups the client calls for home screen, book study, exam outline, law library and
 * continuing-education endpoints. Each method fills a new RequestParams form, posts it through
 * OkHttp.post to a fixed URL and passes the listener on for the reply. No fields are held, so the
 * methods are independent of one another. Several methods share one portal post list endpoint and
 * are told apart only by a fixed categoryName or an extra title filter, and some repeat calls
 * found on other classes with the same form.
 */
package com.obvifen.social.api;

import android.util.Log;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Index {

    public void bookList(String page, String limit, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        OkHttp.post("https://203.0.113.10:8081/sg/book/list", params, onHttpListener);
    }

    //最新公告
    public void latestPost(String page, String limit, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);

        // The category name is a fixed literal; lawList and lawSearch post to the same endpoint
        // and differ from this call only in that literal and, for lawSearch, an extra postTitle
        // field.
        params.add("categoryName", "最新公告");
        OkHttp.post("https://203.0.113.10:8081/sg/portal/post/list", params, onHttpListener);
    }

    /**
     * Same endpoint and form as the method of the same name on Material.
     */
    public void getChapterList(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/chapter/getChapterList", params, onHttpListener);
    }

    public void getLearningProgress(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/chapter/getLearningProgress", params, onHttpListener);
    }

    public void getTeachingList(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        // Writes the form's string fields to the error log under the tag http before posting;
        // getTodayTeachingList and getExamOutlineList do the same under the tag RRL.
        Log.e("http", params.getStringParams().toString());
        OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/getTeachingList", params, onHttpListener);
    }

    /**
     * Posts an empty form, so no argument affects the request body.
     */
    public void countdown(OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/user/countdown", params, onHttpListener);
    }


    /**
     * chapterSectionList and checkPointInfo send the same single bookId field and differ only in
     * path.
     */
    public void chapterSectionList(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/checkpoint/chapterSectionList", params, onHttpListener);
    }

    public void checkPointInfo(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/checkpoint/checkPointInfo", params, onHttpListener);
    }

    public void getTodayTeachingList(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        Log.e("RRL", params.getStringParams().toString());
        OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/getTodayTeachingList", params, onHttpListener);
    }


    //错题
    public void getWrongTopicList(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/topic/getWrongTopicList", params, onHttpListener);
    }

    //考点
    public void getExamOutlineList(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();

        // The path ends in getExamOutlineList2.
        params.add("bookId", bookId);
        Log.e("RRL", "====[getExamOutlineList]=======>" + params.getStringParams());

        OkHttp.post("https://203.0.113.10:8081/sg/examOutline/getExamOutlineList2", params, onHttpListener);
    }


    /**
     * Identical in form and endpoint to findSectionIdByTeachingCode on Mapping.
     */
    public void findSectionIdByTeachingCode(String teachingCode, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("teachingCode", teachingCode);
        OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/findSectionIdByTeachingCode", params, onHttpListener);
    }

    //法律法规下载
    public void lawList(String page, String limit, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("categoryName", "法律法规");
        OkHttp.post("https://203.0.113.10:8081/sg/portal/post/list", params, onHttpListener);
    }

    /**
     * Like lawList with an extra postTitle filter taken from name; for example page 1, limit 10
     * and a name send four fields, with categoryName fixed.
     */
    public void lawSearch(String page, String limit, String name, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("postTitle", name);
        params.add("categoryName", "法律法规");
        OkHttp.post("https://203.0.113.10:8081/sg/portal/post/list", params, onHttpListener);
    }

    /**
     * Sends postTitle under the field content, to a separate listLaw endpoint that receives no
     * categoryName.
     */
    public void listLaw(String page, String limit, String postTitle, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("content", postTitle);
        OkHttp.post("https://203.0.113.10:8081/sg/portal/post/listLaw", params, onHttpListener);
    }

    //    /listTeachingContentInIntelligenceSearch
    public void listTeachingContentInIntelligenceSearch(String page, String limit, String bookId, String teachingTitle, OnHttpListener onHttpListener) {
        // The single bookId argument is sent under the plural field name bookIds, and
        // teachingTitle under content; renaming either side needs the other kept in step.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("bookIds", bookId);
        params.add("content", teachingTitle);
        OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/listTeachingContentInIntelligenceSearch", params, onHttpListener);
    }

    //    智能问答-题库搜索考点
    public void listTeaching(String page, String limit, String sectionId, OnHttpListener onHttpListener) {
        // Pages the teaching list of one section, named by sectionId rather than the bookId most
        // other methods here send.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("sectionId", sectionId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/listTeaching", params, onHttpListener);
    }

    public void getContinuingEduInfo(OnHttpListener onHttpListener) {
        // Posts an empty form, like countdown.
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/continuingEdu/getContinuingEduInfo", params, onHttpListener);
    }

    // page and limit are not sent
    public void getContinuingEduVideoList(String page, String limit, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/continuingEdu/getContinuingEduVideoList", params, onHttpListener);
    }

    //工程继教 /continuingEdu/getContinuingEduTeachingList
    public void getContinuingEduTeachingList(String page, String limit, OnHttpListener onHttpListener) {
        // Unlike getContinuingEduVideoList, this call does send page and limit.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        OkHttp.post("https://203.0.113.10:8081/sg/continuingEdu/getContinuingEduTeachingList", params, onHttpListener);
    }
}
