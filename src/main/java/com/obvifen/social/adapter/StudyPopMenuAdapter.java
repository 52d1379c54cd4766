/*
 * Lists books for a popup menu, with one text row per map showing its "bookName". The adapter
 * holds the list as given and has no selection or click handling of its own.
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

public class StudyPopMenuAdapter extends BaseAdapter {
    private List<Map<String, String>> list;
    private Context context;

    public StudyPopMenuAdapter(Context context, List<Map<String, String>> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and injected only when it is new; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_study_menu, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> item = getItem(position);
        // A map without "bookName" gives null here, which the TextView shows as empty text.
        holder.tv_name.setText(item.get("bookName"));

        return convertView;
    }


    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
