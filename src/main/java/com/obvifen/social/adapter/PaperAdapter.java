/*
 * Binds a list of paper rows to item views that show each paper's name, and opens the PaperAty
 * screen when a row is tapped. The title and isRealPager flag are shared by all rows and are set
 * together with the list through notifyDataSetChanged(String, List, boolean). A tap builds a
 * Bundle from those shared values and the row's map, sets the TopicSelect redo flag, and launches
 * the screen. The launch goes through the BaseAty when one was given, otherwise through a plain
 * Intent.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.entity.TopicSelect;
import com.obvifen.social.study.PaperAty;

import java.util.List;
import java.util.Map;

public class PaperAdapter extends BaseAdapter{

    private Context context;
    private BaseAty aty;
    private BaseFgt fgt;
    private List<Map<String, String>> list;
    /**
     * Overwritten with the most recent row bound in getView. The click handler uses its own final
     * position parameter instead.
     */
    private int position;
    private String title;
    private int type;
    /**
     * Passed to the opened screen as the isRealPager extra. It is set only through
     * notifyDataSetChanged(String, List, boolean).
     */
    private boolean isRealPager;
    
    public PaperAdapter(BaseAty aty){
        this.aty = aty;
        this.context = aty;
    }
    

    public PaperAdapter(BaseFgt fgt){
        this.fgt = fgt;
        this.context = fgt.getContext();
    }
    
    /**
     * Replaces the rows, the title and the flag, then redraws. Clicks read title and isRealPager
     * when they happen, so rows already on screen pass the newest values.
     */
    public void notifyDataSetChanged(String title, List<Map<String, String>> list, boolean isRealPager){
        this.list = list;
        this.title = title;
        this.isRealPager = isRealPager;
        notifyDataSetChanged();
    }
    
    /**
     * Leaves aty null, so clicks open the screen with a plain Intent from this context.
     */
    public PaperAdapter(Context context) {
        super();
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        this.position = position;
        // Inflates a row only when there is no view to recycle, and caches the injected holder in
        // the view's tag.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paper, parent, false);
            ViewUtils.inject(vh, convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        final String paperId = getItem(position).get("paperId");
        final String paperName = getItem(position).get("paperName");
        final String paperClass = getItem(position).get("paperClass");
        vh.tv_name.setText(paperName);
            convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("paperId", paperId);
                bundle.putString("paperName", paperName);
                bundle.putString("paperClass", paperClass);
                bundle.putBoolean("isRealPager", isRealPager);
                // introduce is looked up at click time from the current list, unlike the three
                // values captured at bind time.
                bundle.putString("introduce", getItem(position).get("introduce"));
                // Sets the shared TopicSelect redo flag before the screen opens.
                TopicSelect.getInstance().setRedo(true);
                // BaseAty supplies startActivity(Class, Bundle). Without an activity, the context
                // starts PaperAty through an Intent that carries the same extras.
                if (aty != null) {
                    aty.startActivity(PaperAty.class, bundle);
                } else {
                    context.startActivity(new Intent(context, PaperAty.class).putExtras(bundle));
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        
        @ViewInject(R.id.iv_state)
        private ImageView iv_state;
        
        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;
    }
}
