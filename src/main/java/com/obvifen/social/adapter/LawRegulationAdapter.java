/*
 * Lists law and regulation posts, each a map with postTitle and createTime, and opens the detail
 * screen for a tapped row. The owning screen sets rows through notifyDataSetChanged(List). getView
 * recycles row views through a tagged ViewHolder whose TextViews ViewUtils.inject fills from the
 * @ViewInject ids. The click handler starts LawRegulationDetailAty through the activity when one
 * was given, else through the fragment.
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
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.study.LawRegulationDetailAty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标准法规知识库. Can be built from a fragment or from an activity. Each constructor sets only one
 * of fgt and aty, and clicks go through whichever was given.
 */
public class LawRegulationAdapter extends BaseAdapter {
    /**
     * Null until the first notifyDataSetChanged, so the list shows no rows before then.
     */
    private List<Map<String, String>> list;
    private Context context;
    private BaseFgt fgt;
    private BaseAty aty;

    /**
     * The context comes from the fragment, so the fragment must be attached at construction.
     */
    public LawRegulationAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        context = fgt.getContext();
    }

    public LawRegulationAdapter(BaseAty aty) {
        this.aty = aty;
        context = aty;
    }

    /**
     * The list is stored as given, not copied, and the list is redrawn.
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
        // position comes from the list view and stays below getCount, so it is within the current
        // list.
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
            // Inflated against the parent but not attached, so the row takes the list's layout
            // params while the ListView still adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_law_regulation, parent, false);
            // Injection runs once per new view; a recycled view reuses the holder kept in its tag.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(getItem(position).get("postTitle"));
        // createTime holds a timestamp string, which DateUtils turns into display text.
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("createTime")));
        // A fresh listener on each bind makes a recycled view open the row it now shows, not the
        // one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row goes to the detail screen, which shows its postTitle and
                // postContent. The row map is copied into a HashMap so it can be serialized.
                Bundle bundle = new Bundle();
                bundle.putSerializable("postInfo", new HashMap<String, String>(getItem(position)));
                // aty is non-null only when the activity constructor was used, so this picks the
                // host that built the adapter.
                if (aty != null) {
                    aty.startActivity(LawRegulationDetailAty.class, bundle);
                } else {
                    fgt.startActivity(LawRegulationDetailAty.class, bundle);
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
    }
}
