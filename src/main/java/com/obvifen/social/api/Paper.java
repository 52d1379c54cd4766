package com.obvifen.social.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Paper {

	public void paperList(String page,  String limit,String bookId,String type, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("page",page);
		params.add("limit",limit);
		params.add("type",type);
		params.add("bookId",bookId);

		OkHttp.post("https://203.0.113.10:8081/sg/paper/paperList",params,onHttpListener);
	}

	public void getPaperTopicList(String bookId,String practiceorexam, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		// The bookId argument is sent as paperId, here and in getPaperDetail.
		params.add("paperId",bookId);
		// examIsExam is the same field that submitExamAnswers fills from paperOrExam.
		params.add("examIsExam",practiceorexam);
		OkHttp.post("https://203.0.113.10:8081/sg/paper/getPaperTopicList",params,onHttpListener);
	}

	public void getPaperDetail(String bookId, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		params.add("paperId",bookId);
		OkHttp.post("https://203.0.113.10:8081/sg/paper/getPaperDetail",params,onHttpListener);
	}

	public void submitExamAnswers(String totalAnswer, String type1, String type, String bookId, String mBackType, String paperOrExam, String mSectionId, String mExamAnswer, OnHttpListener onHttpListener){
		// The fields are not named after the arguments: type1 is examState, type is examType,
		// bookId is examPaperId and mBackType is examBookId. Positional callers must follow this
		// mapping.
		RequestParams params = new RequestParams();
		params.add("examTopics",totalAnswer);
		params.add("examState",type1);
		params.add("examType",type);
		params.add("examPaperId",bookId);
		params.add("examBookId",mBackType);
		params.add("examIsExam",paperOrExam);
		params.add("examSectionId",mSectionId);
		params.add("examAnswer",mExamAnswer);
		OkHttp.post("https://203.0.113.10:8081/sg/exam/submitExamAnswers",params,onHttpListener);
	}

	public void favoriteTopic(String type, OnHttpListener onHttpListener) {
		RequestParams params = new RequestParams();
		// The type argument is sent as the topic id.
		params.add("topicId",type);
		OkHttp.post("https://203.0.113.10:8081/sg/book/topic/favoriteTopic",params,onHttpListener);
	}

}
