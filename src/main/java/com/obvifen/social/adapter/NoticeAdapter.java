/*
 * Lists notices with a title and creation time, and opens NoticeDetailAty with the notice id when
 * a row is tapped. It can be built from a StudyFgt or directly from a BaseAty. In both cases the
 * activity, not the fragment, starts the detail screen, so aty must be set either way.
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
import com.obvifen.social.mine.NoticeDetailAty;
import com.obvifen.social.study.StudyFgt;

import java.util.List;
import java.util.Map;

/*******************************************
 * 类描述：学习模块列表适配器<br>
 */
public class NoticeAdapter extends BaseAdapter {
    private BaseAty aty;
    private StudyFgt fgt;
    private Context context;
    
    private List<Map<String, String>> list;
    
    /**
     * Casts the fragment's host activity to BaseAty, so the fragment must already be attached to a
     * BaseAty; every tap starts the detail screen through aty.
     */
    public NoticeAdapter(StudyFgt fgt) {
        this.fgt = fgt;
        this.aty = (BaseAty) fgt.getActivity();
        this.context = fgt.getContext();
    }
    
    public NoticeAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }
    
    public void notifyDataSetChanged(List<Map<String, String>> list) {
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_notice, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Reads postTitle and createTime from the row's map; createTime is formatted by
        // DateUtils.parseFromTimestamp.
        holder.tv_name.setText(getItem(position).get("postTitle"));
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("createTime")));
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id is looked up in the list at the moment of the tap rather than when the
                // row was bound, so it reflects the list as it is then.
                bundle.putString("id", getItem(position).get("id"));
                aty.startActivity(NoticeDetailAty.class, bundle);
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
