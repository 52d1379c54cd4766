/*
 * Lists training notices whose rows open TrainingNoticeDetailAty when tapped. It can be hosted by
 * a fragment or an activity: each constructor sets only one of the two, and the click handler
 * launches through whichever one is set. A list given to notifyDataSetChanged(List) is stored for
 * getItem and triggers a refresh.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.holder.TrainingNoticeDetailAty;

import java.util.List;
import java.util.Map;

public class TrainingNoticeAdapter extends BaseAdapter {
    private List<Map<String, String>> list;
    private Context context;
    private BaseFgt fgt;
    private BaseAty aty;

    /**
     * In the fragment case aty stays null, so clicks go through fgt, and the context comes from
     * fgt.getContext().
     */
    public TrainingNoticeAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        context = fgt.getContext();
    }

    /**
     * The activity also serves as the context, and because aty is non-null here it takes priority
     * when a row is clicked.
     */
    public TrainingNoticeAdapter(BaseAty aty) {
        this.aty = aty;
        context = aty;
    }

    /**
     * Stores the list by reference and then refreshes; getItem reads from this list.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The row count is fixed at 20 and does not depend on the list passed in.
        return 20;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_training_notice, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // aty is checked first. With the fragment constructor it is null, so the fragment
                // starts the detail screen, in both cases with no extras.
                if (aty != null) {
                    aty.startActivity(TrainingNoticeDetailAty.class,null);
                } else {
                    fgt.startActivity(TrainingNoticeDetailAty.class, null);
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
        @ViewInject(R.id.v_line)
        private View v_line;
    }
}
