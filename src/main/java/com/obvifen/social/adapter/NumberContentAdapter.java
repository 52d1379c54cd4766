/*
 * Shows a question catalog inside a popup: each row names a chapter, a section and the teaching
 * title. A tap closes the popup and reports the chosen section to a listener. Alongside the rows
 * the adapter keeps sectionIds, the sectionId of every row in list order, rebuilt whenever the
 * list is replaced. The whole sectionIds list is passed with each tap, so the listener can place
 * the choice among all sections.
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
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnSectionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***************************************************************
 * 类描述：题目目录<br>
 */
public class NumberContentAdapter extends BaseAdapter {
    private BaseAty aty;
    private Context context;
    
    private List<Map<String, String>> list;
    /**
     * Parallel to list: index i holds list.get(i).get("sectionId"), e.g. three rows with ids 11,
     * 12 and 13 give [11, 12, 13].
     */
    private List<String> sectionIds;
    private PopupWindow popWindow;
    private OnSectionClickListener listener;
    
    /**
     * The list given here is shown, and sectionIds is built from it as notifyDataSetChanged(list)
     * does.
     */
    public NumberContentAdapter(BaseAty aty, List<Map<String, String>> list, OnSectionClickListener listener, PopupWindow popupWindow) {
        this.aty = aty;
        this.context = aty;
        // Runs before popWindow and listener are assigned; neither is read until a row is tapped.
        notifyDataSetChanged(list);
        this.popWindow = popupWindow;
        this.listener = listener;
    }
    
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        
        sectionIds = new ArrayList<>();
        
        for (int i = 0; i < ListUtils.getSize(list); i++) {
            sectionIds.add(list.get(i).get("sectionId"));
        }
        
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_number_content, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String chapterName = getItem(position).get("chapterName");
        String sectionName = getItem(position).get("sectionName");
        
        // Keeps only the text before the first space of each name: chapter "第一章 总论" and section
        // "第一节 概述" show as "第一章 、 第一节". Both names must be present, since split is called on them
        // directly.
        String[] chapterAry = chapterName.split(" ");
        String[] sectionAry = sectionName.split(" ");
        
        
        holder.tv_chapter.setText(chapterAry[0] + " 、 " + sectionAry[0]);
        holder.tv_section.setText(getItem(position).get("teachingName"));
        
        final String sectionId = getItem(position).get("sectionId");
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing at all, and the popup stays open.
                if (listener != null) {
                    popWindow.dismiss();
                    Map<String, String> map = new HashMap<>();
                    map.put("sectionId", sectionId);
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
