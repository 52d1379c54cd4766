/*
 * Shows the options of one choice field as radio buttons and keeps each option's checked state in
 * its map as isCheck, "1" or "0". fieldShow, fixed at construction, decides how a tap changes
 * those flags. "3" allows exactly one checked option, and "4" toggles each option on its own.
 * After any tap the adapter redraws and passes the mutated list to the listener, which
 * RegisterAdapter uses to rebuild the field's answer.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnRadioCheckListener;

import java.util.List;
import java.util.Map;

public class RegisterRadioAdapter extends BaseAdapter {

    private Context context;
    private BaseAty aty;
    private List<Map<String, String>> list;
    /**
     * With "3" a tap makes the choice single, and with "4" it toggles each option independently.
     * With any other value a tap changes nothing but still redraws and notifies.
     */
    private String fieldShow;
    private OnRadioCheckListener checkListener;
    
    public RegisterRadioAdapter(BaseAty aty, String fieldShow, OnRadioCheckListener checkListener){
        this.aty = aty;
        this.context = aty;
        this.fieldShow = fieldShow;
        this.checkListener = checkListener;
    }
    
    /**
     * Keeps the caller's list and marks only its first option as checked, so three options become
     * 1, 0, 0. Callers that hold a stored answer overwrite these flags afterwards.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list){
        this.list = list;
        for(int i = 0; i < ListUtils.getSize(list); i++){
            list.get(i).put("isCheck", i == 0 ? "1" : "0");
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_regist_radio_child, parent, false);
            ViewUtils.inject(vh, convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        String label = getItem(position).get("label");
        String value = getItem(position).get("value");
        vh.rb_option.setText(label);
        // isCheck must be set on every row, which notifyDataSetChanged(List) ensures for the list
        // it receives.
        boolean isCheck = getItem(position).get("isCheck").equals("1");
        vh.rb_option.setChecked(isCheck);
        // The radio button and the row run the same update, so tapping either has the same effect.
        vh.rb_option.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // For a single choice, every flag is cleared and then the tapped option is
                // checked, so tapping an option that is already checked leaves it checked.
                if(fieldShow.equals("3")){// 单选
                    for(int i = 0; i < RegisterRadioAdapter.this.getCount(); i++){
                        list.get(i).put("isCheck", "0");
                    }
                    list.get(position).put("isCheck", "1");
                }
                // For multiple choice, only the tapped option flips, so a checked option becomes
                // unchecked.
                if(fieldShow.equals("4")){// 复选
                    boolean isCheck = list.get(position).get("isCheck").equals("1");
                    list.get(position).put("isCheck", isCheck ? "0" : "1");
                }
                notifyDataSetChanged();
                if(checkListener != null){
                    // The listener gets the mutated list itself, after the redraw was requested.
                    checkListener.onRadioCheck(fieldShow, list, position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(fieldShow.equals("3")){// 单选
                    for(int i = 0; i < RegisterRadioAdapter.this.getCount(); i++){
                        list.get(i).put("isCheck", "0");
                    }
                    list.get(position).put("isCheck", "1");
                }
                if(fieldShow.equals("4")){// 复选
                    boolean isCheck = list.get(position).get("isCheck").equals("1");
                    list.get(position).put("isCheck", isCheck ? "0" : "1");
                }
                notifyDataSetChanged();
                if(checkListener != null){
                    checkListener.onRadioCheck(fieldShow, list, position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.rb_option)
        private RadioButton rb_option;
    }
}
