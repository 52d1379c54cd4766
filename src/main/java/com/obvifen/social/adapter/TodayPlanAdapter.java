/*
 * Shows today's study plan rows, where each map gives a teaching point, a chapter name, a learned
 * flag and a sectionId. The list starts unset and is supplied through notifyDataSetChanged(List),
 * which stores it and refreshes the list view. Tapping a row opens MaterialContentAty for that one
 * section, with the title and bookId taken from the fragment's user info rather than from the row.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.study.MaterialContentAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodayPlanAdapter extends BaseAdapter {
    private BaseFgt fgt;
    private List<Map<String, String>> list;
    private Context context;

    public TodayPlanAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        context = fgt.getContext();
    }

    /**
     * Replaces the held list and redraws. The new list is kept by reference, so later changes to
     * it show on the next refresh.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_review_plan_child, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbering is 1-based: position 0 shows "1" and position 4 shows "5".
        holder.tv_index.setText(position + 1 + "");
        holder.tv_point.setText(getItem(position).get("teachingName"));
        holder.tv_chapter.setText(getItem(position).get("chapterName"));

        String isLearned = getItem(position).get("isLearned");
        // Only the exact string "1" shows the studied icon; "0" or any other text shows the
        // unstudied one.
        holder.iv_state.setImageResource(isLearned.equals("1") ? R.drawable.ic_selection_studied : R.drawable.ic_selection_unstudied);
        // The listener is replaced on each bind and captures this bind's final position, so a
        // recycled row opens the section of its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sectionId = getItem(position).get("sectionId");
                Bundle bundle = new Bundle();
                bundle.putString("title", fgt.getUserInfo().get("bookName"));
                bundle.putString("sectionId", sectionId);
                bundle.putString("bookId", fgt.getUserInfo().get("bookId"));
                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                // sectionIds holds just this one id and is sent as a Serializable ArrayList
                // alongside the plain sectionId.
                ArrayList<String> sectionIds = new ArrayList<>();
                sectionIds.add(sectionId);
                bundle.putSerializable("sectionIds", sectionIds);
                fgt.startActivity(MaterialContentAty.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_index)
        private TextView tv_index;
        @ViewInject(R.id.tv_section)
        private TextView tv_section;
        @ViewInject(R.id.tv_chapter)
        private TextView tv_chapter;
        @ViewInject(R.id.tv_point)
        private TextView tv_point;
        @ViewInject(R.id.iv_state)
        private ImageView iv_state;
        @ViewInject(R.id.view_underline)
        private View view_underline;
    }
}
