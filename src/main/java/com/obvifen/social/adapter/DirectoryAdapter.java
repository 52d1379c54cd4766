/*
 * Turns the book's chapter list into one flat list of chapter headings and their section rows for
 * a popup, and reports which section was chosen. The constructor does all the building: it walks
 * the chapters once, adds a heading map and then each parsed section, and collects every sectionId
 * in order. getView shows either the heading or the section text depending on isEnabled. A section
 * tap dismisses the popup and hands the listener that section's id plus the full id list.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnSectionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***************************************************************
 * 类描述：教材目录<br>
 * The chapters of the book, each followed by its sections, as one flat list. Chapter rows are
 * headings only; a section tap closes the popup and reports that section.
 */
public class DirectoryAdapter extends BaseAdapter {
    private BaseAty aty;
    private Context context;

    /**
     * Kept as given; after construction only rows and sectionIds are read.
     */
    private List<Map<String, String>> list;
    /**
     * One map per row: a chapter row holds only "chapterName", a section row holds its section
     * fields ("sectionId", "sectionName", ...).
     */
    private List<Map<String, String>> rows;
    private List<String> sectionIds;
    private PopupWindow popWindow;
    private OnSectionClickListener listener;

    /**
     * The directory is built here once, since the popup never refreshes it. sectionIds holds every
     * section of the book in reading order.
     */
    public DirectoryAdapter(BaseAty aty, List<Map<String, String>> list, OnSectionClickListener listener, PopupWindow popupWindow) {
        this.aty = aty;
        this.context = aty;
        this.list = list;
        this.popWindow = popupWindow;
        this.listener = listener;

        rows = new ArrayList<>();
        sectionIds = new ArrayList<>();
        // For example, chapter A with sections s1 and s2, followed by chapter B with none, gives
        // rows A, s1, s2, B and sectionIds s1, s2.
        for (int i = 0; i < ListUtils.getSize(list); i++) {
            Map<String, String> chapter = new HashMap<>();
            // A new map holds just the name, so the heading row has no "sectionId" key and
            // isEnabled reports it as a heading.
            chapter.put("chapterName", list.get(i).get("chapterName"));
            rows.add(chapter);
            // "sections" is a JSON array string, or "null" for a chapter without sections, which
            // parses to an empty list.
            List<Map<String, String>> sections = JsonParser.parseJSONArray(list.get(i).get("sections"));
            for (int j = 0; j < ListUtils.getSize(sections); j++) {
                // The parsed section map itself is added, so every field of the section stays on
                // its row.
                rows.add(sections.get(j));
                sectionIds.add(sections.get(j).get("sectionId"));
            }
        }
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(this.rows);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled row by row.
        return false;
    }

    /**
     * Chapter rows are headings and cannot be chosen.
     */
    @Override
    public boolean isEnabled(int position) {
        // A section map that lacks a "sectionId" key is also shown and treated as a heading.
        return getItem(position).containsKey("sectionId");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_directory, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both text views are toggled on every bind, because a recycled view may last have been
        // the other kind of row.
        if (!isEnabled(position)) {
            holder.tv_chapter.setVisibility(View.VISIBLE);
            holder.tv_section.setVisibility(View.GONE);
            holder.tv_chapter.setText(getItem(position).get("chapterName"));
            // A recycled section row must not keep its listener on a heading.
            convertView.setOnClickListener(null);
            return convertView;
        }
        holder.tv_chapter.setVisibility(View.GONE);
        holder.tv_section.setVisibility(View.VISIBLE);
        holder.tv_section.setText(getItem(position).get("sectionName"));

        // Captured at bind time, so the click reports the section this row was bound to.
        final String sectionId = getItem(position).get("sectionId");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing and the popup stays open.
                if (listener != null) {
                    // The popup is dismissed before the listener runs.
                    popWindow.dismiss();
                    // Only the id is passed, in a fresh map rather than the row's own map.
                    Map<String, String> map = new HashMap<>();
                    map.put("sectionId", sectionId);
                    // The whole id list goes along with it, in the reading order built in the
                    // constructor.
                    listener.onSectionClickListener(map, sectionIds);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_chapter)
        private TextView tv_chapter;
        @ViewInject(R.id.tv_section)
        private TextView tv_section;
    }

}
