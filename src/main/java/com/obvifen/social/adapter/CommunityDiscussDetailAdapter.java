/*
 * Binds the replies in a discussion's detail screen for an activity: the post text, the post date,
 * and an image that Glide loads from a fixed host joined with the post's "postImg" path.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.bumptech.glide.Glide;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

/**
 * 社区-热门讨论-热门讨论详情
 */
public class CommunityDiscussDetailAdapter extends BaseAdapter {
    private BaseAty aty;
    private Context context;
    private List<Map<String, String>> list;

    public CommunityDiscussDetailAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_community_discuss_detail, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        holder.tv_answer.setText(getItem(position).get("postContent"));
        // The URL is built by string concatenation, so a row without "postImg" yields the host
        // followed by the text "null".
        Glide.with(context).load("https://test.example/" + getItem(position).get("postImg")).into(holder.iv_img);
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("postAddtime")));
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_answer)
        private TextView tv_answer;
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
    }
}
