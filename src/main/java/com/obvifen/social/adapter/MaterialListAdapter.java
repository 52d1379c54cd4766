/*
 * Shows a flat list of textbook sections, each row giving chapterName and sectionName from its
 * map, and launches MaterialContentAty for a tapped section. The caller hands in the list type and
 * the rows together through notifyDataSetChanged. The type is kept in a field and later copied
 * into the launch bundle. Row views are recycled through a tagged ViewHolder filled by
 * ViewUtils.inject.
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
import com.obvifen.social.app.Constants;
import com.obvifen.social.study.MaterialContentAty;

import java.util.List;
import java.util.Map;

/**
 * 继续教育-图文教材列表. Each row shows a section with its chapter, and a tap opens that section's
 * text in MaterialContentAty as a certificate holder (holderType 18).
 */
public class MaterialListAdapter extends BaseAdapter {
    private Context context;

    private List<Map<String, String>> list;
    private BaseAty aty;
    /**
     * Zero until notifyDataSetChanged is first called; it is read at click time, so a tap sends
     * the type from the latest call.
     */
    private int type;

    public MaterialListAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * type is the list type (18) and is handed on as holderType. sectionIds is not needed here;
     * the caller passes null.
     */
    public void notifyDataSetChanged(int type, List<Map<String, String>> list, List<String> sectionIds) {
        this.type = type;
        // Stored by reference; changing the list elsewhere without calling notifyDataSetChanged
        // leaves the shown rows stale.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_material_list, viewGroup, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_chapter.setText(getItem(position).get("chapterName"));
        holder.tv_section.setText(getItem(position).get("sectionName"));
        // The listener is set again on every bind so a recycled view opens the section it now
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With holderType 18 MaterialContentAty loads the fine text of sectionId and shows
                // the chapter and section names given here.
                Bundle bundle = new Bundle();
                bundle.putInt("holderType", type);
                // Asks MaterialContentAty for text, as opposed to Constants.MATERIAL_VIDEO sent by
                // the video list.
                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                bundle.putString("title", "图文教材");
                // The row values are read when tapped; a row without one of these keys sends null
                // for it.
                bundle.putString("sectionId", getItem(position).get("sectionId"));
                bundle.putString("chapterName", getItem(position).get("chapterName"));
                bundle.putString("sectionName", getItem(position).get("sectionName"));
                bundle.putBoolean("isRead", false);
                aty.startActivity(MaterialContentAty.class, bundle);
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_chapter)
        private TextView tv_chapter;

        @ViewInject(R.id.tv_section)
        private TextView tv_section;
    }
}
