/*
 * Shows the images picked for an answer. A row whose "img" is "add" is a placeholder that shows
 * the add icon and hides its delete button; any other row loads its "img" with Glide and can
 * delete itself. imageCount counts the rows that are not placeholders, and clearAdd takes
 * placeholder rows out of the list without redrawing.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.bumptech.glide.Glide;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;

import java.util.List;
import java.util.Map;

/**
 * 社区-热门讨论-回答
 */
public class CommunityDiscussImageAdapter extends BaseAdapter {
    private Context context;
    private BaseAty aty;
    private List<Map<String, String>> list;

    public CommunityDiscussImageAdapter(BaseAty aty) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_ask_image, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        String img = getItem(position).get("img");
        // "add" marks the placeholder row; every row must have a non-null "img", because equals is
        // called on it.
        if (img.equals("add")) {
            holder.iv_delete.setVisibility(View.INVISIBLE);
            Glide.with(context).load(R.mipmap.ic_add_img).into(holder.iv_img);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
            Glide.with(context).load(img).into(holder.iv_img);
        }
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check limits deletion to image rows, whose delete button is the
                // only one made VISIBLE.
                if (holder.iv_delete.getVisibility() == View.VISIBLE) {
                    // The list is the one passed to notifyDataSetChanged(list), so removing a row
                    // also shrinks the caller's list.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * For example, three picked images plus one placeholder give 3.
     */
    public int imageCount() {
        int count = 0;
        for (int i = 0; i < getCount(); i++) {
            if (!getItem(i).get("img").equals("add"))
                count++;
        }
        return count;
    }

    /**
     * Nothing is redrawn here; the caller has to call notifyDataSetChanged for the view to show
     * the change.
     */
    public void clearAdd() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).get("img").equals("add"))
                list.remove(i);
        }
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.iv_delete)
        private ImageView iv_delete;
    }
}
