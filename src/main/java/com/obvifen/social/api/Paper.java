/*
 * Wraps the exam paper flow: list papers for a book, fetch a paper's detail or its topics, submit
 * answers, and mark a topic as a favourite. Each method posts a fresh RequestParams form through
 * OkHttp.post and leaves the reply to the listener, with no state kept between calls.
 */
package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Paper {

	public void paperList(String page,  String limit,String bookId,String type, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("page",page);
		params.add("limit",limit);
		// Pages the papers of one book filtered by type; all four arguments are sent as strings
		// without checks.
		params.add("type",type);
		params.add("bookId",bookId);

		OkHttp.post("https://203.0.113.10:8081/sg/paper/paperList",params,onHttpListener);
	}

	public void getPaperTopicList(String paperId,String examIsExam, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("paperId",paperId);
		// examIsExam is the same field that submitExamAnswers fills.
		params.add("examIsExam",examIsExam);
		OkHttp.post("https://203.0.113.10:8081/sg/paper/getPaperTopicList",params,onHttpListener);
	}

	public void getPaperDetail(String paperId, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("paperId",paperId);
		OkHttp.post("https://203.0.113.10:8081/sg/paper/getPaperDetail",params,onHttpListener);
	}

	public void submitExamAnswers(String examTopics, String examState, String examType, String examPaperId, String examBookId, String examIsExam, String examSectionId, String examAnswer, OnHttpListener onHttpListener){
		RequestParams params = new RequestParams();
		// All eight arguments are sent as text under field names equal to the Java parameter
		// names, so examTopics and examAnswer carry whatever encoding the caller builds.
		params.add("examTopics",examTopics);
		params.add("examState",examState);
		params.add("examType",examType);
		params.add("examPaperId",examPaperId);
		params.add("examBookId",examBookId);
		params.add("examIsExam",examIsExam);
		params.add("examSectionId",examSectionId);
		params.add("examAnswer",examAnswer);
		OkHttp.post("https://203.0.113.10:8081/sg/exam/submitExamAnswers",params,onHttpListener);
	}

	public void favoriteTopic(String topicId, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("topicId",topicId);
		OkHttp.post("https://203.0.113.10:8081/sg/book/topic/favoriteTopic",params,onHttpListener);
	}

}
