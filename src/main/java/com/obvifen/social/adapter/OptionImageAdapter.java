/*
 * Shows a grid of images, one per map whose "img" entry holds the image address, loaded with
 * Glide. A tap first hands that address to the optional OnImageClickListener, then always opens
 * ImageZoomAty with the address under "url". The zoom screen is started from the fragment if one
 * was given, otherwise from the activity. OptionsAdapter builds one of these for each option whose
 * text contains images.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.listener.OnImageClickListener;
import com.obvifen.social.study.ImageZoomAty;

import java.util.List;
import java.util.Map;

/***************************************************************
 * 类描述：选项适配器<br>
 */
public class OptionImageAdapter extends BaseAdapter {
    /**
     * Only one of aty and fgt is set, depending on the constructor; the tap handler relies on fgt
     * being null when the activity constructor was used.
     */
    private BaseAty aty;
    private BaseFgt fgt;
    private Context context;
    
    private List<Map<String, String>> list;
    private OnImageClickListener listener;
    
    
    public OptionImageAdapter(BaseFgt fgt) {
        super();
        this.fgt = fgt;
        this.context = fgt.getContext();
    }
    
    public OptionImageAdapter(BaseAty aty) {
        super();
        this.aty = aty;
        this.context = aty;
    }
    
    /**
     * Data and listener are replaced together; the listener may be null, in which case taps still
     * open the zoom screen.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list, OnImageClickListener listener) {
        this.list = list;
        this.listener = listener;
        this.notifyDataSetChanged();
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
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_options_image, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = getItem(position).get("img");
        Log.i("Avery","====[postImg]====>"+url);
        // Glide loads the image asynchronously into the possibly recycled ImageView, using the
        // adapter's context.
        Glide.with(context).load(url).into(holder.iv_img);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClickListener(getItem(position).get("img"));
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", getItem(position).get("img"));
                if (fgt != null) {
                    fgt.startActivity(ImageZoomAty.class, bundle);
                } else {
                    aty.startActivity(ImageZoomAty.class, bundle);
                }
            }
        });
        return convertView;
    }
    
    private class ViewHolder {
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
    }
    
}
