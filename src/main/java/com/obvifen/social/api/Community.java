/*
 * Wraps the community question-and-answer and game endpoints, one method per request. Each method
 * builds a new RequestParams form from its arguments, posts it with OkHttp.post to a fixed URL and
 * passes the caller's OnHttpListener along; every method returns void, so the reply is handled
 * only by that listener. The class keeps no fields, so calls share no state and need no order
 * among themselves. Paging methods take page and limit as strings and pass them through unchanged.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

import java.io.File;

public class Community {
    public void getGameList(String page, String rows, String type, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        // The rows argument is sent under the field name limit, the same paging field the other
        // list methods use.
        params.add("limit", rows);
        OkHttp.post("https://203.0.113.10:8081/sg/game/getGameList", params, onHttpListener);
    }

    public void getMyChallengeRank(String gameId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("gameId", gameId);
        OkHttp.post("https://203.0.113.10:8081/sg/game/getMyChallengeRank", params, onHttpListener);
    }


    //获取问答列表
    public void getCommunityList(String page, String limit, OnHttpListener onHttpListener) {
        // Pages through the list with page and limit as given; getCommunityList2 posts to a
        // different path with these two fields plus a content filter.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        OkHttp.post("https://203.0.113.10:8081/sg/community/getCommunityList", params, onHttpListener);
    }

    public void saveCommunity(String comTitle, String comContent, String comType, String comImg, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("comTitle", comTitle);
        params.add("comContent", comContent);
        params.add("comType", comType);
        params.add("comImg", comImg);
        // comImg is sent as text like the other three fields; the image file itself is sent only
        // by uploadImg, which posts a File under the field name file.
        OkHttp.post("https://203.0.113.10:8081/sg/community/saveCommunity", params, onHttpListener);
    }

    public void uploadImg(File file, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // Adds a File rather than a String, and leaves its encoding to RequestParams and OkHttp.
        params.add("file", file);
        OkHttp.post("https://203.0.113.10:8081/sg/community/uploadImg", params, onHttpListener);
    }


    //问答详细
    public void communityDetail(String comId, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("comId", comId);
        OkHttp.post("https://203.0.113.10:8081/sg/community/communityDetail", params, onHttpListener);
    }

    //发表评论
    public void saveCommunityPost(String postComId, String postContent, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("postComId", postComId);
        params.add("postContent", postContent);
        OkHttp.post("https://203.0.113.10:8081/sg/community/post/saveCommunityPost", params, onHttpListener);
    }

    //列出所有未回复的问答 /community/getCommunityNoReplyList
    public void getCommunityNoReplyList(String page, String limit, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        // comTeach is fixed to "0" on every call, so callers cannot choose it; this method also
        // posts to a different endpoint from getCommunityList.
        params.add("comTeach", "0");
        OkHttp.post("https://203.0.113.10:8081/sg/community/getCommunityNoReplyList", params, onHttpListener);
    }

    //  列出我回复的问答
    public void getMyReplyCommunityList(String page, String limit, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        OkHttp.post("https://203.0.113.10:8081/sg/community/getMyReplyCommunityList", params, onHttpListener);
    }


    public void getCommunityList2(String page, String limit, String content, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("content", content);
        OkHttp.post("https://203.0.113.10:8081/sg/community/getCommunityList2", params, onHttpListener);
    }

    public void delCommunityPost(String id, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        // The caller's id goes out as postId here, while delCommunity sends the same kind of
        // argument as comId, so the two delete methods are not interchangeable.
        params.add("postId", id);
        OkHttp.post("https://203.0.113.10:8081/sg/community/post/delCommunityPost", params, onHttpListener);
    }


    public void delCommunity(String id, OnHttpListener onHttpListener) {
        RequestParams params = new RequestParams();
        params.add("comId", id);
        OkHttp.post("https://203.0.113.10:8081/sg/community/delCommunity", params, onHttpListener);
    }
}
