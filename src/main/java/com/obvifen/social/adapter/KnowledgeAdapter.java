/*
 * Shows a list of knowledge entries by their "name" values and reports taps on a row to an
 * OnKnowledgeClickListener. Entries arrive through notifyDataSetChanged(list), which replaces the
 * list and redraws. A tap sends the listener the adapter's current list and the tapped position,
 * leaving the listener to decide what to open.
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
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnKnowledgeClickListener;

import java.util.List;
import java.util.Map;

public class KnowledgeAdapter extends BaseAdapter {
    private BaseAty aty;
    private List<Map<String, String>> list;
    private Context context;
    /**
     * May be null; taps are then ignored.
     */
    private OnKnowledgeClickListener listener;

    public KnowledgeAdapter(BaseAty aty,OnKnowledgeClickListener listener) {
        this.aty = aty;
        this.context = aty;
        this.listener=listener;
    }

    /**
     * Stores the given list by reference. Taps hand this same list object to the listener.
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
        View v = null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_knowledge, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_name.setText(getItem(position).get("name"));
        // The listener is set on the whole row and replaced on each binding, so a recycled row
        // reports its current position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // Reads the list field when the tap happens, so a tap after a list replacement
                    // pairs the new list with this row's position.
                    listener.onKnowledgeClick(list,position);
                }
            }
        });
        return v;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
