/*
 * Lists hot discussion topics inside a fragment. Each row shows the title, the content of the
 * first post parsed from the "communityPosts" JSON or the placeholder "无回帖信息", and the date it was
 * added. Tapping "more" opens DiscussDetailAty with the row's whole map.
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
import com.android.json.JsonParser;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.community.DiscussDetailAty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区-热门讨论
 */
public class CommunityDiscussAdapter extends BaseAdapter {
    private BaseFgt fgt;
    private Context context;
    private List<Map<String, String>> list;

    public CommunityDiscussAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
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
            view = LayoutInflater.from(context).inflate(R.layout.item_community_discuss, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        holder.tv_title.setText(getItem(position).get("comTitle"));
        holder.tv_answer.setText(getItem(position).get("comTitle"));
        String count = getItem(position).get("comReply");
        // The literal text "null" marks a topic with no posts, and an empty array shows the same
        // placeholder; every row must carry this key, because a null value would throw.
        if (!getItem(position).get("communityPosts").equals("null")) {
            // Only the first post in the array is shown as the row's preview.
            List<Map<String, String>> list = JsonParser.parseJSONArray(getItem(position).get("communityPosts"));
            if (ListUtils.getSize(list) != 0)
                holder.tv_answer.setText(list.get(0).get("postContent"));
            else holder.tv_answer.setText("无回帖信息");
        } else holder.tv_answer.setText("无回帖信息");
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("comAddtime")));
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The cast lets the map travel as a Serializable extra, so each row must be a
                // HashMap; any other Map type throws ClassCastException.
                bundle.putSerializable("postInfo", (HashMap<String, String>) getItem(position));
                fgt.startActivity(DiscussDetailAty.class, bundle);
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_answer)
        private TextView tv_answer;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_more)
        private TextView tv_more;
        @ViewInject(R.id.view_divider)
        private View view_divider;
    }
}
