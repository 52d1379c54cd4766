/*
 * Lists answer notes for a question screen: each row shows a note's text, author name and time,
 * read from string maps handed in through notifyDataSetChanged(list). Rows are display only and
 * have no click handling.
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
import com.obvifen.social.study.DoTopicFgt;

import java.util.List;
import java.util.Map;

/***************************************************************
 * 类描述：答题笔记<br>
 */
public class NotesAdapter extends BaseAdapter {
    private DoTopicFgt fgt;
    private Context context;
    
    private List<Map<String, String>> list;
    
    /**
     * The context comes from the DoTopicFgt, so the fragment must already be attached when the
     * adapter is built.
     */
    public NotesAdapter(DoTopicFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }
    
    /**
     * Stores the given list reference and redraws; no copy is made, so later changes to that same
     * list appear on the next redraw.
     */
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_note, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads postContent, postUserName and postAddtime from the row's map; the timestamp string
        // is formatted by DateUtils.parseFromTimestamp.
        holder.tv_note.setText(getItem(position).get("postContent"));
        holder.tv_user.setText(getItem(position).get("postUserName"));
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("postAddtime")));
        return convertView;
    }
    
    private class ViewHolder {
        @ViewInject(R.id.tv_note)
        private TextView tv_note;
        @ViewInject(R.id.tv_user)
        private TextView tv_user;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
    }
    
}
