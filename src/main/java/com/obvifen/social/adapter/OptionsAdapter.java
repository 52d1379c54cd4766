/*
 * Renders the answer options of one quiz question and records the user's choice. Per-question
 * flags (selectable, is_show_analysis) come from the TopicSelect singleton's topic list at
 * pagePosition. Per-option data lives in the maps of list: option text, letter, correct and given
 * answers, and an isCheck flag. getView marks checked options and, when analysis is shown, swaps
 * the letter for a right or wrong icon worked out by checkAnswer; option text holding images is
 * parsed as HTML and its image addresses go to a nested OptionImageAdapter grid. A tap changes
 * isCheck in those same maps, informs the OnTopicAnalysisListener and redraws.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.android.view.MeasureGridView;
import com.obvifen.social.R;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.TopicSelect;
import com.obvifen.social.listener.OnImageClickListener;
import com.obvifen.social.listener.OnTopicAnalysisListener;
import com.obvifen.social.study.DoTopicFgt;
import com.obvifen.social.utils.AnswerSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***************************************************************
 * 类描述：选项适配器<br>
 */
public class OptionsAdapter extends BaseAdapter {
    private DoTopicFgt fgt;
    private Context context;
    
    /**
     * mode is compared with the exam, competition, intelligent and weekly test constants;
     * topicType is "1" for single choice and "2" for multiple choice, as the inline comments mark.
     */
    private int mode;
    private String topicType;
    private List<Map<String, String>> list;
    private OnTopicAnalysisListener listener;
    /**
     * Index, in TopicSelect's topic list, of the question these options belong to.
     */
    private int pagePosition;
    /**
     * Replaced by a new list on every bind of an option with images; each grid adapter keeps the
     * list it was given, so later binds do not alter earlier rows.
     */
    private List<Map<String, String>> imageUrls;
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String s) {
            return null;
        }
    };
    private OnImageClickListener onImageClickListener;
    
    public OptionsAdapter(DoTopicFgt fgt) {
        super();
        this.fgt = fgt;
        this.context = fgt.getContext();
    }
    
    /**
     * Must be called before the list is shown, because getView uses topicType and pagePosition
     * with no null checks.
     */
    public void notifyDataSetChanged(int mode, String topicType, List<Map<String, String>> list, int pagePosition, OnTopicAnalysisListener listener, OnImageClickListener onImageClickListener) {
        this.mode = mode;
        this.list = list;
        this.listener = listener;
        this.topicType = topicType;
        this.pagePosition = pagePosition;
        this.onImageClickListener = onImageClickListener;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return ListUtils.getSize(this.list);
    }
    
    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_topic_options, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String type = getItem(position).get("type");
        String optionName = getItem(position).get("optionName");
        String option = getItem(position).get("option");//选项文本
        final String rightAnswer = getItem(position).get("rightAnswer");// 正确答案
        final String didAnswer = getItem(position).get("didAnswer");// 用户选择
        // Every topic map must hold selectable and is_show_analysis, and every option map must
        // hold isCheck, since each value is compared with equals directly.
        final boolean selectable = TopicSelect.getInstance().getTopicList().get(pagePosition).get("selectable").equals("1");
        boolean is_show_analysis = TopicSelect.getInstance().getTopicList().get(pagePosition).get("is_show_analysis").equals("1");
        boolean isCheck = getItem(position).get("isCheck").equals("1");
        
        Log.i("RRL", "===>position:" + position + ",optionName:" + optionName + ",option:" + option + ",rightAnswer:" + rightAnswer + "" + ",didAnswer:" + didAnswer + ",selectable:" + selectable + ",isCheck:" + isCheck+",is_show_analysis："+is_show_analysis);
        
        holder.tv_number.setTextColor(isCheck ? Color.WHITE : context.getResources().getColor(R.color.colorFontBlack));
        holder.tv_number.setBackgroundResource(isCheck ? R.drawable.shape_topic_options_check : R.drawable.shape_topic_option_uncheck);
        
        // Single choice outside the four graded modes: a checked option hides its letter
        // (INVISIBLE, so the space is kept) and shows the icon.
        if (mode != Constants.TOPIC_EXAM_MODE && mode != Constants.TOPIC_COMPETITION_MODE && mode != Constants.TOPIC_INTELLIGENT_MODE && mode != Constants.TOPIC_WEEK_TEST_MODE && topicType.equals("1") && is_show_analysis) {// 单选
            holder.tv_number.setVisibility(isCheck ? View.INVISIBLE : View.VISIBLE);
            holder.iv_number.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        }
        // 单选或多选
        if ((isCheck && (mode != Constants.TOPIC_EXAM_MODE && mode != Constants.TOPIC_COMPETITION_MODE && mode != Constants.TOPIC_WEEK_TEST_MODE && mode != Constants.TOPIC_INTELLIGENT_MODE)
                && topicType.equals("1") && is_show_analysis)
                || topicType.equals("2") && is_show_analysis && isCheck) {
            // Reached for a checked single choice option outside the graded modes, or for a
            // checked multiple choice option in any mode, when analysis is shown; the icon is the
            // right mark only if checkAnswer accepts the option letter against rightAnswer.
            holder.tv_number.setVisibility(View.INVISIBLE);
            holder.iv_number.setVisibility(View.VISIBLE);
            holder.iv_number.setImageResource(checkAnswer(optionName, rightAnswer) ? R.mipmap.ic_radio_btn_right : R.mipmap.ic_radio_btn_error);
        }
        
        // Applies in every mode and topic type once analysis is shown: checked options end with
        // the right or wrong icon, unchecked ones with the letter visible and the icon GONE.
        if(is_show_analysis){
            holder.tv_number.setVisibility(isCheck?View.INVISIBLE:View.VISIBLE);
            holder.iv_number.setVisibility(isCheck?View.VISIBLE:View.GONE);
            if(isCheck){
                holder.iv_number.setImageResource(checkAnswer(optionName, rightAnswer) ? R.mipmap.ic_radio_btn_right : R.mipmap.ic_radio_btn_error);
            }
        }
        
        holder.tv_number.setText(optionName);

        // In analysis view the option text is replaced by optionAnalysisName, and that text then
        // decides the HTML branch below.
        if (TopicSelect.getInstance().getTopicList().get(pagePosition).get("is_show_analysis").equals("1")) {
            option = getItem(position).get("optionAnalysisName");
        }

        // Any text containing the substring src takes the image branch; setAdapter(null) clears a
        // grid left over on a recycled row.
        if (!option.contains("src") ) {
            holder.tv_option.setText(itemOption(option));
            holder.mgv.setAdapter(null);
            
        } else {
            imageUrls = new ArrayList<>();
            // Html.fromHtml calls the getter for each img tag while parsing, so imageUrls is
            // complete before the grid adapter receives it. Each image is replaced in the text by
            // a placeholder drawable; for example an option <img src="a.png"> yields one map
            // {img=a.png}.
            Spanned spanned = Html.fromHtml(
                    option.replace("<p>", "").replace("</p>", "")
                            .replace("\\n", "").replace("\\n1", "").replace("\\n2", ""), new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("img", source);
                            imageUrls.add(map);
                            return context.getResources().getDrawable(R.drawable.android_dialog_bg);
                        }
                    }, null);

            holder.tv_option.setText(spanned);
            OptionImageAdapter optionImageAdapter = new OptionImageAdapter(fgt);
           optionImageAdapter.notifyDataSetChanged(imageUrls, onImageClickListener);
           holder.mgv.setAdapter(optionImageAdapter);
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when a single choice question is locked, or when the answer
                // captured at bind time already passes checkAnswer against rightAnswer.
                if ((!selectable && topicType.equals("1"))
                        || checkAnswer(didAnswer, rightAnswer) ) {
                    return;//判断之后，不能再点击
                }
                //单选
                if (topicType.equals("1")) {
                    // Single choice: only the tapped option gets isCheck and isJudge set to 1 and
                    // all others get 0, so exactly one option is selected at a time.
                    for (int i = 0; i < getCount(); i++) {
                        
                        list.get(i).put("isCheck", i == position ? "1" : "0");
                        list.get(i).put("isJudge", i == position ? "1" : "0");
                    }
                }
                //多选
                if (topicType.equals("2") && selectable) {
                    // Multiple choice toggles just the tapped option, and only while the question
                    // is selectable.
                    boolean isCheck = list.get(position).get("isCheck").equals("1");
                    list.get(position).put("isCheck", isCheck ? "0" : "1");
                }
                
                
                // The maps are changed in place, so the listener receives the same list object it
                // supplied, now holding the new flags.
                if (listener != null && selectable) {
                    listener.onTopicOptionClick(true, topicType, list, position);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    
    /*
    去掉段落标签和换行符后解析选项文本
     */

    private Spanned itemOption(String option) {
        // The removed \n is the two-character backslash-n text, not a real line break; for example
        // <p>A\nB</p> written with a literal backslash becomes AB before Html.fromHtml parses it.
        option = option.replace("<p>", "");
        option = option.replace("</p>", "");
        option = option.replace("\\n", "");
        option = option.replace("\\n1", "");
        option = option.replace("\\n2", "");
        return Html.fromHtml(option);
    }
    
    /**
     * Returns false if either string is empty; otherwise returns true when every character of the
     * sorted answer also occurs in the sorted right answer. Only presence is tested, so sorted
     * forms A against AB give true, while AD against AB fails at D.
     */
    private boolean checkAnswer(String answer, String rightAnswer) {
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        
        if (TextUtils.isEmpty(rightAnswer)) {
            return false;
        }
        
        String answerOrder = AnswerSort.sort(answer);
        String rightOrder = AnswerSort.sort(rightAnswer);
        for (int i = 0; i < answerOrder.length(); i++) {
            char tempChar = answerOrder.charAt(i);
            String tempStr = rightOrder + "";
            if (!tempStr.contains(tempChar + "")) {
                return false;
            }
        }
        return true;
    }
    
    
    private class ViewHolder {
        @ViewInject(R.id.tv_number)
        private TextView tv_number;
        @ViewInject(R.id.iv_number)
        private ImageView iv_number;
        @ViewInject(R.id.tv_option)
        private TextView tv_option;
        @ViewInject(R.id.mgv)
        private MeasureGridView mgv;
    }
    
    /**
     * Any message sent to this handler simply redraws the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
    
}
