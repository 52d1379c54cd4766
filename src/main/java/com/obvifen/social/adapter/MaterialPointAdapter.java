/*
 * Turns the teaching rows of one section into a list of knowledge-point names and opens the
 * section text for the tapped point. notifyDataSetChanged builds its own list of one-entry maps
 * keyed "name", so the caller's list is never kept. getView shows that name. The click copies it,
 * with book data from the host's user info and the sectionId extra of the host's intent, into the
 * launch bundle for MaterialContentAty.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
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
import com.obvifen.social.study.MaterialContentAty;
import com.obvifen.social.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text list of the knowledge points of one section. A tap opens the section's text filtered to
 * that point.
 */
public class MaterialPointAdapter extends BaseAdapter {
    private BaseAty aty;
    /**
     * Owned by this adapter: each map holds only a "name" key whose value has its tags already
     * removed.
     */
    private List<Map<String, String>> list;
    private Context context;

    public MaterialPointAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * Builds one row per point from the teaching rows, with the same rule as the knowledge tab of
     * MaterialContentAty: teachingName when teachingPoint2 is "0", else teachingName2. Blank or
     * "null" names are skipped and tags are stripped.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        // A new list each time, so a refresh replaces the old points instead of adding to them; a
        // null or empty input gives zero rows.
        this.list = new ArrayList<>();
        for (int i = 0; i < ListUtils.getSize(list); i++) {
            Map<String, String> scMap = list.get(i);
            // Example: teachingPoint2 "0" with teachingName "A" gives "A"; teachingPoint2 "1", or
            // a missing teachingPoint2, takes teachingName2 instead.
            String name = "0".equals(scMap.get("teachingPoint2")) ? scMap.get("teachingName") : scMap.get("teachingName2");
            if (TextUtils.isEmpty(name) || name.equals("null")) {
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("name", HtmlUtils.deleteTag(name));
            this.list.add(map);
        }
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
        // v ends as the row to return: the recycled view when one is given, else a new one
        // carrying its ViewHolder in the tag.
        View v = null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_material_point, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_name.setText(getItem(position).get("name"));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The points all belong to the section the screen was opened for.
                Bundle bundle = new Bundle();
                // The same holderType -1 that SectionChildAdapter sends when a point is opened
                // from the book.
                bundle.putInt("holderType", -1);
                bundle.putString("title", aty.getUserInfo().get("bookName"));
                // Taken from the host's own launch intent, so the host must have been started with
                // a sectionId extra; otherwise null is sent.
                bundle.putString("sectionId", aty.getIntent().getStringExtra("sectionId"));
                // thinkPointName is the tag-stripped name shown in the row, not the raw teaching
                // text.
                bundle.putString("thinkPointName", getItem(position).get("name"));
                bundle.putString("bookId", aty.getUserInfo().get("bookId"));
                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                bundle.putBoolean("isRead", false);
                aty.startActivity(MaterialContentAty.class, bundle);
            }
        });
        return v;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
