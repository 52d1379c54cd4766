/*
 * Pages the study menu: each page item is one list of menu maps, and each page shows a grid backed
 * by a new StudyClassifyMenuAdapter over that sublist. The same fragment and click listener are
 * shared by every page's adapter. Paging and recycling of page views are handled by BannerAdapter,
 * which receives the list of pages in the constructor.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.widget.BannerAdapter;
import com.obvifen.social.R;
import com.obvifen.social.listener.OnStudyItemClickListener;
import com.obvifen.social.study.StudyFgt;

import java.util.List;
import java.util.Map;

public class StudyClassifyMenuPagerAdapter extends BannerAdapter<List<Map<String, String>>> {
    private StudyFgt studyFgt;
    private OnStudyItemClickListener listener;

    public StudyClassifyMenuPagerAdapter(Context context, StudyFgt studyFgt, List<List<Map<String, String>>> list, OnStudyItemClickListener listener) {
        super(context);
        setItems(list);
        this.studyFgt = studyFgt;
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater, int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_study_menu_pager, container, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A fresh adapter is set on every bind, even on a recycled page view, so the grid always
        // shows the sublist for this position.
        holder.gv_menu.setAdapter(new StudyClassifyMenuAdapter(studyFgt,getItem(position), listener));
        // Swallow move events so the grid itself does not scroll inside the pager
        holder.gv_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE returns true; down and up events return false, so taps still
                // reach the grid cells.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });

        return convertView;
    }

    @Override
    public void onBindViewHolder(BannerAdapter<List<Map<String, String>>>.ViewHolder holder, int position) {

    }

    private class ViewHolder {
        @ViewInject(R.id.gv_menu)
        private GridView gv_menu;
    }
}
