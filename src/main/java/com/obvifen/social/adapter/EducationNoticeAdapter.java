/*
 * Lists the latest notices with title and date and opens NoticeDetailAty for the tapped one. The
 * host fragment feeds rows through notifyDataSetChanged(list), which swaps the list reference and
 * redraws. Each bind reads the row's map and sets a fresh click listener that captures the row's
 * position.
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
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.mine.NoticeDetailAty;

import java.util.List;
import java.util.Map;

/*******************************************
 * 类描述：继续教育-最新公告列表适配器<br>
 */
public class EducationNoticeAdapter extends BaseAdapter {
    private BaseFgt fgt;
    private Context context;

    private List<Map<String, String>> list;

    /**
     * The context comes from the fragment, so the fragment must be attached at construction.
     */
    public EducationNoticeAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

    /**
     * The list is kept by reference, not copied; later changes to it show after the next redraw.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count always follows the last list handed in.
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_education_notice, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title comes from "postTitle" and the date from "createTime".
        holder.tv_name.setText(getItem(position).get("postTitle"));
        // The raw "createTime" value goes straight to DateUtils.parseFromTimestamp, and whatever
        // it returns is shown.
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("createTime")));

        // A fresh listener on each bind keeps a recycled row pointing at the notice it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // NoticeDetailAty receives the notice id under the "id" key.
                bundle.putString("id", getItem(position).get("id"));
                fgt.startActivity(NoticeDetailAty.class, bundle);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
    }

}
