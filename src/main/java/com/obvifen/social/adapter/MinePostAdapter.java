/*
 * Shows the user's own forum posts in one of two list styles, chosen by the type passed with each
 * data set: latest replies or publish history. The host screen calls notifyDataSetChanged(type,
 * list) with rows as string maps, and getView picks a layout and the keys to show from that type.
 * Tapping a row opens DiscussDetailAty with the discussion id under comId. The delete label sends
 * a delete request through a Community instance, passing whichever host, fragment or activity, was
 * given to the constructor.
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
import com.obvifen.social.api.Community;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.community.DiscussDetailAty;

import java.util.List;
import java.util.Map;

/***************************************************************
 * 类描述：帖子模块列表适配器<br>
 */
public class MinePostAdapter extends BaseAdapter {
    /**
     * Only one of aty and fgt is set, by whichever constructor ran; both click handlers test fgt
     * first and fall back to aty.
     */
    private BaseAty aty;
    private BaseFgt fgt;
    private Context context;
    
    private List<Map<String, String>> list;
    private Community community;
    
    /**
     * Holds Constants.POST_LATEST_REPLY or Constants.POST_PUBLISH_HISTORY, and decides both the
     * row layout and which map keys are read.
     */
    private int type;
    
    /**
     * Both constructors create the Community instance.
     */
    public MinePostAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
        
        community = new Community();
    }
    
    public MinePostAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
        community = new Community();
    }
    
    /**
     * Type and list are replaced together because getView reads both; until this is first called
     * the list field is null.
     */
    public void notifyDataSetChanged(int type, List<Map<String, String>> list) {
        this.type = type;
        this.list = list;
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
            // The layout is picked only when a row is first inflated; a recycled convertView keeps
            // the layout it was built with.
            if(type == Constants.POST_LATEST_REPLY) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_mine_post, parent, false);
            }else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_mine_post_new, parent, false);
            }
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Stays null if type matches neither case, and then no text is set and the row opens the
        // detail screen with a null id.
        String id = null;
        switch (type) {
            case Constants.POST_LATEST_REPLY:
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_name.setText(getItem(position).get("postContent"));
                holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("postAddtime")));
                // Shows an empty string when postComTitle is missing or holds the literal text
                // "null"; any other value is shown as it is.
                holder.tv_chapter_section.setText(getItem(position).get("postComTitle") == null || getItem(position).get("postComTitle").equals("null") ? "" : getItem(position).get("postComTitle"));
                id = getItem(position).get("postComId");
                break;
            case Constants.POST_PUBLISH_HISTORY:
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_name.setText(getItem(position).get("comTitle"));
                holder.tv_content.setText(getItem(position).get("comContent"));
                holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("postAddtime")));
                // Builds the answer count line, e.g. communityPostsNum "5" gives 共有5条答案.
                holder.tv_chapter_section.setText("共有"+getItem(position).get("communityPostsNum")+"条答案");
                id = getItem(position).get("comId");
                break;
        }
        if(type == Constants.POST_LATEST_REPLY) {
            String postUser = getItem(position).get("postUser");
        }
        
        // Copied to a final local so the anonymous click listeners can capture it.
        final String finalId = id;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("comId", finalId);
                if (fgt != null) {
                    fgt.startActivity(DiscussDetailAty.class, bundle);
                } else {
                    aty.startActivity(DiscussDetailAty.class, bundle);
                }
            }
        });
        // 删除：回复按 postId，发布按 comId；MinePostFgt 收到结果后刷新
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply case reads postId from the list at the moment of the tap, while the
                // publish case uses the comId captured when the row was bound.
                if (type == Constants.POST_LATEST_REPLY) {
                    community.delCommunityPost(getItem(position).get("postId"), fgt != null ? fgt : aty);
                } else {
                    community.delCommunity(finalId, fgt != null ? fgt : aty);
                }
            }
        });
        return convertView;
    }
    
    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_chapter_section)
        private TextView tv_chapter_section;
        @ViewInject(R.id.tv_delete)
        private TextView tv_delete;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.v_line)
        private View v_line;
    }
    
}
