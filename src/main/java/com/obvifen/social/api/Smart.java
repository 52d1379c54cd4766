/*
 * Wraps the question endpoints: search titles by type, a per-user question list fetched with an
 * empty form, one question by id, adding a question and uploading an image. Each method posts a
 * fresh RequestParams form through OkHttp.post and the reply reaches the listener passed in.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

import java.io.File;

/**
 * 智能问答
 */

public class Smart {


    //获取所有问题的标题和ID
    public void findIdAndTitleByDto(String typeId, String questionTitle, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("questionType", typeId);
        // questionTitle is optional: when it is null the field is left out entirely, so the search
        // runs on type alone, while questionType is added on every call, even when typeId is null.
        if (questionTitle != null) {
            params.add("questionTitle", questionTitle);
        }
        OkHttp.post("https://203.0.113.10:8081/sg/question/findIdAndTitleByDto", params, onHttpListener);
    }

    public void findQuestionByUserId(OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        OkHttp.post("https://203.0.113.10:8081/sg/question/findQuestionByUserId", params, onHttpListener);
    }

    public void findQuestionById(String id, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("id", id);
        OkHttp.post("https://203.0.113.10:8081/sg/question/findQuestionById", params, onHttpListener);
    }

    //question/addQuestion
    public void addQuestion(String questionTitle, String questionContent, String imgStringLink, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("questionTitle", questionTitle);
        params.add("questionContent", questionContent);
        // imgStringLink goes out as the text field questionImgUris; the file itself is sent only
        // by uploadImg.
        params.add("questionImgUris", imgStringLink);
        OkHttp.post("https://203.0.113.10:8081/sg/question/addQuestion", params, onHttpListener);
    }

    public void uploadImg(File file, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // Same form as uploadImg on Community but posted to a different endpoint.
        params.add("file", file);
        OkHttp.post("https://203.0.113.10:8081/sg/img/uploadImg", params, onHttpListener);
    }
}
