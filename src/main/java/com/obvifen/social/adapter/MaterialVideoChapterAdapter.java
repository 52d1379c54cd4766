/*
 * Lists course videos with chapter headings and watch progress, and starts MaterialContentAty to
 * play a tapped one. The caller sets type, holderType and the rows in one notifyDataSetChanged
 * call. getView needs the rows of a chapter to sit next to each other, since it compares each
 * row's chapterName only with the row above. learnedTime normalises the progress string once per
 * bind, and that same value both picks the row's label and is sent to the player.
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

import java.util.List;
import java.util.Map;

/**
 * 继续教育-视频教材列表. One row per video, grouped by chapter: the chapter name heads the first
 * video of each chapter. A tap plays the video in MaterialContentAty from where it was left.
 */
public class MaterialVideoChapterAdapter extends BaseAdapter {
    private BaseAty aty;
    private Context context;

    /**
     * holderType is read at click time, so a tap sends the value from the latest
     * notifyDataSetChanged.
     */
    private int type, holderType;
    private List<Map<String, String>> list;

    public MaterialVideoChapterAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * Rows carry "videoId", "videoUrl", "chapterName", "sectionName" and "learnedTimeStr"
     * ("HH:mm:ss" watched so far). holderType is handed on to MaterialContentAty.
     */
    public void notifyDataSetChanged(int type, int holderType, List<Map<String, String>> list) {
        this.type = type;
        this.holderType = holderType;
        // Kept by reference; getView reads neighbouring rows from it, so its order decides where
        // headings appear.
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_material_video_chapter, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        String chapterName = getItem(position).get("chapterName");
        // The chapter heading shows only where the chapter changes from the row above.
        boolean isFirstOfChapter = position == 0 || !TextUtils.equals(chapterName, getItem(position - 1).get("chapterName"));
        // Visibility is set on every bind because a recycled view keeps its last state; GONE lets
        // a row without a heading take no space for it.
        holder.tv_chapter.setVisibility(isFirstOfChapter ? View.VISIBLE : View.GONE);
        holder.tv_chapter.setText(chapterName);
        holder.tv_section.setText(getItem(position).get("sectionName"));
        // Final so the click listener sends the exact string that chose the label.
        final String learnedTimeStr = learnedTime(position);
        // Example: "" or "00:00:00" shows 未学习, while "00:12:05" shows 已学至 00:12:05.
        holder.tv_time.setText(TextUtils.isEmpty(learnedTimeStr) || learnedTimeStr.equals("00:00:00") ? "未学习" : "已学至 " + learnedTimeStr);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MaterialContentAty plays videoUrl with holderType 17, resumes at learnedTimeStr and
                // reports watch time for videoId.
                Bundle bundle = new Bundle();
                bundle.putInt("holderType", holderType);
                bundle.putInt("type", Constants.MATERIAL_VIDEO);
                bundle.putString("title", getItem(position).get("sectionName"));
                bundle.putString("videoUrl", getItem(position).get("videoUrl"));
                bundle.putString("videoId", getItem(position).get("videoId"));
                bundle.putString("learnedTimeStr", learnedTimeStr);
                bundle.putString("chapterName", getItem(position).get("chapterName"));
                bundle.putString("sectionName", getItem(position).get("sectionName"));
                bundle.putBoolean("isRead", false);
                aty.startActivity(MaterialContentAty.class, bundle);
            }
        });
        return view;
    }

    /**
     * The watched time, or "" when there is none: the player parses any other text as HH:mm:ss.
     */
    private String learnedTime(int position) {
        String learnedTimeStr = getItem(position).get("learnedTimeStr");
        // Example: a missing key and the text "null" both become "", while a value such as
        // "01:02:03" passes through unchanged.
        return learnedTimeStr == null || learnedTimeStr.equals("null") ? "" : learnedTimeStr;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_chapter)
        private TextView tv_chapter;
        @ViewInject(R.id.tv_section)
        private TextView tv_section;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
    }
}
