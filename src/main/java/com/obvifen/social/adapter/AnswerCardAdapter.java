/*
 * Draws the answer card as a grid of numbered round cells and counts right and wrong answers for
 * the result screen. The host calls notifyDataSetChanged(list, position) with the topic maps and
 * the current index. For each cell, getView picks a state through answerState while answering or
 * through resultState in result mode, then maps that state to fill, ring and text colours. Both
 * state methods read the user's choice through selectOption, and the two count methods reuse
 * resultState, so the card colours and the totals always agree.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.utils.AnswerSort;

import java.util.List;
import java.util.Map;

/***************************************************************
 * 类描述：答题卡<br>
 * One numbered cell per topic. While answering, a cell is unanswered, answered or current. In
 * the exam result (type 801) a cell is right, wrong, missed (漏选) or unanswered. Cell clicks are
 * left to the host's setOnItemClickListener.
 */
public class AnswerCardAdapter extends BaseAdapter {
    /**
     * The cell states. Only the first three occur while answering, and only UNDO, RIGHT, ERROR and
     * MISS occur in result mode, since resultState never returns CURRENT or DONE.
     */
    private static final int STATE_UNDO = 0;
    private static final int STATE_DONE = 1;
    private static final int STATE_CURRENT = 2;
    private static final int STATE_RIGHT = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_MISS = 5;

    private BaseAty aty;
    private Context context;

    /**
     * Compared with Constants.TOPIC_EXAM_RESULT_MODE to choose between the answering and the
     * result colouring; it is fixed for the adapter's life.
     */
    private int type;
    /**
     * Index of the topic being answered; -1 marks none.
     */
    private int index;
    private List<Map<String, String>> list;

    public AnswerCardAdapter(BaseAty aty, int type) {
        this.aty = aty;
        this.context = aty;
        this.type = type;
    }

    /**
     * The topic maps are kept by reference, so the card always reads the answers as they stand.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list, int position) {
        this.list = list;
        // Only answerState reads this position, so in result mode it has no effect on the card.
        this.index = position;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_answer_card, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbers are 1-based; "" makes it text, not a resource id.
        holder.tv_number.setText(position + 1 + "");

        // The mode decides which state method runs; both take the position and read the same topic
        // map.
        int state = type == Constants.TOPIC_EXAM_RESULT_MODE ? resultState(position) : answerState(position);
        // The defaults are the unanswered look, a white fill with a grey ring; STATE_UNDO has no
        // case and keeps them.
        int fill = Color.WHITE;
        int stroke = Color.parseColor("#CCCCCC");
        int text = Color.parseColor("#333333");
        switch (state) {
            case STATE_CURRENT:
                stroke = Color.parseColor("#00A2A4");
                text = Color.parseColor("#00A2A4");
                break;
            case STATE_DONE:
                // A filled cell uses one colour for both fill and ring and switches the number to
                // white so it stays readable.
                fill = stroke = Color.parseColor("#00A2A4");
                text = Color.WHITE;
                break;
            case STATE_RIGHT:
                fill = stroke = Color.parseColor("#4CAF50");
                text = Color.WHITE;
                break;
            case STATE_ERROR:
                fill = stroke = Color.parseColor("#E53935");
                text = Color.WHITE;
                break;
            case STATE_MISS:
                fill = stroke = Color.parseColor("#FF9800");
                text = Color.WHITE;
                break;
        }
        // A new oval is built on every bind, so a recycled cell never carries the previous cell's
        // colours.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(fill);
        // The ring width is the screen density in pixels, never less than 1. The cast truncates
        // after max, so density 2.75 gives 2 px and 0.75 gives 1 px.
        background.setStroke((int) Math.max(1, context.getResources().getDisplayMetrics().density), stroke);
        holder.tv_number.setBackground(background);
        holder.tv_number.setTextColor(text);
        return convertView;
    }

    /**
     * 答对的题数: cells judged right over the whole list.
     */
    public int calculateRightCount() {
        int count = 0;
        // Counts by the result rules whatever the adapter's type is. Unanswered and short-answer
        // topics count in neither total.
        for (int i = 0; i < getCount(); i++) {
            if (resultState(i) == STATE_RIGHT) {
                count++;
            }
        }
        return count;
    }

    /**
     * 答错的题数: answered but wrong, missed choices included.
     */
    public int calculateErrorCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            int state = resultState(i);
            // A miss counts as an error here, so right plus error plus unanswered always equals
            // getCount().
            if (state == STATE_ERROR || state == STATE_MISS) {
                count++;
            }
        }
        return count;
    }

    /**
     * While answering only answered or not is known; a short answer ("5") always counts as
     * answered.
     */
    private int answerState(int position) {
        // The current topic shows as current even if it already has an answer.
        if (position == index) {
            return STATE_CURRENT;
        }
        if ("5".equals(getItem(position).get("topicType")) || !TextUtils.isEmpty(selectOption(position))) {
            return STATE_DONE;
        }
        return STATE_UNDO;
    }

    /**
     * Both answers are compared as sorted letters. A multiple choice answer that is a strict
     * subset of the right one is a miss, e.g. "AC" against "ACD". Short answers are not graded.
     */
    private int resultState(int position) {
        Map<String, String> map = getItem(position);
        String answer = selectOption(position);
        if ("5".equals(map.get("topicType")) || TextUtils.isEmpty(answer)) {
            return STATE_UNDO;
        }
        // rightAnswer is only set once an option was clicked; topicCorrect is the server's answer.
        String rightAnswer = map.get("rightAnswer");
        // The text "null" is treated like an empty value, so the server's answer is used instead.
        if (TextUtils.isEmpty(rightAnswer) || rightAnswer.equals("null")) {
            rightAnswer = map.get("topicCorrect");
        }
        if (TextUtils.isEmpty(rightAnswer)) {
            // When no right answer is known at all, any given answer is marked wrong.
            return STATE_ERROR;
        }
        // The server answer may be wrapped in a paragraph tag. Stripping the tag and sorting both
        // sides makes "CA" and "<p>AC</p>" compare equal.
        rightAnswer = AnswerSort.sort(rightAnswer.replace("<p>", "").replace("</p>", "").trim());
        answer = AnswerSort.sort(answer);
        if (answer.equals(rightAnswer)) {
            return STATE_RIGHT;
        }
        // Only topicType "2" can be a miss, and only if every chosen letter is in the right
        // answer. For example, "AB" against "ACD" fails at B and is an error, while "AC" passes
        // and, being unequal, is a miss.
        if ("2".equals(map.get("topicType"))) {
            for (int i = 0; i < answer.length(); i++) {
                if (!rightAnswer.contains(answer.charAt(i) + "")) {
                    return STATE_ERROR;
                }
            }
            return STATE_MISS;
        }
        // For any other type, an answer that is not equal is wrong.
        return STATE_ERROR;
    }

    /**
     * The user's answer without the "Z" marker of multiple choice, or "" when there is none.
     */
    private String selectOption(int position) {
        String option = getItem(position).get("select_option");
        if (TextUtils.isEmpty(option) || option.equals("null")) {
            return "";
        }
        // Every "Z" is removed, so "ZAC" reads as "AC". An option that is only "Z" leaves "" and
        // counts as unanswered.
        return option.replace("Z", "");
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_number)
        private TextView tv_number;
    }

}
