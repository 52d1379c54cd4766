/*
 * Lists questions by their questionTitle and opens AnswerQuestionDetailAty for a tapped one. The
 * caller swaps the whole row list through notifyDataSetChanged, which keeps its reference. getView
 * recycles rows through a tagged ViewHolder and binds a fresh click listener that reads the row's
 * id at tap time.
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
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.study.AnswerQuestionDetailAty;

import java.util.List;
import java.util.Map;

/**
 * 智能解答: question titles, for the search results and for the question list. A tap opens the
 * question with its answers.
 */
public class SmartAnswerAdapter extends BaseAdapter {
    private BaseAty aty;
    /**
     * Held by reference; null before the first list or after a clear, when getCount reports zero
     * rows.
     */
    private List<Map<String, String>> list;
    private Context context;

    public SmartAnswerAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * A null list clears the rows, as when the search text is emptied.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View view, ViewGroup group) {
        // v ends as either the recycled view or a new one carrying its holder in the tag.
        View v = null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_smart_answer, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_name.setText(getItem(position).get("questionTitle"));
        // Bound again each time so a recycled row opens the question it now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // AnswerQuestionDetailAty loads the question by the "id" extra.
                bundle.putString("id", getItem(position).get("id"));
                aty.startActivity(AnswerQuestionDetailAty.class, bundle);
            }
        });
        return v;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
