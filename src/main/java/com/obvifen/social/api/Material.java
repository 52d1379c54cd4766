/*
 * Wraps the book-reading endpoints: book preview, chapter and section text in several forms,
 * ranked teaching lists, notes and reading progress. Each method builds a new RequestParams form
 * from its arguments and posts it through OkHttp.post, with the reply going to the listener passed
 * in; the class holds no state. Sections are addressed by sectionId and books by bookId. Progress
 * is written by modifyProgress and read back per section by findProgressBySectionId or per book by
 * learnRateOfProgress, and those two read paths post to different endpoint groups.
 */
package com.obvifen.social.api;

import android.util.Log;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 素 材
 */

public class Material {

    public void getBookPreview(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // Sends the bookId alone; the preview comes back only through the listener.
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/getBookPreview", params, onHttpListener);
    }

    //精简课本 /book/section/getFineTextbook
    public void getFineTextbook(String sectionId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // getFineTextbook, getOriginalTextbook,
        // getVideoTextbook and getAudioTextbook build the same form and differ only in path.
        params.add("sectionId", sectionId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/section/getFineTextbook", params, onHttpListener);
    }

    /**
     * Same endpoint and form as getChapterList on Index.
     */
    public void getChapterList(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/chapter/getChapterList", params, onHttpListener);
    }

    //列出重要考点 /book/teaching/getTeachingsOrderByImportance
    public void getTeachingsOrderByImportance(String bookId, OnHttpListener onHttpListener) {
        // getTeachingsOrderByImportance and getTeachingsOrderByWeakpoint each send only bookId;
        // the ordering is chosen by the path alone.
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/getTeachingsOrderByImportance", params, onHttpListener);
    }


    //薄弱考点
    public void getTeachingsOrderByWeakpoint(String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/teaching/getTeachingsOrderByWeakpoint", params, onHttpListener);
    }


    public void getOriginalTextbook(String sectionId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("sectionId", sectionId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/section/getOriginalTextbook", params, onHttpListener);
    }

    //线上课本 /book/section/getVideoTextbook
    public void getVideoTextbook(String sectionId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("sectionId", sectionId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/section/getVideoTextbook", params, onHttpListener);
    }

    public void getAudioTextbook(String sectionId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("sectionId", sectionId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/section/getAudioTextbook", params, onHttpListener);
    }

    //book/note/saveNote
    public void saveNote(String noteBookId, String noteSectionId, String noteSelectContent, String noteContent, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // The selected text and the note text travel as two separate text fields, alongside the
        // book and section ids.
        params.add("noteBookId", noteBookId);
        params.add("noteSectionId", noteSectionId);
        params.add("noteSelectContent", noteSelectContent);
        params.add("noteContent", noteContent);
        OkHttp.post("https://203.0.113.10:8081/sg/book/note/saveNote", params, onHttpListener);
    }

    //让我查询笔记列表在 笔记的部分sectionId
    public void noteListBySectionId(String page, String limit, String sectionId, OnHttpListener onHttpListener) {
        // noteListBySectionId and noteListByBoookId post to the same list endpoint and differ only
        // in which filter field is sent: noteSectionId here, noteBookId there. For example page 1
        // and limit 20 with a section id send three fields, one of them noteSectionId.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("noteSectionId", sectionId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/note/list", params, onHttpListener);
    }

    // book/note/list 书籍入口
    public void noteListByBoookId(String page, String limit, String bookId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("noteBookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/note/list", params, onHttpListener);
    }

    // book/section/readSection
    public void readSection(String sectionId, OnHttpListener onHttpListener) {
        // Logs the form's string fields under the tag Http before posting; readSection2 sends the
        // same sectionId field to a separate path without logging.
        RequestParams params = new RequestParams();
        params.add("sectionId", sectionId);
        Log.e("Http", params.getStringParams().toString());
        OkHttp.post("https://203.0.113.10:8081/sg/book/section/readSection", params, onHttpListener);
    }

    //读小节的时候进行接口的标识
    public void readSection2(String sectionId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("sectionId", sectionId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/section/readSection2", params, onHttpListener);
    }

    //统计书籍学习进度 /book/section/learnRateOfProgress
    public void learnRateOfProgress(String bookId, OnHttpListener onHttpListener) {
        // Sends only bookId, to the section endpoint group rather than the progress group that
        // modifyProgress uses.
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.10:8081/sg/book/section/learnRateOfProgress", params, onHttpListener);
    }

    //进度条  /learn/rate/of/progress/modifyProgress  bookId,chapterId,sectionId,rateOfProgress
    public void modifyProgress(String bookId, String chapterId, String sectionId, String rateOfProgress, OnHttpListener onHttpListener) {
        // rateOfProgress is passed through as a string, so any numeric format or range is left to
        // caller and server; bookId, chapterId and sectionId locate the section whose progress is
        // set.
        RequestParams params = new RequestParams();
        params.add("bookId", bookId);
        params.add("chapterId", chapterId);
        params.add("sectionId", sectionId);
        params.add("rateOfProgress", rateOfProgress);
        OkHttp.post("https://203.0.113.10:8081/sg/learn/rate/of/progress/modifyProgress", params, onHttpListener);
    }

    // /learn/rate/of/progress/findProgressBySectionId
    public void findProgressBySectionId(String sectionId, OnHttpListener onHttpListener) {
        // Reads progress for one section from the same endpoint group that modifyProgress writes
        // to.
        RequestParams params = new RequestParams();
        params.add("sectionId", sectionId);
        OkHttp.post("https://203.0.113.10:8081/sg/learn/rate/of/progress/findProgressBySectionId", params, onHttpListener);
    }

}
