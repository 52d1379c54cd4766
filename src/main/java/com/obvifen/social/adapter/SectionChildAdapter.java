/*
 * Lists the teaching points of one syllabus section by name and, when a host activity is known,
 * opens MaterialContentAty at the tapped point. The parent sets type, the point rows and the
 * chapter's section ids together through notifyDataSetChanged. The click reads these at tap time,
 * adds the book name and id from the host's user info, and copies sectionIds into the bundle.
 */
package com.obvifen.social.adapter;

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
import com.obvifen.social.app.Constants;
import com.obvifen.social.study.MaterialContentAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考纲 知识点: the points under one section. A tap opens the section's text at that point.
 */
public class SectionChildAdapter extends BaseAdapter {
    /**
     * Null when the parent SectionAdapter was built from a fragment; rows then open nothing. Views
     * are inflated from the parent's context, so they do not need it.
     */
    private BaseAty aty;
    private int type;
    private List<Map<String, String>> list;
    private List<String> sectionIds;

    public SectionChildAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * Rows are teaching points ("teachingId", "name") carrying their section's "sectionId".
     * sectionIds holds every section of the chapter, for paging in the reader.
     */
    public void notifyDataSetChanged(int type, List<Map<String, String>> list, List<String> sectionIds) {
        this.type = type;
        this.list = list;
        // Kept by reference until a tap copies it into the launch bundle.
        this.sectionIds = sectionIds;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the parent's context because this adapter may have no activity of its
            // own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_child, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(getItem(position).get("name"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops before any use of aty, since the launch needs its user info and
                // startActivity.
                if (aty == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("holderType", -1);
                bundle.putString("title", aty.getUserInfo().get("bookName"));
                // Each point carries its own sectionId, so points from different sections can
                // share this list.
                bundle.putString("sectionId", getItem(position).get("sectionId"));
                bundle.putString("bookId", aty.getUserInfo().get("bookId"));
                bundle.putString("thinkPointName", getItem(position).get("name"));
                // sectionIds must be non-null when a row is tapped, because copying null into an
                // ArrayList throws; the copy puts a Serializable list in the bundle whatever list
                // type was passed.
                bundle.putSerializable("sectionIds", new ArrayList<String>(sectionIds));
                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                bundle.putBoolean("isRead", false);
                aty.startActivity(MaterialContentAty.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
