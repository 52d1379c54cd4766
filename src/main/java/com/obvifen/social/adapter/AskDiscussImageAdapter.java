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
 * 智能解答-我要提问-图片
 */
public class AskDiscussImageAdapter extends BaseAdapter {
    /**
     * The list is the caller's own list; deleting a tile removes it there too.
     */
    private Context context;
    private BaseAty aty;
    private List<Map<String, String>> list;

    public AskDiscussImageAdapter(BaseAty aty) {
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
        // The value "add" marks the add-image tile, which the host's item click turns into the
        // image picker. Any other value is an uploaded image's full URL.
        String img = getItem(position).get("img");
        if (img.equals("add")) {
            // The add tile cannot be deleted, so its delete icon stays hidden.
            holder.iv_delete.setVisibility(View.INVISIBLE);
            Glide.with(context).load(R.mipmap.ic_add_img).into(holder.iv_img);
        } else {
            holder.iv_delete.setVisibility(View.VISIBLE);
            Glide.with(context).load(img).into(holder.iv_img);
        }
        ViewHolder finalHolder = holder;
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.iv_delete.getVisibility() == View.VISIBLE) {
                    // Removing from the shared list also drops the image from what is published.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
        @ViewInject(R.id.iv_delete)
        private ImageView iv_delete;
    }
}
