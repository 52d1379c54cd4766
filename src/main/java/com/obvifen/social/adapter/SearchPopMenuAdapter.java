/*
 * Shows a list of string maps as single-text rows, each showing the map's "bookName" value. The
 * list is given at construction and kept by reference. Recycled views reuse a holder stored in
 * their tag.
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

import java.util.List;
import java.util.Map;

/**
 * 搜索列表
 */
public class SearchPopMenuAdapter extends BaseAdapter{

    private List<Map<String, String>> list; //教材列表
    private Context context;

    //============================构造函数===========================

    public SearchPopMenuAdapter(Context context, List<Map<String, String >> list) {
        // Kept by reference, so the caller's later edits to the list show up after the next
        // notifyDataSetChanged().
        this.list = list;
        this.context = context;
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
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and injected only when no recycled view is offered; otherwise the
        // holder is read back from the tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_pop_search_menu, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = getItem(position);
        holder.tv_name.setText(map.get("bookName"));
        return convertView;
    }

    private class ViewHolder {

        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }

}
