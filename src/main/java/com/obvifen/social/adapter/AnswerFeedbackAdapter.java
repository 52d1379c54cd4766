/*
 * Lists the user's questions, each with a title, optional content and a count of its answers, and
 * opens the question detail on a tap. The host hands the list in through
 * notifyDataSetChanged(list), and getView reads each row's map directly. The answers are counted
 * by parsing the row's nested JSON string every time the row is bound.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.study.AnswerQuestionDetailAty;

import java.util.List;
import java.util.Map;

/***************************************************************
 * 类描述：提问中心-我的提问<br>
 * One row per question of the user, with its answer count. A tap opens the question detail.
 */
public class AnswerFeedbackAdapter extends BaseAdapter {
    private BaseAty aty;
    private Context context;

    private List<Map<String, String>> list;

    public AnswerFeedbackAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_answer_feedback, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(getItem(position).get("questionTitle"));
        String content = getItem(position).get("questionContent");
        // A missing content and the literal text "null" both hide the content line.
        holder.tv_content.setVisibility(content == null || content.equals("null") ? View.GONE : View.VISIBLE);
        // The text is set even when the view is hidden, so the view always holds this row's value.
        holder.tv_content.setText(content);
        // "list" holds the answers as a JSON array string, or "null" when there are none.
        int count = ListUtils.getSize(JsonParser.parseJSONArray(getItem(position).get("list")));
        // For example, a "list" with two answers shows "共有2条回答", and an empty list shows "暂无回答".
        holder.tv_count.setText(count == 0 ? "暂无回答" : "共有" + count + "条回答");

        // A new listener is set on each bind, so a recycled row opens the question it now shows,
        // not the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // AnswerQuestionDetailAty loads the question by the "id" extra.
                bundle.putString("id", getItem(position).get("id"));
                aty.startActivity(AnswerQuestionDetailAty.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.tv_count)
        private TextView tv_count;
    }

}
