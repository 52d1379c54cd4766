/*
 * Shows a list of images, one per row, by loading each entry's "postImg" value with Glide into the
 * row's ImageView. Entries arrive through notifyDataSetChanged(list), which replaces the list and
 * redraws. Either constructor only sets the context used for inflating and loading. The fragment
 * constructor leaves aty unset, and the activity constructor leaves fgt unset.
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
import com.obvifen.social.study.StudyFgt;

import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
    private BaseAty aty;
    private StudyFgt fgt;
    private List<Map<String, String>> list;
    private Context context;

    public ImageAdapter(StudyFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

    public ImageAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * Stores the given list by reference; until this is called, the list is null.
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
    public View getView(final int position, View view, ViewGroup group) {
        View v = null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_image, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        // Loads on every binding, including bindings of recycled views, so a reused ImageView is
        // pointed at the current row's image.
        Glide.with(context).load(getItem(position).get("postImg")).into(holder.iv_img);
        return v;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
    }
}
