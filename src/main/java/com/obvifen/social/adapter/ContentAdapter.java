/*
 * Lists the media entries of a section as an indented outline and tracks which one is playing. The
 * host loads rows with notifyDataSetChanged(list, type). getView indents and styles each row by
 * its level and colours the playing row. A tap on a playable row rewrites every row's "isClick"
 * flag in the shared maps, redraws, and then hands the list, position and type to the listener.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.obvifen.social.listener.OnMaterialContentItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * Media items of one section (video 17 or audio 19), indented by heading level. Tapping an item
 * that has a media address marks it as playing and forwards it to the listener.
 */
public class ContentAdapter extends BaseAdapter {
    private BaseAty aty;
    private List<Map<String, String>> list;
    private Context context;
    private OnMaterialContentItemClickListener listener;
    /**
     * Only stored and passed back to the listener; the adapter itself never branches on it.
     */
    private int type;

    /**
     * The listener may be null; clicks then only move the highlight.
     */
    public ContentAdapter(BaseAty aty, OnMaterialContentItemClickListener listener) {
        this.aty = aty;
        this.context = aty;
        this.listener = listener;
    }

    /**
     * Rows carry "name", "level" ("1"/"2"/"3"), "url" and "isClick" ("1" for the item playing).
     * type is the material type handed back to the listener.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list, int type) {
        this.list = list;
        this.type = type;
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
            v = LayoutInflater.from(context).inflate(R.layout.item_material_content, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_name.setText(getItem(position).get("name"));
        // Each level below the first is indented a further 16dp; level 1 is bold.
        String level = getItem(position).get("level");
        // An unknown or missing level falls to depth 0 and is drawn like a first-level heading.
        int depth = "3".equals(level) ? 2 : "2".equals(level) ? 1 : 0;
        float density = context.getResources().getDisplayMetrics().density;
        // The left padding is 12, 28 or 44 dp for depth 0, 1 or 2; at density 3, depth 2 gives 132
        // px. The top, right and bottom padding from the layout are kept.
        holder.tv_name.setPadding((int) ((12 + 16 * depth) * density), holder.tv_name.getPaddingTop(),
                holder.tv_name.getPaddingRight(), holder.tv_name.getPaddingBottom());
        holder.tv_name.setTypeface(null, depth == 0 ? Typeface.BOLD : Typeface.NORMAL);
        boolean isClick = "1".equals(getItem(position).get("isClick"));
        holder.tv_name.setTextColor(isClick ? Color.parseColor("#00A2A4") : Color.parseColor("#333333"));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A heading without media ("null" or empty url) has nothing to play.
                String url = getItem(position).get("url");
                if (TextUtils.isEmpty(url) || url.equals("null")) {
                    return;
                }
                // Exactly one row ends up with "1". Because the maps are the caller's own, the
                // caller sees the new flags too.
                for (int i = 0; i < getCount(); i++) {
                    list.get(i).put("isClick", i == position ? "1" : "0");
                }
                // The highlight is refreshed first, and only then is the listener told.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onMaterialContentItemClick(list, position, type);
                }
            }
        });
        return v;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
