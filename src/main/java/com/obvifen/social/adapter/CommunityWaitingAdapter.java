/*
 * Lists posts waiting for a teacher's reply, each with title, content and date, and opens
 * DiscussDetailAty for the tapped post. The host fragment passes rows in through
 * notifyDataSetChanged(list), and getView binds each row's map. One click listener is set on both
 * the whole row and its reply button, so either tap leads to the same post.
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
import com.obvifen.social.community.DiscussDetailAty;

import java.util.List;
import java.util.Map;

/**
 * 社区-待回复 (teacher): posts no teacher has answered yet. A tap opens the discussion so the
 * teacher can reply there.
 */
public class CommunityWaitingAdapter extends BaseAdapter {
    private BaseFgt fgt;
    private Context context;
    private List<Map<String, String>> list;

    public CommunityWaitingAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        // getContext() is read only once, here, and inflating uses this context, so the fragment
        // must be attached when the adapter is built.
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

    /**
     * position is final because the click listeners capture it.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_community_waiting, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        holder.tv_title.setText(getItem(position).get("comTitle"));
        String content = getItem(position).get("comContent");
        // A missing content and the literal text "null" both show as empty.
        holder.tv_content.setText(content == null || content.equals("null") ? "" : content);
        // "comAddtime" is a timestamp string handed to DateUtils.parseFromTimestamp.
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("comAddtime")));
        // One listener object serves both views, so the row and the reply button can never open
        // different posts.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // DiscussDetailAty loads the post by "comId" and replies to it.
                bundle.putString("comId", getItem(position).get("comId"));
                fgt.startActivity(DiscussDetailAty.class, bundle);
            }
        };
        view.setOnClickListener(listener);
        // A view with its own listener handles its own taps instead of passing them to the row,
        // which is why the reply button needs the same listener.
        holder.tv_reply.setOnClickListener(listener);
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_reply)
        private TextView tv_reply;
    }
}
