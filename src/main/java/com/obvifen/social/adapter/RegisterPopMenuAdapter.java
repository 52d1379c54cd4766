/*
 * Lists dropdown options, given as label/value maps, inside a PopupWindow. Choosing one writes its
 * label as text and its value as tag onto the anchor view, dismisses the window, then calls the
 * listener with the option's position and the whole list. The list, window, anchor and listener
 * are fixed at construction and never replaced.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.listener.OnPopMenuClickListener;

import java.util.List;
import java.util.Map;

public class RegisterPopMenuAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    private PopupWindow popupWindow;
    private View anchor;
    private OnPopMenuClickListener listener;
    
    public RegisterPopMenuAdapter(Context context, List<Map<String, String>> list, PopupWindow popupWindow, View anchor, OnPopMenuClickListener listener){
        this.list = list;
        this.context = context;
        this.popupWindow = popupWindow;
        this.anchor = anchor;
        this.listener = listener;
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
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_register_menu, parent, false);
            ViewUtils.inject(vh, convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        final String label = getItem(position).get("label");
        final String value = getItem(position).get("value");
        vh.tv_name.setText(label);
        // The option's value is also kept in the row text's tag, but clicks use the captured value
        // instead.
        vh.tv_name.setTag(value);
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The anchor must be a TextView or this cast throws. It is updated before the
                // window closes and the listener runs, so the listener sees the new text and tag
                // already in place.
                TextView tv = (TextView) anchor;
                tv.setText(label);
                tv.setTag(value);
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
                if(listener != null){
                    listener.onPopMenuClick(position, list);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
    
}
