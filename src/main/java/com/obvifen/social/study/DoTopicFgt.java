/*
 * Shows one question from the question list that the TopicSelect singleton holds, at index
 * pagePosition, and keeps that list's entry updated as the user answers. showTopicPage reads the
 * entry, turns its "topicA".."topicE" fields into option rows and hands them to OptionsAdapter.
 * Option taps come back through onTopicOptionClick, which writes the selection into the shared
 * entry. showAnswerAnalysis reveals the analysis and notes, using the copies cached in the entry
 * under "analysis" and "notes" or requesting them through Topic. setArguments must run before
 * onPrepare and onResume, because both read the mode and position it stores.
 */
package com.obvifen.social.study;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.view.MeasureListView;
import com.android.view.ShapeButton;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.social.R;
import com.obvifen.social.adapter.NotesAdapter;
import com.obvifen.social.adapter.OptionsAdapter;
import com.obvifen.social.api.Topic;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.TopicSelect;
import com.obvifen.social.listener.OnImageClickListener;
import com.obvifen.social.listener.OnTopicAnalysisListener;
import com.obvifen.social.utils.AnswerSort;
import com.obvifen.social.utils.TopicDialog;
import com.obvifen.social.utils.WebViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own HTTP callback for Topic requests, the option-click listener for
 * OptionsAdapter and the refresh/load listener for the swipe layout.
 */
public class DoTopicFgt  extends BaseFgt implements OnTopicAnalysisListener, SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener, OnImageClickListener {
    @ViewInject(R.id.lv_options)
    private MeasureListView lv_options;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.wb_title)
    private WebView wb_title;
    @ViewInject(R.id.iv_type)
    private ImageView iv_type;
    @ViewInject(R.id.wb_parsing)
    private WebView wb_parsing;
    @ViewInject(R.id.tv_parsing)
    private TextView tv_parsing;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_size)
    private TextView tv_size;
    @ViewInject(R.id.tv_position)
    private TextView tv_position;
    @ViewInject(R.id.tv_section)
    private TextView tv_section;
    @ViewInject(R.id.tv_chapter)
    private TextView tv_chapter;
    @ViewInject(R.id.tv_right_percent)
    private TextView tv_right_percent;
    @ViewInject(R.id.ll_answer_analysis)
    private LinearLayout ll_answer_analysis;
    /**
     * Rebuilt by putOption each time showTopicPage runs, then handed to optionsAdapter; one map
     * per non-empty option.
     */
    private List<Map<String, String>> optionList;
    @ViewInject(R.id.tv_right_answer)
    private TextView tv_right_answer;
    @ViewInject(R.id.tv_your_answer)
    private TextView tv_your_answer;
    @ViewInject(R.id.tv_easy_option)
    private TextView tv_easy_option;
    /**
     * Opens the add-note dialog for the current topicId; a successful save is handled in
     * onHttpSucceed.
     */
    private TopicDialog dialog;
    @ViewInject(R.id.tv_reply_count)
    private TextView tv_reply_count;
    @ViewInject(R.id.lv_notes)
    private MeasureListView lv_notes;
    @ViewInject(R.id.btn_add)
    private ShapeButton btn_add;
    /**
     * The first page of notes replaces this list and later pages are appended to it (see
     * showNotesInfo).
     */
    private List<Map<String, String>> noteList;
    private NotesAdapter notesAdapter;

    /**
     * API client; its responses arrive in onHttpSucceed or onHttpFailure and are told apart by
     * URL.
     */
    private Topic topic;
    /**
     * 试题ID
     */
    private String topicId;

    /**
     * 章节ID
     */
    private String sectionId;

    /**
     * 总共有多少试题
     */
    private int size=0;

    /**
     * 获取试题服务器数据分页查询对象,此为当前页数
     */
    private int page = 1;
    /**
     * 此为当前页的记录数
     */
    private int limit = 200;

    /**
     * 当前试题位置
     */
    private int pagePosition = 0;
    /**
     * Starts as the bundle's copy; showTopicPage replaces it with the shared list's entry whenever
     * that list exists.
     */
    private Map<String, String> topicInfo;
    /**
     * Set in showTopicPage; "1" is single choice, "2" multiple choice and "5" short answer, as the
     * type labels below show.
     */
    private String topicType;
    /**
     * Read from the bundle key "type"; it picks which views showChapterSectionView hides and
     * whether a selection reveals the analysis.
     */
    private int mode;
    private OptionsAdapter optionsAdapter;
    private boolean isShowAnalysis;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    /**
     * Copied from the singleton when the fragment is prepared; while true, putOption shows no
     * earlier answer and does not restore checked options. The first option tap clears it.
     */
    private boolean isRedo;
    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_do_practice;
    }

    /**
     * Runs after setArguments, so mode already holds the bundle value when showChapterSectionView
     * uses it.
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        Log.e(getClass().getSimpleName(),"onPrepare");
        isRedo=TopicSelect.getInstance().isRedo();
        topic = new Topic();
        dialog=new TopicDialog();
        optionList = new ArrayList<>();
        noteList = new ArrayList<>();
        optionsAdapter = new OptionsAdapter(this);
        lv_options.setAdapter(optionsAdapter);
        notesAdapter = new NotesAdapter(this);
        lv_notes.setAdapter(notesAdapter);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        showChapterSectionView(mode);
    }

    /**
     * The "topicInfo" extra must be a HashMap or the cast throws; "position" defaults to the first
     * question and "type" to normal practice.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        topicId = bundle.getString("topicId");
        sectionId = bundle.getString("sectionId");
        size = bundle.getInt("size",0);
        pagePosition = bundle.getInt("position",0);
        mode = bundle.getInt("type",Constants.TOPIC_NORMAL_PRACTICE_MODE);
        topicInfo= (HashMap<String, String>) bundle.getSerializable("topicInfo");
        isShowAnalysis=bundle.getBoolean("isShowAnalysis",false);
        Log.i(getClass().getSimpleName(),"setArguments mode: " +mode+",isShowAnalysis:"+isShowAnalysis);
    }

    /**
     * The page is redrawn on every resume, so changes other screens made to the shared list's
     * entry show up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        showTopicPage(pagePosition);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick({R.id.btn_add})
    private void onClick(View v){
        if(v.getId()==R.id.btn_add){
            dialog.showAddNotes(this,topicId);
        }
    }

    /**
     * Requests are told apart by a substring of the URL, so one response can match at most one of
     * the three branches below.
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed( response);
        // With an empty body there is nothing to parse, so the refresh and load spinners are
        // stopped before returning.
        if(TextUtils.isEmpty(response.body())){
            srl.setLoading(false);
            srl.setRefreshing(false);
            return;
        }
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        // Code "0" means success; "data" holds the JSON payload as a raw string.
        if (code.equals("0")) {
            if (response.url().contains("getAnswerAnalysis")){
                showAnalysisInfo(map.get("data"));
            }

            if (response.url().contains("getTopicCommentListByTopicId")){
                showNotesInfo(map.get("data"));
            }
            // After a note is saved, paging restarts at 1 and the list is requested again, so
            // showNotesInfo replaces the list and the new note shows.
            if (response.url().contains("saveTopicComment")){
                page=1;
                topic.getTopicCommentListByTopicId(""+page,""+limit,topicId,this);
                showToast(ToastMode.SUCCEED,"添加成功");
            }
        } else if (!getActivity().isFinishing()) {
            Log.i("RRL","========>"+response.url());
            if (response.url().contains("/sg/book/topic/getAnswerAnalysis")) {
                if (!msg.contains("该题目不存在")) {
                    showToast(msg);
                }
            } else {
                showToast(msg);
            }
        }
        // Both spinners are stopped on every path except the early return, which stops them
        // itself.
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    /**
     * The raw data is cached in the shared entry before any parsing, so a later showAnswerAnalysis
     * on this question skips the network request.
     */
    private void showAnalysisInfo(String data) {
        if (TopicSelect.getInstance().getTopicList() == null) return;
        TopicSelect.getInstance().getTopicList().get(pagePosition).put("analysis", data);
        ll_answer_analysis.setVisibility(View.VISIBLE);

        // Strips escaped newlines and the surrounding JSON brackets; for the literal text
        // ["\n<p>A<\/p>\n"] the steps give [<p>A<\/p>], then <p>A<\/p>.
        String parsing = data.replace("\"\\n", "").replace("\\n\"", "").replace("\\n", "").replace("[", "")
                .replace("</p>\\n\"]", "").replace("]", "");
        // The TextView gets the text before the slashes are unescaped; only the WebView copy is
        // unescaped further below.
        tv_parsing.setText(Html.fromHtml(parsing));
        // Unescapes quotes and slashes, so <p>A<\/p> becomes <p>A</p>, and widens 35%-wide content
        // to the full width of the WebView.
        parsing = parsing.replace("\\\"", "\"").replace("\\/\\/", "//").replace("\\/", "/").replace("width=\"35%\"", "width=\"100%\"");
        wb_parsing.setBackgroundColor(Color.parseColor("#EBEBEB"));
        WebViewUtils.loadWebData(wb_parsing, parsing);
        String rightAnswer=TopicSelect.getInstance().getTopicList().get(pagePosition).get("rightAnswer");
        String topicType=TopicSelect.getInstance().getTopicList().get(pagePosition).get("topicType");
        // "rightAnswer" is only written once an option has been tapped; before that, or when it
        // holds the literal text "null", the question's topicCorrect is used.
        if(TextUtils.isEmpty(rightAnswer)||rightAnswer.equals("null")){
            rightAnswer=TopicSelect.getInstance().getTopicList().get(pagePosition).get("topicCorrect");
        }
        if(rightAnswer.contains("<p>")){
            rightAnswer=rightAnswer.replace("<p>","");
        }
        if(rightAnswer.contains("</p>")){
            rightAnswer=rightAnswer.replace("</p>","");
        }

        tv_right_answer.setText("参考答案："+rightAnswer);
        String   selectOption=TopicSelect.getInstance().getTopicList().get(pagePosition).get("select_option");
        // Multiple-choice selections are stored with a leading "Z" marker (see
        // onTopicOptionClick); it is removed before display.
        if(!TextUtils.isEmpty(selectOption)&&selectOption.contains("Z")){
            selectOption=selectOption.replace("Z","");
        }
        tv_your_answer.setText("你的答案:"+selectOption);
        // Short-answer questions have no selected option, so the line showing the user's answer is
        // cleared.
        if(topicType.equals("5")){
            tv_your_answer.setText("");
        }
    }

    /**
     * Caches the raw notes JSON in the shared entry. Page 1 replaces the list and any later page
     * is appended, so the caller must set page first.
     */
    private void showNotesInfo(String data) {
        if(TopicSelect.getInstance().getTopicList()==null) return;
        if (TopicSelect.getInstance().getTopicList().get(pagePosition) == null) return;
        TopicSelect.getInstance().getTopicList().get(pagePosition).put("notes", data);
        if(page==1){
            noteList = JsonParser.parseJSONArray(data);
        }else {
            noteList.addAll(JsonParser.parseJSONArray(data));
        }
        notesAdapter.notifyDataSetChanged(noteList);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setLoading(false);
        srl.setRefreshing(false);
    }

    /**
     * Only mode 801 shows the chapter and section names; every other listed mode hides them and
     * the analysis panel. A mode not listed leaves the layout as inflated.
     */
    private void showChapterSectionView(int mode) {
        switch (mode) {
            case Constants.TOPIC_NORMAL_PRACTICE_MODE:
            case Constants.TOPIC_MISTAKES_PRACTICE_MODE:
                ll_answer_analysis.setVisibility(View.GONE);
                tv_chapter.setVisibility(View.GONE);
                tv_section.setVisibility(View.GONE);
                break;
            case Constants.TOPIC_EXAM_MODE:
            case Constants.TOPIC_COMPETITION_MODE:
            case Constants.TOPIC_INTELLIGENT_MODE:
            case Constants.TOPIC_WEEK_TEST_MODE:
                ll_answer_analysis.setVisibility(View.GONE);
                tv_chapter.setVisibility(View.GONE);
                tv_section.setVisibility(View.GONE);
                break;
            case Constants.TOPIC_PAGER_PRACTICE_MODE:
                ll_answer_analysis.setVisibility(View.GONE);
                tv_chapter.setVisibility(View.GONE);
                tv_section.setVisibility(View.GONE);
                break;
            case 801:
                ll_answer_analysis.setVisibility(View.GONE);
                tv_chapter.setVisibility(View.VISIBLE);
                tv_section.setVisibility(View.VISIBLE);
                break;
            case Constants.TOPIC_SPRINT_PAPER_MODE:
                tv_chapter.setVisibility(View.GONE);
                tv_section.setVisibility(View.GONE);
                ll_answer_analysis.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The argument shadows the field; both are the same value when this is called from onResume.
     */
    private void showTopicPage(int pagePosition) {
        // Without a shared list the bundle's topicInfo is shown, which is why setArguments keeps
        // it.
        if(TopicSelect.getInstance().getTopicList()!=null){
            topicInfo=TopicSelect.getInstance().getTopicList().get(pagePosition);
        }

        Log.i("RRL", "[showTopicPage]："+topicInfo);
        String isShowAnalysis = topicInfo.get("is_show_analysis");
        sectionId = topicInfo.get("sectionId");
        topicId = topicInfo.get("topicId");

        tv_position.setText("" + (pagePosition + 1));
        tv_size.setText("/" + size);
        String chapterName = topicInfo.get("chapterName");
        String sectionName = topicInfo.get("sectionName");
        String topicTitle = topicInfo.get("topicTitle");
        topicType = topicInfo.get("topicType");
        String topicCorrect = topicInfo.get("topicCorrect");

        // Each option field is stored as "text|analysis"; this plain copy keeps only the text
        // before the first "|".
        String A = getNormalOption(topicInfo.get("topicA"));
        String B = getNormalOption(topicInfo.get("topicB"));
        String C = getNormalOption(topicInfo.get("topicC"));
        String D = getNormalOption(topicInfo.get("topicD"));
        String E = getNormalOption(topicInfo.get("topicE"));
        String[] optionArray = new String[]{A, B, C, D, E};

        String topicA = getAnalysisOption(topicInfo.get("topicA"));
        String topicB = getAnalysisOption(topicInfo.get("topicB"));
        String topicC = getAnalysisOption(topicInfo.get("topicC"));
        String topicD = getAnalysisOption(topicInfo.get("topicD"));
        String topicE = getAnalysisOption(topicInfo.get("topicE"));
        String[] analysisOptionArray = new String[]{topicA, topicB, topicC, topicD, topicE};
        String[] optionNameArray = new String[]{"A", "B", "C", "D", "E",};
        // Single-choice questions never show option E, so it is blanked here and putOption skips
        // it.
        if (topicType.equals("1")) {
            analysisOptionArray[4] = "";
            optionArray[4] = "";
        }

        // A stored selection wins over the "answer" field unless it is empty or the literal text
        // "null"; in redo mode putOption gets an empty answer instead.
        String didAnswer = topicInfo.get("answer");
        String  selectOption=topicInfo.get("select_option");
        if(!TextUtils.isEmpty( selectOption)&&!selectOption.equals("null")){
            didAnswer=selectOption;
        }
        Log.i("RRL","[showTopicPage] - [putOption] pagePosition:"+pagePosition+",answer:"+didAnswer+",isRedo："+isRedo+",topicCorrect："+topicCorrect) ;
        putOption(optionNameArray, optionArray, analysisOptionArray, topicCorrect,isRedo?"":didAnswer, topicType,isShowAnalysis);
        tv_chapter.setText(chapterName);
        tv_section.setText(sectionName);

        if (topicType.equals("1")) {
            iv_type.setImageResource(R.mipmap.ic_topic_radio);
            tv_type.setText("单选题");
        }
        if (topicType.equals("2")) {
            tv_type.setText("多选题");
            iv_type.setImageResource(R.mipmap.ic_topic_check);
        }
        if (topicType.equals("5")) {
            iv_type.setImageResource(R.mipmap.ic_topic_radio);
            tv_type.setText("简答题");
        }
        // In exam mode a short-answer question flagged "1" shows its analysis straight away, since
        // it has no option to tap.
        if(topicType.equals("5")&&mode==Constants.TOPIC_EXAM_MODE&&isShowAnalysis.equals("1")){
            showAnswerAnalysis(false);
        }
        // Short-answer questions have no options, so the list is hidden.
        lv_options.setVisibility(topicType.equals("5") ?  View.GONE:View.VISIBLE);
        WebViewUtils.loadWebData(wb_title, topicTitle);

        // The adapter gets this fragment twice, as the option-click listener and as the
        // image-click listener.
        optionsAdapter.notifyDataSetChanged(mode,topicType, optionList, pagePosition, this,this);

        dismissLoadingDialog();
        Log.e(getClass().getSimpleName(),"showTopicPage end");
    }

    /**
     * Builds one map per non-empty option and marks the question selectable again; a single-choice
     * question therefore yields four rows.
     */
    private void putOption(String[] optionNameArray, String[] optionArray, String[] analysisOptionArray, String rightAnswer, String didAnswer, String topicType,String isShowAnalysis) {
        optionList.clear();
        TopicSelect.getInstance().getTopicList().get(pagePosition).put("selectable","1");
        for (int i = 0; i < optionArray.length; i++) {
            String option = optionArray[i];
            if (TextUtils.isEmpty(option)) continue;
            Map<String, String> map = new HashMap<>();
            map.put("type", topicType);
            option = TextUtils.isEmpty(option) ? "无数据" : option;
            map.put("option", option);
            map.put("optionName", optionNameArray[i]);
            map.put("optionAnalysisName", analysisOptionArray[i]);
            map.put("rightAnswer", rightAnswer);
            map.put("didAnswer", didAnswer);
            map.put("isCheck", "0");
            map.put("isJudge", "0");
            map.put("is_show_analysis", isShowAnalysis);
            Log.i("RRL","========[putOption  - 1 ]========>isRedo："+isRedo+",TopicSelect.getInstance().getTopicList()："+ ListUtils.getSize(TopicSelect.getInstance().getTopicList())+",topicType:"+topicType+",pagePosition："+pagePosition+",is_show_analysis："+isShowAnalysis);
            // Without a shared list, or when redoing, each option keeps its unchecked defaults and
            // no earlier selection is restored.
            if (TopicSelect.getInstance().getTopicList() == null||isRedo) {
                if(isShowAnalysis.equals("1")||topicType.equals("5")){ //自动显示解析
                    Log.i("RRL","=========[ putOption showAnswerAnalysis - 3 ]========>");
                    showAnswerAnalysis(false);
                }
                optionList.add(map);
                continue;
            }
            // Otherwise the selection is restored from the shared entry: select_option "ZAC"
            // checks options A and C, because each option letter is looked up inside that text.
            String  selectOption=TopicSelect.getInstance().getTopicList().get(pagePosition).get("select_option");
            Log.i("RRL","=========[putOption - 2 ]========>selectOption:"+selectOption+",optionNames[i]："+optionNameArray[i]+",mode:"+mode+",is_show_analysis:"+topicInfo.get("is_show_analysis")+"|"+isShowAnalysis);
            map.put("didAnswer", selectOption);
            if (!TextUtils.isEmpty(optionNameArray[i]) && !TextUtils.isEmpty(selectOption) ) {
                if(selectOption.contains(optionNameArray[i])){
                    // A restored checked option marks the question as checked in the shared entry
                    // as well as on its own row.
                    TopicSelect.getInstance().getTopicList().get(pagePosition).put("selectable","1");
                    map.put("isCheck", "1");
                    map.put("is_show_analysis", "1");
                    TopicSelect.getInstance().getTopicList().get(pagePosition).put("isCheck","1");
                    // In these modes, a checked option found here does not reveal the analysis unless
                    // the question is flagged to show it or is short-answer (type "5"). Other modes
                    // reveal it as soon as a checked option is found.
                    if(!(  mode==Constants.TOPIC_EXAM_MODE
                            ||mode==Constants.TOPIC_NORMAL_PRACTICE_MODE
                            ||mode==Constants.TOPIC_COMPETITION_MODE
                            ||mode==Constants.TOPIC_PAGER_PRACTICE_MODE
                            ||mode==Constants.TOPIC_INTELLIGENT_MODE
                            ||mode==Constants.TOPIC_WEEK_TEST_MODE
                            ||mode==Constants.TOPIC_MISTAKES_PRACTICE_MODE
                    )||(isShowAnalysis.equals("1")||topicType.equals("5"))){
                        Log.i("RRL","=========[ putOption showAnswerAnalysis - 1 ]========>");
                        showAnswerAnalysis(false);
                    }

                }
            }
            // A question flagged "1", or any short-answer question, reveals its analysis whatever
            // was selected; this runs once for every option row built.
            if(isShowAnalysis.equals("1")||topicType.equals("5")){ //自动显示解析
                Log.i("RRL","=========[ putOption showAnswerAnalysis - 2 ]========>");
                showAnswerAnalysis(false);
            }
            optionList.add(map);
        }
    }

    /**
     * Clearing redo both here and in the singleton lets later redraws restore this selection.
     */
    @Override
    public void onTopicOptionClick(boolean isSelectable,String topicType, List<Map<String, String>> optionList, int position) {
        isRedo=false;
        TopicSelect.getInstance().setRedo(false);
        Map<String, String> map = optionList.get(position);
        String optionName = map.get("optionName");
        String rightAnswer = map.get("rightAnswer");
        Log.i("RRL", "==============[onTopicOptionClick]============> optionName:" + optionName + ",rightAnswer:" + rightAnswer+",mode:"+mode+",type:"+topicType);
        // Paragraph tags are stripped so the reference answer shows as plain letters; the cleaned
        // value is cached as "rightAnswer" for showAnalysisInfo.
        if(rightAnswer.contains("<p>")){
            rightAnswer=rightAnswer.replace("<p>","");
        }
        if(rightAnswer.contains("</p>")){
            rightAnswer=rightAnswer.replace("</p>","");
        }
        TopicSelect.getInstance().getTopicList().get(pagePosition).put("rightAnswer",rightAnswer);
        // Resets the flag that makes the page show its analysis on its own; only the answer button
        // sets it back to "1".
        TopicSelect.getInstance().getTopicList().get(pagePosition).put("is_show_analysis","0");
        tv_right_answer.setText("参考答案："+rightAnswer);
        if (topicType.equals("1")) {
            tv_your_answer.setText("你的答案:"+optionName);
            // Single choice: the first size entries of the list are unchecked and this one is
            // checked, so size must not exceed the list length.
            if(isSelectable){
                for (int i = 0; i < size; i++) {
                    TopicSelect.getInstance().getTopicList().get(i).put("isCheck","0");
                }
                TopicSelect.getInstance().getTopicList().get(pagePosition).put("isCheck","1");
                TopicSelect.getInstance().getTopicList().get(pagePosition).put("select_option",optionName);
                Log.i(getClass().getSimpleName(),"OnTopicAnalysisListener optionName:"+optionName);
            }
            // The analysis appears as soon as an option is tapped, except in exam, competition,
            // intelligent and week-test modes.
            if (isShouldShowAnalysis()) showAnswerAnalysis(false);
        }
        if (topicType.equals("2")) {
            // Multiple choice toggles the tapped letter inside select_option. With "ZA", tapping C
            // gives "ZAC"; tapping A then removes it at its index, leaving "ZC". Option names are
            // single letters, so deleteCharAt removes the whole letter.
            if(isSelectable){
                boolean isCheck = optionList.get(position).get("isCheck").equals("1");
                TopicSelect.getInstance().getTopicList().get(pagePosition).put("isCheck",isCheck?"0":"1");
                String  selectOption=TopicSelect.getInstance().getTopicList().get(pagePosition).get("select_option");
                StringBuffer answerBuffer=new StringBuffer(selectOption);
                if(!answerBuffer.toString().contains(optionName)){
                    answerBuffer.append(optionName);
                }else {
                    int index=answerBuffer.indexOf(optionName);
                    answerBuffer.deleteCharAt(index);
                }
                // The "Z" marker is added when missing before the text goes to AnswerSort.sort; it
                // is removed only from the displayed copy.
                String answer=AnswerSort.sort(answerBuffer.toString().contains("Z") ?answerBuffer.toString():"Z"+answerBuffer.toString());
                TopicSelect.getInstance().getTopicList().get(pagePosition).put("select_option",answer);
                if(answer.contains("Z")){
                    answer=answer.replace("Z","");
                }
                tv_your_answer.setText("你的答案:"+answer);
            }
        }
        // Short-answer questions have no selected option to show.
        if (topicType.equals("5")) { //简答题
            tv_your_answer.setText("");
        }
    }

    /**
     * "Paris|capital" becomes "Paris", four non-breaking spaces, then "capital" in teal. "Paris|"
     * splits to one part, because split drops trailing empty parts, and gives "Paris". Three or
     * more parts give "".
     */
    private String getAnalysisOption(String option) {
        String answer = "";
        if (option.contains("|")) {
            String[] options = option.split("[|]");
            int length = options.length;

            if (length == 1) {
                answer = options[0].toString();
            }
            if (length == 2) {
                answer = options[0].toString() + "&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#00CCCC\">" + options[1].toString() + "</font>"; //解析选项
            }
        } else {
            answer = option;
        }
        return answer;
    }

    /**
     * Keeps the text before the first "|", or the whole option when it has none.
     */
    private String getNormalOption(String option) {
        String answer = "";
        if (option.contains("|")) {
            String options[] = option.split("[|]");
            answer = options[0];
        } else {
            answer = option;
        }
        return answer;
    }

    /**
     * True in every mode except the four test-like modes, where tapping an option must not reveal
     * the analysis.
     */
    private boolean isShouldShowAnalysis() {
        return mode!=Constants.TOPIC_EXAM_MODE
                &&mode!=Constants.TOPIC_COMPETITION_MODE
                &&mode!=Constants.TOPIC_INTELLIGENT_MODE
                &&mode!=Constants.TOPIC_WEEK_TEST_MODE;
    }

    /**
     * 显示正确答案和解析
     */
    public void showAnswerAnalysis(boolean isClickAnswerButton) {
        // Locks the options by setting "selectable" to "0"; only the answer button stores the show
        // flag, so a page revisited after that shows its analysis automatically.
        Log.i(getClass().getSimpleName(), "====================[showAnswerAnalysis]=====================> topicId:" + topicId+",isClickAnswerButton:"+isClickAnswerButton);
        TopicSelect.getInstance().getTopicList().get(pagePosition).put("selectable", "0");
       if(isClickAnswerButton){
           TopicSelect.getInstance().getTopicList().get(pagePosition).put("is_show_analysis", "1");
       }
        String analysis = TopicSelect.getInstance().getTopicList().get(pagePosition).get("analysis");
        String notes = TopicSelect.getInstance().getTopicList().get(pagePosition).get("notes");
        // Cached analysis and notes are drawn directly; a missing one is requested, and its
        // response fills the cache through onHttpSucceed.
        if (!TextUtils.isEmpty(analysis)) {
            showAnalysisInfo(analysis);
        } else {
            topic.getAnswerAnalysis(topicId, this);
        }
        if (!TextUtils.isEmpty(notes)) {
            showNotesInfo(notes);
        } else {
            topic.getTopicCommentListByTopicId(""+page,""+limit,topicId, this);
        }
        // Redraws the option rows so the adapter picks up the new selectable state.
        optionsAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the notes from the first page; showNotesInfo then replaces the list.
     */
    @Override
    public void onSwipeRefresh() {
        page=1;
        topic.getTopicCommentListByTopicId(""+page,""+limit,topicId,this);
    }

    /**
     * Requests the next page; since page is now above 1, showNotesInfo appends the results.
     */
    @Override
    public void onSwipeLoad() {
        page++;
        topic.getTopicCommentListByTopicId(""+page,""+limit,topicId,this);
    }

    @Override
    public void onImageClickListener(String url) {

    }
}
