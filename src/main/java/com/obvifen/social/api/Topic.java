/*
 * Wraps the question, practice, exam, comment and contest endpoints as one POST method each. Every
 * method creates its own RequestParams, adds its string arguments as form fields under fixed keys,
 * and calls OkHttp.post with the caller's OnHttpListener. Nothing is stored on the instance, so
 * there is no required call order. Values are passed as given without checks, except
 * examUseTimeStr in the two answer-submission methods, which is left out when null or empty.
 * getPaperTopicList also writes its encoded parameters to the Android log before posting. The two
 * paperList overloads are told apart only by their argument count.
 */
package com.obvifen.social.api;

import android.text.TextUtils;
import android.util.Log;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Topic {

    /**
     * 取消收藏题目
     * @param topicId
     * @param listener
     */
    public void removeFavoriteTopic(String topicId, OnHttpListener listener){
        // This is the counterpart of favoriteTopic. Both send only topicId and differ only in
        // endpoint.
        RequestParams params = new RequestParams();
        params.add("topicId", topicId);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/removeFavoriteTopic", params, listener);
    }

    /**
     * 获取评论列表
     * @param page
     * @param limit
     * @param listener
     */
    public void commentsList(String page,String limit, OnHttpListener listener){
        // Only paging fields are sent. No topic, book or section key narrows this list.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        OkHttp.post("https://203.0.113.1:8081/sg/comments/list", params, listener);
    }

    /**
     * 提交题目反馈
     * @param feedbackTopicId
     * @param feedbackType
     * @param feedbackComment
     * @param listener
     */
    public void saveTopicFeedback(String feedbackTopicId, String feedbackType, String feedbackComment, OnHttpListener listener){
        // All three feedback fields are added unconditionally, so a null or empty feedbackComment
        // is still handed to RequestParams.
        RequestParams params = new RequestParams();
        params.add("feedbackTopicId", feedbackTopicId);
        params.add("feedbackType", feedbackType);
        params.add("feedbackComment", feedbackComment);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/saveTopicFeedback", params, listener);
    }

    /**
     * 获取章节考试题目列表
     * @param sectionId
     * @param listener
     */
    public void getPracticeTopic(String sectionId, OnHttpListener listener){
        // Only sectionId is sent. getPracticeInCorrectTopic below adds bookId as well.
        RequestParams params = new RequestParams();
        params.add("sectionId", sectionId);
        OkHttp.post("https://203.0.113.1:8081/sg/book/section/getPracticeTopic", params, listener);
    }
    /**
     * 获取章节错误考试题目列表
     * @param sectionId
     * @param listener
     */
    public void getPracticeInCorrectTopic(String sectionId,String bookId, OnHttpListener listener){
        // Unlike getPracticeTopic, this variant sends bookId alongside sectionId.
        RequestParams params = new RequestParams();
        params.add("sectionId", sectionId);
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.1:8081/sg/book/section/getPracticeInCorrectTopic", params, listener);
    }

    /**
     * 获取解析
     * @param topicId
     * @param listener
     */
    public void getAnswerAnalysis(String topicId, OnHttpListener listener){
        // getAnswerAnalysis and getCorrectAnswer build the same single topicId field and differ
        // only in endpoint.
        RequestParams params = new RequestParams();
        params.add("topicId", topicId);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/getAnswerAnalysis", params, listener);
    }

    /**
     * 考试首页
     * @param topicIdsString
     * @param listener
     */
    public void paperList(String topicIdsString, OnHttpListener listener){
        // The single argument is sent under the key topicId. This overload carries no page, limit
        // or bookId.
        RequestParams params = new RequestParams();
        params.add("topicId", topicIdsString);
        OkHttp.post("https://203.0.113.1:8081/sg/paper/sprint/paperList", params, listener);
    }

    /**
     * 获取正确答案
     * @param topicId
     * @param listener
     */
    public void getCorrectAnswer(String topicId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("topicId", topicId);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/getCorrectAnswer", params, listener);
    }

    /**
     * 获取展示收藏
     *
     * @param topicId
     * @param listener
     */
    public void favoriteTopic(String topicId, OnHttpListener listener){
        // Sends only topicId; removeFavoriteTopic above builds the identical request for its own
        // endpoint.
        RequestParams params = new RequestParams();
        params.add("topicId", topicId);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/favoriteTopic", params, listener);
    }

    /**
     * 根据题目ID，获取分页评论
     *
     * @param page
     * @param limit
     * @param postTeachingCode
     * @param listener
     */
    public void getTopicCommentListByTopicId(String page,String limit,String postTeachingCode, OnHttpListener listener){
        // The key that ties this list to a question is postTeachingCode, the same key
        // saveTopicComment sends with a new comment.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("postTeachingCode", postTeachingCode);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/comment/getTopicCommentListByTopicId", params, listener);
    }

    /**
     * 发表题目评论
     *
     * @param postTeachingCode
     * @param postContent
     * @param listener
     */
    public void saveTopicComment(String postTeachingCode,String postContent, OnHttpListener listener){
        // postContent is passed through as given, with no length or emptiness check here.
        RequestParams params = new RequestParams();
        params.add("postTeachingCode", postTeachingCode);
        params.add("postContent", postContent);
        OkHttp.post("https://203.0.113.1:8081/sg/book/topic/comment/saveTopicComment", params, listener);
    }

    /**
     * 考试提交答案
     *
     * @param examTopics
     * @param examState
     * @param examType
     * @param examPaperId
     * @param examBookId
     * @param examIsExam
     * @param examSectionId
     * @param examAnswer
     * @param examUseTimeStr
     * @param listener
     */
    public void submitExamAnswers(String examTopics, String examState,String examType,String examPaperId,String examBookId,String examIsExam,String examSectionId,String examAnswer, String examUseTimeStr, OnHttpListener listener){

        // Eight fields are always added, even when null or empty; examUseTimeStr is the only
        // optional one.
        RequestParams params = new RequestParams();
        params.add("examTopics", examTopics);
        params.add("examState", examState);
        params.add("examType", examType);
        params.add("examPaperId", examPaperId);
        params.add("examBookId", examBookId);
        params.add("examIsExam", examIsExam);
        params.add("examSectionId", examSectionId);
        params.add("examAnswer", examAnswer);
        // TextUtils.isEmpty is true for both null and "", so either value leaves the
        // examUseTimeStr key out of the request entirely, while a value such as "125" is sent as
        // examUseTimeStr=125.
        if (!TextUtils.isEmpty(examUseTimeStr)){
            //避免传空，无效
            params.add("examUseTimeStr", examUseTimeStr);
        }
        OkHttp.post("https://203.0.113.1:8081/sg/exam/submitExamAnswers", params, listener);
    }
    /**
     * 提交答案
     *
     * @param examTopics
     * @param examState
     * @param examType
     * @param examPaperId
     * @param examBookId
     * @param examIsExam
     * @param examSectionId
     * @param examAnswer
     * @param examUseTimeStr
     * @param listener
     */
    public void submitAnswers(String examTopics, String examState,String examType,String examPaperId,String examBookId,String examIsExam,String examSectionId,String examAnswer,String examUseTimeStr,String type, OnHttpListener listener){
        // Builds the same fields as submitExamAnswers plus type, and posts them to the checkpoint
        // endpoint instead of the exam one.
        RequestParams params = new RequestParams();
        params.add("examTopics", examTopics);
        params.add("examState", examState);
        params.add("examType", examType);
        params.add("examPaperId", examPaperId);
        params.add("examBookId", examBookId);
        params.add("examIsExam", examIsExam);
        params.add("examSectionId", examSectionId);
        params.add("examAnswer", examAnswer);
        if (!TextUtils.isEmpty(examUseTimeStr)){
            //避免传空，无效
            params.add("examUseTimeStr", examUseTimeStr);
        }
        // type is added unconditionally, unlike examUseTimeStr, so a null or empty type is still
        // passed to RequestParams.
        params.add("type", type);
        OkHttp.post("https://203.0.113.1:8081/sg/checkpoint/submitAnswers", params, listener);
    }

    /**
     * 获取试卷题目列表
     *
     * @param paperId
     * @param examIsExam
     * @param bookId
     * @param listener
     */
    public void getPaperTopicList(String paperId, String examIsExam,String bookId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("paperId", paperId);
        params.add("examIsExam", examIsExam);
        params.add("bookId", bookId);
        // On every call this writes the string from getStringParams to the error log under the tag
        // RRL, before the request is posted.
        Log.e("RRL", "=========[getPaperTopicList]==========>"+params.getStringParams());
        OkHttp.post("https://203.0.113.1:8081/sg/paper/getPaperTopicList", params, listener);
    }

    /**
     * 获取实战考试列表
     *
     * @param page
     * @param limit
     * @param bookId
     * @param listener
     */
    public void paperList(String page,String limit,String bookId, OnHttpListener listener){
        // Uses the same endpoint and the same page, limit and bookId fields as Sprint.paperList,
        // except that no type field is added.
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.1:8081/sg/paper/sprint/paperList", params, listener);
    }

    /**
     * 获取智能推荐题目
     *
     * @param bookId
     * @param listener
     */
    public void getPracticeIntelligentTopic(String bookId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // Needs only bookId; no section, page or limit is sent.
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.1:8081/sg/book/section/getPracticeIntelligentTopic", params, listener);
    }

    /**
     * 获取赛事题目
     *
     * @param gameId
     * @param listener
     */
    public void gameTopicsPageData(String gameId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        // gameId is the only field. submitGameExamAnswers later sends the same gameId with the
        // answers.
        params.add("gameId", gameId);
        OkHttp.post("https://203.0.113.1:8081/sg/game/gameTopicsPageData", params, listener);
    }

    /**
     * 赛事提交
     *
     * @param gameId
     * @param examAnswer
     * @param listener
     */
    public void submitGameExamAnswers(String gameId,String examAnswer,String myTime, OnHttpListener listener){
        // myTime is always added, even when empty. This differs from examUseTimeStr in the exam
        // submissions, which is dropped when empty.
        RequestParams params = new RequestParams();
        params.add("gameId", gameId);
        params.add("examAnswer", examAnswer);
        params.add("myTime", myTime);
        OkHttp.post("https://203.0.113.1:8081/sg/game/submitGameExamAnswers", params, listener);
    }

    /**
     * 获取周周练考试题目列表
     *
     * @param bookId
     * @param listener
     */
    public void getWeellyTopicList(String bookId,OnHttpListener listener){
        RequestParams params = new RequestParams();
        // Only bookId is sent. The Week class pages over results for a bookId, while this call
        // fetches topics with no paging.
        params.add("bookId", bookId);
        OkHttp.post("https://203.0.113.1:8081/sg/weekly/getWeellyTopicList", params, listener);
    }

}
