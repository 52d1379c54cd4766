/*
 * Shows the answers to one question as rows of answer text and time. The host passes the answers
 * through notifyDataSetChanged(list), which replaces the whole list and redraws; the rows have no
 * click handling.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

/**
 * 智能解答-问题详情-回答
 */
public class AnswerQuestionAdapter extends BaseAdapter {
    /**
     * aty and context are the same object; context is used for inflating views.
     */
    private BaseAty aty;
    private Context context;
    private List<Map<String, String>> list;

    public AnswerQuestionAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count follows the list handed in last; the list itself is kept by reference.
        return ListUtils.getSize(list);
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_answer_question, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        // Each answer of the question's "list" carries its text in "answerContent" and its time in
        // "answerAddtime" (a timestamp string). The literal text "null" shows as empty.
        String answer = getItem(position).get("answerContent");
        holder.tv_answer.setText(answer == null || answer.equals("null") ? "" : answer);
        // The date shows whatever DateUtils.parseFromTimestamp returns for the raw value. Unlike
        // the answer text, no "null" check is made here.
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("answerAddtime")));
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_answer)
        private TextView tv_answer;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
    }
}
