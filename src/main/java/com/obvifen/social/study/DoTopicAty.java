/*
 * Runs a question-answering screen. It gets a topic list either from the launching intent or from
 * a server request chosen by type, builds one DoTopicFgt page per topic in a ViewPager, and
 * publishes the list through the TopicSelect singleton, which the submit step and onResume also
 * read. Page changes stamp start and end times into the topic maps, and the submit button turns
 * the shared list into a Submit and sends it to the endpoint for the mode. onHttpSucceed tells
 * responses apart by URL and opens the accuracy dialog, ExamResultAty or RankAty. Timed modes use
 * CountTimer, whose remaining time is stored under countTime so a paused exam can resume;
 * competition mode uses a separate once-a-second handler that submits when its minutes run out.
 */
package com.obvifen.social.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.utils.ListUtils;
import com.android.utils.StatusBar;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.adapter.FragmentAdapter;
import com.obvifen.social.api.Topic;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.community.RankAty;
import com.obvifen.social.entity.Submit;
import com.obvifen.social.entity.TopicSelect;
import com.obvifen.social.listener.OnCountTimerContinueListener;
import com.obvifen.social.utils.MainDialog;
import com.obvifen.social.utils.TopicDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Listens to its own ViewPager for page changes and serves as the pause dialog's continue
 * callback.
 */
public class DoTopicAty extends BaseAty implements ViewPager.OnPageChangeListener, OnCountTimerContinueListener {

	/**
	 * Request code for both AnswerCardAty and ExamResultAty; onActivityResult reacts only to
	 * results that carry it.
	 */
	public static final int REQUEST_CODE = 0x7b;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_collection)
	private TextView tv_collection;
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.btn_submit)
	private ShapeButton btn_submit;
	@ViewInject(R.id.btn_feedback)
	private ShapeButton btn_feedback;
	@ViewInject(R.id.btn_answer)
	private ShapeButton btn_answer;
	@ViewInject(R.id.ll_time)
	private LinearLayout ll_time;


	@ViewInject(R.id.vp)
	private ViewPager vp;

	@ViewInject(R.id.tv_pause)
	private TextView tv_pause;

	/**
	 * Exam countdown; a redo or a resume after pause replaces it with a new instance, so it is
	 * always reached through this field.
	 */
	private CountTimer countTimer;

	private Topic topic;
	private Submit submit;
	private TopicDialog dialog;

	private int type;
	private String examPaperId;
	private String examBookId;
	private String examSectionId;
	private String title;
	private String gameId;
	private String gameName;
	private String paperId;
	private String sectionId;
	private String topicId;
	private boolean isShowAnalysis;
	private boolean isCollection;
	private boolean isRealPager;
	private boolean isWeekTest;
	private boolean isRedo = false;
	/**
	 * Topics shown now, from a server response or from the intent; onDestroy compares it by
	 * identity with the shared list.
	 */
	private List<Map<String, String>> list;
	/**
	 * List passed in the intent; when present, onHttpRequest loads nothing from the server.
	 */
	private ArrayList<Map<String, String>> topicList;
	private FragmentAdapter adapter;
	private List<BaseFgt> fgts;
	/**
	 * Index of the current page, kept in step by onPageSelected and by the up and next buttons.
	 */
	private int position = 0;
	/**
	 * Page to jump to once topics are shown, from the intent's position extra; -1 means none, and
	 * any other value also switches timed modes into the review layout.
	 */
	private int paperResultPosition = -1;
	private int size = 0;
	/**
	 * Set when the activity object is created; competition elapsed time and the answer card both
	 * use it.
	 */
	private long inTime = System.currentTimeMillis();
	private long nowTime = 0;

	@Override
	protected int setNavigationBarViewById() {
		return R.id.ll_bar;
	}

	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_do_practice;
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		StatusBar.setColor(DoTopicAty.this, getResources().getColor(R.color.colorCyan));
		// Resets the stored remaining time so a later resume does not pick up a countdown from an
		// earlier screen.
		DataStorage.with(this).put("countTime", 0L);
		// Two-hour countdown (7,200,000 ms) ticking once a second; it starts later, from
		// showBottomActionBar or onHttpRequest.
		countTimer = new CountTimer(7200000, 1000);
		Log.e("zzzzzz", "onPrepare CountTimer初始化");
		isRedo = TopicSelect.getInstance().isRedo();
		dialog = new TopicDialog();
		topic = new Topic();
		fgts = new ArrayList<>();
		// Must come after the timer and dialog are built, since doIntent calls
		// showBottomActionBar, which may start the timer.
		doIntent(getIntent(), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back on top, this screen's pages read its own topics again.
		if (list != null) TopicSelect.getInstance().setTopicList(list);
	}


	@OnClick({R.id.btn_up, R.id.btn_next, R.id.tv_collection, R.id.iv_back, R.id.btn_feedback, R.id.btn_submit, R.id.btn_answer, R.id.btn_card, R.id.tv_pause})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				MainDialog.showProceed(this);
				break;

			case R.id.tv_collection:
				Log.e(getClass().getSimpleName(), "topicId:" + topicId);
				// topicId follows the current page and stays null until topics load.
				if (topicId == null || topicId.isEmpty()) {
					showToast("暂无习题");
					return;
				}
				showLoadingDialog(LoadingMode.DIALOG);
				topic.favoriteTopic(topicId, this);
				break;
			case R.id.btn_up:
				// Clamped at the first page: at index 0, pressing up stays on 0.
				position--;
				position = position >= 0 ? position : 0;
				vp.setCurrentItem(position);
				break;
			case R.id.btn_next:
				// Clamped to the last page: with 5 pages at index 4, 5 becomes 4 again; with no
				// pages it becomes -1.
				position++;
				int size = ListUtils.getSize(fgts);
				position = position >= size ? size - 1 : position;
				vp.setCurrentItem(position);
				break;
			case R.id.btn_submit:
				// Closes the timing of the topic on screen before the list is read, since its end
				// time is otherwise set only when the pager settles or the competition time runs
				// out.
				TopicSelect.getInstance().getTopicList().get(position).put("do_topic_end_time", System.currentTimeMillis() + "");
				TopicSelect.getInstance().setRedo(false);
				submit = new Submit(isRealPager, type, TopicSelect.getInstance().getTopicList());
				// Nothing is sent when no topic has an answer, or when every topic is short-answer
				// and must be scored by the user from the analysis.
				if (submit.checkDoTopicCount() == 0) {
					showToast("请至少做一道题");
					return;
				}
				if (submit.isAllShortAnswerQuestions()) {
					showToast("简答题请根据解析自行判断得分");
					return;
				}
				Log.e(getClass().getSimpleName(), "examTopics:" + submit.getExamTopics() + "\n" + ",examState:" +
						submit.getExamState() + "\n" + "examType:" + submit.getExamType() + "\n" + ",examPaperId:" + examPaperId +
						"\n" + ",examBookId:" + examBookId + "\n" + ",examIsExam:" + submit.getExamIsExam() + "\n" +
						",examSectionId:" + examSectionId + "\n" + ",examAnswer:" + submit.getExamAnswer() + "\n" +
						",type:" + type + "\n" + ",gameId:" + gameId + "\n");

				switch (type) {
					case Constants.TOPIC_NORMAL_PRACTICE_MODE:
					case Constants.TOPIC_MISTAKES_PRACTICE_MODE:
						showLoadingDialog(LoadingMode.CONTENT, "正在批阅习题，请稍后...");
						String useTime = isWeekTest ? submit.useTime(this) : "";
						topic.submitAnswers(submit.getExamTopics(), submit.getExamState(), submit.getExamType(), examPaperId, examBookId, submit.getExamIsExam(), examSectionId, submit.getExamAnswer(), useTime, isWeekTest ? "1" : "0", this);
						break;
					case Constants.TOPIC_EXAM_MODE:
					case Constants.TOPIC_PAGER_PRACTICE_MODE:
					case Constants.TOPIC_INTELLIGENT_MODE:
					case Constants.TOPIC_WEEK_TEST_MODE:
					case Constants.TOPIC_SPRINT_PAPER_MODE:
						showLoadingDialog(LoadingMode.CONTENT, "正在批阅试卷，请稍后...");
						// Paper practice sends no used time; the other paper modes send the time
						// Submit measures.
						String usTime = type == Constants.TOPIC_PAGER_PRACTICE_MODE ? "" : submit.useTime(this);
						topic.submitExamAnswers(submit.getExamTopics(), submit.getExamState(), submit.getExamType(), examPaperId, examBookId, submit.getExamIsExam(), examSectionId, submit.getExamAnswer(), usTime, this);
						break;
					case Constants.TOPIC_COMPETITION_MODE:
						// Competition time is whole seconds since the activity was created, at
						// least 1: 400 ms elapsed gives 0, which is raised to 1.
						long sTime = (System.currentTimeMillis() - inTime) / 1000;
						sTime = sTime > 0 ? sTime : 1;
						showLoadingDialog(LoadingMode.CONTENT, "正在批阅题目，请稍后...");
						topic.submitGameExamAnswers(gameId, submit.getExamAnswer(), sTime + "", this);
						break;
				}
				break;
			case R.id.btn_answer:
				((DoTopicFgt) fgts.get(vp.getCurrentItem())).showAnswerAnalysis(true);

				break;
			case R.id.btn_card:
				Log.e("RRL", "======isShowAnalysis======>" + isShowAnalysis);
				// setStop only keeps onTick from storing and showing time; the CountDownTimer
				// itself is not cancelled.
				if (countTimer!=null){
				countTimer.setStop(true);}
				// Forwards the launch extras plus the current state; the card's returned page
				// index is handled in onActivityResult.
				Bundle bundle = getIntent().getExtras();
				bundle.putInt("type", type);
				bundle.putString("gameId", gameId);
				bundle.putString("gameName", gameName);
				bundle.putString("title", title);
				bundle.putString("examSectionId", sectionId);
				bundle.putInt("position", vp.getCurrentItem());
				bundle.putString("paperId", paperId);
				bundle.putString("sectionId", sectionId);
				bundle.putBoolean("isRealPager", isRealPager);
				bundle.putLong("inTime", inTime);
				startActivityForResult(AnswerCardAty.class, bundle, REQUEST_CODE);
				break;

			case R.id.btn_feedback:
				dialog.showFeedback(this, topicId);
				break;
			case R.id.tv_pause:
				// The dialog calls back onCountTimerContinue, which resumes from the time last
				// stored.
				dialog.showPauseExam(this,this);
				countTimer.setStop(true);
				break;


		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stops the running countdown; doIntent, through showBottomActionBar, may start it again.
		if (countTimer != null)
			countTimer.cancel();
		// sectionId still holds the previous intent's value here, because doIntent runs below.
		if (sectionId != null) {
			showLoadingDialog(LoadingMode.DIALOG);
			topic.getPracticeTopic(sectionId, DoTopicAty.this);
		}
		isRedo = TopicSelect.getInstance().isRedo();
		if (isRedo) {
			// A redo starts its countdown with no stored time.
			DataStorage.with(this).put("countTime", 0L);
			Log.e("zzzzzz", "onNewIntent CountTimer初始化");
		}
		// Passing true keeps the per-topic answer state that showTopicContent would otherwise
		// reset.
		doIntent(intent, true);
	}


	private void doIntent(Intent intent, boolean isNewIntent) {
		isShowAnalysis = intent.getBooleanExtra("isShowAnalysis", false);
		// Unless answers are being reviewed without a redo, wipes choices left in the shared list
		// from an earlier run.
		if (!isShowAnalysis || isRedo) {

			for (int i = 0; i < ListUtils.getSize(TopicSelect.getInstance().getTopicList()); i++) {
				TopicSelect.getInstance().getTopicList().get(i).put("select_option", "");
				TopicSelect.getInstance().getTopicList().get(i).put("is_show_analysis", "0");
			}
		}
		isCollection = intent.getBooleanExtra("isCollection", false);
		title = intent.getStringExtra("title");
		gameId = intent.getStringExtra("gameId");
		gameName = intent.getStringExtra("gameName");
		paperId = intent.getStringExtra("paperId");
		sectionId = intent.getStringExtra("sectionId");
		type = intent.getIntExtra("type", Constants.TOPIC_NORMAL_PRACTICE_MODE);
		paperResultPosition = intent.getIntExtra("position", -1);
		isWeekTest = type == Constants.TOPIC_WEEK_TEST_MODE;
		isRealPager = intent.getBooleanExtra("isRealPager", false);
		// Unchecked cast; a list in the intent makes onHttpRequest skip loading.
		topicList = (ArrayList<Map<String, String>>) intent.getSerializableExtra("topicList");

		Log.i("RRL", "doIntent  type:" + type + " ,sectionId: " + sectionId + ",topicList：" + topicList);

		tv_collection.setVisibility(isCollection ? View.INVISIBLE : View.VISIBLE);

		examPaperId = paperId;
		examPaperId = examPaperId == null ? "0" : examPaperId;
		examBookId = intent.getStringExtra("examBookId");
		examBookId = examBookId == null ? "0" : examBookId;
		// The user's stored bookId replaces whatever the intent passed, so the two lines above
		// have no effect on the result.
		examBookId = getUserInfo().get("bookId");
		examSectionId = intent.getStringExtra("examSectionId");
		examSectionId = examSectionId == null ? "0" : examSectionId;
		// Normal practice reports the section it loaded rather than the examSectionId extra.
		examSectionId = type == Constants.TOPIC_NORMAL_PRACTICE_MODE ? sectionId : examSectionId;

		// Runs before topics are shown; for timed modes it also starts, resets or cancels the
		// countdown.
		showBottomActionBar(type);
		tv_title.setText(title);
		adapter = new FragmentAdapter(getSupportFragmentManager(), fgts);
		vp.addOnPageChangeListener(this);
		vp.setAdapter(adapter);
		// ViewPager raises values under 1 to 1, so neighbouring pages are still created.
		vp.setOffscreenPageLimit(0);
		if (ListUtils.getSize(topicList) != 0) {
			showTopicContent(topicList, type, isNewIntent);

		}
		if (type == Constants.TOPIC_COMPETITION_MODE) {
			// The extra is in minutes and becomes one-second handler ticks: 30 gives 1800, and a
			// missing extra gives 60.
			gameTotalTime = intent.getIntExtra("gameTotalTime", 1) * 60;
			// This starts the once-a-second contest handler, dropping a chain a new intent finds
			// running. Only type 703 uses it; it does not use CountTimer.
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}

	}

	// 竞赛的做题模式

	private long gameTotalTime = 30;
	/**
	 * Competition ticker: each message shows the elapsed time since inTime, counts gameTotalTime
	 * down by one and posts the next message a second later; at 0 it stops, closes the current
	 * topic's timing, closes any open answer card and submits.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (gameTotalTime == 0) {
				handler.removeCallbacksAndMessages(null);
				TopicSelect.getInstance().getTopicList().get(position).put("do_topic_end_time", System.currentTimeMillis() + "");
				TopicSelect.getInstance().setRedo(false);
				submit = new Submit(isRealPager, type, TopicSelect.getInstance().getTopicList());

				showLoadingDialog(LoadingMode.CONTENT, "竞赛时间已到,提交答案");
				ActivityManager.getInstance().removeActivity(AnswerCardAty.class);
				// Used seconds are the full budget minus what is left, which is 0 here, so this is
				// minutes × 60; .trim() applies only to the empty literal.
				topic.submitGameExamAnswers(gameId, submit.getExamAnswer(), (getIntent().getIntExtra("gameTotalTime", 1) * 60 - gameTotalTime) + "".trim(), DoTopicAty.this);
				return;
			} else {
				// Display example: 3,725,000 ms elapsed gives 3725 s, shown as 01:02:05.
				nowTime = System.currentTimeMillis() - inTime;
				long second = nowTime / 1000;
				long minute = second / 60;
				long hour = minute / 60;
				long fenzhong = minute % 60;
				long miao = second % 60;
				DecimalFormat df = new DecimalFormat("00");
				tv_time.setText(df.format(hour) + ":" + df.format(fenzhong) + ":" + df.format(miao));
				gameTotalTime--;
				sendEmptyMessageDelayed(1, 1000);
			}

		}
	};

	@Override
	public void onHttpRequest() {
		super.onHttpRequest();
		// A list passed in the intent has already been shown by doIntent, so nothing is fetched.
		if (null != topicList) {
			return;
		}
		Log.e("RRL", "onHttpRequest paperId:" + paperId + ",sectionId：" + sectionId + ",gameId:" + gameId);
		switch (type) {
			case Constants.TOPIC_NORMAL_PRACTICE_MODE:
				// Practice modes need a section; without one no request is made.
				if (TextUtils.isEmpty(sectionId))
					return;
				showLoadingDialog(LoadingMode.DIALOG, "正在生成练习题，请稍后...");
				topic.getPracticeTopic(sectionId, this);
				break;
			case Constants.TOPIC_MISTAKES_PRACTICE_MODE:
				if (TextUtils.isEmpty(sectionId))
					return;
				showLoadingDialog(LoadingMode.DIALOG, "正在生成练习题，请稍后...");
				topic.getPracticeInCorrectTopic(sectionId, getUserInfo().get("bookId"), this);
				break;
			case Constants.TOPIC_PAGER_PRACTICE_MODE:
				showLoadingDialog(LoadingMode.DIALOG, "正在生成试卷，请稍后...");
				topic.getPaperTopicList(paperId, "0", getUserInfo().get("bookId"), this);
				// Paper practice, exam and sprint start the countdown when the request goes out,
				// not when it returns.
				countTimer.start();
				break;
			case Constants.TOPIC_EXAM_MODE:
				showLoadingDialog(LoadingMode.DIALOG, "正在生成考试试卷，请稍后...");
				topic.getPaperTopicList(paperId, "1", getUserInfo().get("bookId"), this);
				countTimer.start();
				Log.e("zzzzzz", "onHttpRequest TOPIC_EXAM_MODE  start");
				break;
			case Constants.TOPIC_SPRINT_PAPER_MODE:
				showLoadingDialog(LoadingMode.DIALOG, "正在生成冲刺试卷，请稍后...");
				topic.getPaperTopicList(paperId, "1", getUserInfo().get("bookId"), this);
				countTimer.start();
				Log.e("zzzzzz", "onHttpRequest TOPIC_SPRINT_PAPER_MODE  start");
				break;
			case Constants.TOPIC_COMPETITION_MODE:
				showLoadingDialog(LoadingMode.DIALOG, "正在生成竞赛题，请稍后...");
				topic.gameTopicsPageData(gameId, this);

				break;
			case Constants.TOPIC_INTELLIGENT_MODE:
				showLoadingDialog(LoadingMode.DIALOG, "正在生成试卷，请稍后...");
				topic.getPracticeIntelligentTopic(getUserInfo().get("bookId"), this);
				break;
			case Constants.TOPIC_WEEK_TEST_MODE:
				showLoadingDialog(LoadingMode.DIALOG, "正在生成测评题，请稍后...");
				topic.getWeellyTopicList(getUserInfo().get("bookId"), this);
				break;
		}
	}

	@Override
	public void onHttpSucceed(HttpResponse response) {
		super.onHttpSucceed(response);
		// A response is read as a JSON object with code, msg and data; code "0" means success.
		Map<String, String> result = JsonParser.parseJSONObject(response.body());
		String code = result.get("code");
		String msg = result.get("msg");
		if (code.equals("0")) {
			// Responses are told apart by substrings of the request URL; the five topic-list
			// endpoints named here share one handling.
			if (response.url().contains("getPracticeTopic") || response.url().contains("getPaperTopicList") || response.url().contains("getPracticeIntelligentTopic") || response.url().contains("getPracticeInCorrectTopic")||response.url().contains("getWeellyTopicList")) {
				// data arrives HTML-escaped and is unescaped before being parsed into one map per
				// topic.
				list = JsonParser.parseJSONArray(StringEscapeUtils.unescapeHtml4(result.get("data")));
				showTopicContent(list, type, false);
			}

			if (response.url().contains("gameTopicsPageData")) {
				// Takes the first element of data, whose topics field holds the list; an empty or
				// literal "null" field shows nothing.
				Map<String, String> map = JsonParser.parseJSONArray(StringEscapeUtils.unescapeHtml4(result.get("data"))).get(0);
				if (!TextUtils.isEmpty(map.get("topics")) && !map.get("topics").equals("null")) {
					list = JsonParser.parseJSONArray(map.get("topics"));
					showTopicContent(list, type, false);
				}

			}

			if (response.url().contains("favoriteTopic")) {
				// The server's message text tells an already-favourited topic from a newly
				// favourited one.
				showToast(msg.equals("该题目已收藏") ? ToastMode.FAILURE : ToastMode.SUCCEED, msg.equals("该题目已收藏") ? "已收藏" : "收藏成功");
				dismissLoadingDialog();
			}

			if (response.url().contains("saveTopicFeedback")) {
				showToast(ToastMode.SUCCEED, "反馈成功");
			}
			if (response.url().contains("submitAnswers")) {
				// The first element of data feeds the accuracy dialog.
				Map<String, String> map = JsonParser.parseJSONArray(result.get("data")).get(0);
				dialog.showAccuracy(this, map);
			}

			if (response.url().contains("submitExamAnswers")) {
				// Passes on the launch extras with the graded data and the shared list; a position
				// the result screen returns is handled in onActivityResult.
				Bundle bundle = getIntent().getExtras();
				bundle.putString("data", result.get("data"));
				bundle.putString("title", tv_title.getText().toString());
				bundle.putString("paperId", paperId);
				bundle.putString("sectionId", sectionId);
				bundle.putBoolean("isRealPager", isRealPager);
				bundle.putInt("type", type);
				bundle.putSerializable("topicList", (ArrayList<Map<String, String>>) TopicSelect.getInstance().getTopicList());
				startActivityForResult(ExamResultAty.class, bundle, REQUEST_CODE);
			}
			if (response.url().contains("submitGameExamAnswers")) {
				// Strips the brackets from data to form the id passed to RankAty, then this screen
				// closes.
				String id = result.get("data").replace("[", "").replace("]", "");
				Bundle bundle = new Bundle();
				bundle.putString("gameName", gameName);
				bundle.putString("gameId", id);
				startActivity(RankAty.class, bundle);
				finish();
			}
		} else {
			// A non-zero code shows the server's message.
			showToast(msg);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			// Jumps to the page chosen on the answer card or result screen, or to 0 when none is
			// given.
			int pos = data.getIntExtra("position", 0);
			vp.setCurrentItem(pos);
		}
	}

	private void showTopicContent(List<Map<String, String>> list, int type, boolean isNewIntent) {

		tv_hint.setVisibility(View.GONE);
		Log.i("RRL", "DoTopicAty showTopicContent type:" + type + ",size:" + size + ",isShowAnalysis:" + isShowAnalysis + ",isNewIntent：" + isNewIntent + ",isRedo:" + isRedo);
		// size is a field because the delayed jump below reads it.
		size = ListUtils.getSize(list);
		boolean selectable;
		if (size != 0)
			topicId = list.get(0).get("topicId");
		this.list = list;
		fgts.clear();
		for (int i = 0; i < size; i++) {
			String topicType = list.get(i).get("topicType");
			// Only a first load outside review resets the per-topic fields; a new intent keeps
			// what is in the maps.
			if (!isNewIntent) {
				if (!isShowAnalysis) {
					String answer = list.get(i).get("answer");
					selectable = answer != null && !answer.equals("null") && !answer.equals("");
					list.get(i).put("isCheck", "0");
					list.get(i).put("select_option", "");
					list.get(i).put("do_topic_time", "0");
					// The first topic gets its start time now, since ViewPager reports no page
					// selection for the initial page.
					list.get(i).put("do_topic_start_time", (i == 0 ? "" + System.currentTimeMillis() : "0"));
					list.get(i).put("do_topic_end_time", "0");
					// selectable is "0" when the topic has an answer and this is not a redo,
					// otherwise "1".
					list.get(i).put("selectable", (selectable && !isRedo) ? "0" : "1");
				}
			}

			if (isRedo) {
				list.get(i).put("select_option", "");
			}

			// A topicType of "5" shows its analysis even outside review.
			list.get(i).put("is_show_analysis", isShowAnalysis || topicType.equals("5") ? "1" : "0");
			DoTopicFgt fgt = new DoTopicFgt();
			Bundle bundle = new Bundle();
			bundle.putInt("position", i);
			bundle.putInt("size", size);
			bundle.putBoolean("isShowAnalysis", isShowAnalysis);
			bundle.putString("analysis", "");
			bundle.putString("notes", "");
			bundle.putString("sectionId", list.get(i).get("sectionId"));
			bundle.putString("topicId", list.get(i).get("topicId"));
			bundle.putInt("type", type);
			bundle.putSerializable("topicInfo", (HashMap<String, String>) (list.get(i)));
			fgt.setArguments(bundle);
			fgts.add(fgt);
		}
		// Publishes the list to TopicSelect, where submit, the answer card flow and onResume read
		// it.
		TopicSelect.getInstance().setTopicList(list);
		adapter.notifyDataSetChanged(fgts);

		// Deferred by 10 ms so the jump runs after the adapter change, and only for an index
		// within the new list.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (paperResultPosition != -1) {
					if (paperResultPosition < size) {
						vp.setCurrentItem(paperResultPosition);
					}
				}
			}
		}.sendEmptyMessageDelayed(0, 10);
	}

	/**
	 * Sets which bottom controls show for the mode; for timed modes it also drives the countdown,
	 * with review (paperResultPosition set) and redo changing the layout.
	 */
	private void showBottomActionBar(int type) {
		Log.i("RRL", getClass().getSimpleName() + "--->[showBottomActionBar]----->type：" + type);
		switch (type) {
			case Constants.TOPIC_NORMAL_PRACTICE_MODE:
			case Constants.TOPIC_MISTAKES_PRACTICE_MODE:
				ll_time.setVisibility(View.GONE);
				btn_submit.setVisibility(View.VISIBLE);
				btn_answer.setVisibility(View.VISIBLE);
				btn_feedback.setVisibility(View.VISIBLE);
				break;
			case Constants.TOPIC_PAGER_PRACTICE_MODE:
				ll_time.setVisibility(View.GONE);
				btn_submit.setVisibility(View.VISIBLE);
				btn_answer.setVisibility(View.VISIBLE);
				btn_feedback.setVisibility(View.VISIBLE);
				// Reviewing a paper hides submitting and the answer button.
				if (isShowAnalysis) {
					btn_submit.setVisibility(View.GONE);
					btn_answer.setVisibility(View.GONE);
				}
				break;
			case 801:
				btn_answer.setVisibility(View.VISIBLE);
				ll_time.setVisibility(View.GONE);
				btn_submit.setVisibility(View.GONE);
				btn_feedback.setVisibility(View.GONE);
				break;
			case Constants.TOPIC_EXAM_MODE:
			case Constants.TOPIC_COMPETITION_MODE:
			case Constants.TOPIC_INTELLIGENT_MODE:
			case Constants.TOPIC_WEEK_TEST_MODE:
			case Constants.TOPIC_SPRINT_PAPER_MODE:
				// Timed modes other than competition use CountTimer; competition uses handler
				// instead.
				if (type != Constants.TOPIC_COMPETITION_MODE) {
					countTimer.start();
					Log.e("zzzzzz", "showBottomActionBar TOPIC_SPRINT_PAPER_MODE  start");
				}
				// A redo discards the running timer, clears the stored time and starts a fresh
				// two-hour countdown.
				if (isRedo) {
					countTimer.cancel();
					Log.i("RRL", getClass().getSimpleName() + "--->[showBottomActionBar]----->isRedo:" + isRedo);
					DataStorage.with(this).put("countTime", 0L);
					countTimer = new CountTimer(7200000, 1000);
					countTimer.start();
					Log.e("zzzzzz", "showBottomActionBar TOPIC_SPRINT_PAPER_MODE  isRedo  start");
				}
				ll_time.setVisibility(View.VISIBLE);
				btn_submit.setVisibility(View.VISIBLE);
				btn_feedback.setVisibility(View.GONE);
				btn_answer.setVisibility(View.GONE);
				// Opening at a given position means review: the countdown stops and feedback
				// replaces submit, though a redo keeps the clock shown.
				if (paperResultPosition != -1) {
					countTimer.cancel();
					btn_submit.setVisibility(View.GONE);
					btn_feedback.setVisibility(View.VISIBLE);
					ll_time.setVisibility(View.GONE);
					if (isRedo) {
						ll_time.setVisibility(View.VISIBLE);
					}
				}
				if (isRedo){
					// A redone exam can be submitted again, so submit returns and feedback hides.
					if(type==Constants.TOPIC_EXAM_MODE){
						btn_submit.setVisibility(View.VISIBLE);
						btn_feedback.setVisibility(View.GONE);
					}
				}
				break;


		}
		if (type == Constants.TOPIC_COMPETITION_MODE) {
			tv_pause.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("page", "onPageSelected position:" + position);
		this.position = position;
		// list is the shown one, from a server response or from the intent.
		if (position < ListUtils.getSize(list)) {
			topicId = list.get(position).get("topicId");
		}
		fgts.get(position).onResume();
		if (ListUtils.getSize(TopicSelect.getInstance().getTopicList()) > position) {
			TopicSelect.getInstance().getTopicList().get(position).put("do_topic_start_time", System.currentTimeMillis() + "");
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 2 is ViewPager.SCROLL_STATE_SETTLING; the end time goes to the topic at position as last
		// set.
		if (state == 2) {
			Log.i("page", "onPageScrollStateChanged position:" + position + ",state:" + state);
			if (ListUtils.getSize(TopicSelect.getInstance().getTopicList()) > position) {
				TopicSelect.getInstance().getTopicList().get(position).put("do_topic_end_time", System.currentTimeMillis() + "");
			}
		}
	}

	@Override
	public void onCountTimerContinue() {
		// Resumes from the remaining time saved by the last tick; with nothing saved it reads 0,
		// and the new timer finishes at once.
		long countTime=DataStorage.with(this).getLong("countTime",0);
		countTimer = new CountTimer(countTime, 1000);
		countTimer.start();
		Log.e("zzzzzz", "onCountTimerContinue   start");
	}

	/**
	 * Countdown whose ticks save the remaining time under countTime and show it as hh:mm:ss;
	 * isStop silences both without cancelling it.
	 */
	private class CountTimer extends CountDownTimer {
		public boolean isStop()
		{
			return isStop;
		}
		public void setStop(boolean stop)
		{
			this.isStop = stop;
		}
		private boolean isStop;
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (!isStop) {
				DataStorage.with(DoTopicAty.this).put("countTime", millisUntilFinished);
				Log.e("zzzzz", "计时    _" + millisUntilFinished);
				// Example: 3,725,000 ms left gives 3725 s, shown as 01:02:05.
				long second = (millisUntilFinished) / 1000;
				long hour = (second / 60) / 60;
				long fen = (second / 60) % 60;
				long miao = second % 60;
				DecimalFormat df = new DecimalFormat("00");
				// Drawn only while tv_time itself is visible.
				if (null != tv_time && tv_time.getVisibility() == View.VISIBLE)
					tv_time.setText(df.format(hour) + ":" + df.format(fen) + ":" + df.format(miao));
			}
		}

		@Override
		public void onFinish() {
			// Resets the stored time so a later continue does not resume from a stale value.
			tv_time.setText("00:00:00");
			DataStorage.with(DoTopicAty.this).put("countTime", 0L);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown before teardown so no tick reaches a destroyed screen.
		if (null != countTimer) {
			countTimer.cancel();
		}
		super.onDestroy();
		// Clears the shared topic list, when it is still this screen's, so the next screen does not
		// see these answers.
		if (TopicSelect.getInstance().getTopicList() == list) TopicSelect.getInstance().setTopicList(null);
		// Drops pending competition ticks so none can run or submit after destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
