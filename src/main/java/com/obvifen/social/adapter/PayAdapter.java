/*
 * Shows purchasable books as checkable rows, each with a price, and reports the current selection
 * to a listener. Selection state lives in each row map as the string isCheck, "1" or "0". Setting
 * a list resets that flag on every row. A tap on the checkbox or on the row flips the flag,
 * redraws, and sends the listener the position, the list, the summed price and the comma-joined
 * ids of the checked books. payType, fixed at construction, decides which price column is shown
 * and summed.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnBookItemCheckListener;

import java.util.List;
import java.util.Map;

public class PayAdapter extends BaseAdapter {

    private Context context;
    private BaseAty aty;
    private List<Map<String, String>> list;
    /**
     * A value of 1 selects bookPrice for display and totals. Any other value selects bookPrice2.
     */
    private int payType;
    private OnBookItemCheckListener listener;
    
    public PayAdapter(BaseAty aty, int payType, OnBookItemCheckListener listener){
        this.aty = aty;
        this.context = aty;
        this.payType = payType;
        this.listener = listener;
    }
    
    /**
     * Resets isCheck to "0" in the caller's own maps, so a new list starts with nothing selected.
     * getView and the totals need isCheck to be present on every row.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list){
        this.list = list;
        for(int i = 0; i < ListUtils.getSize(list); i++){
            list.get(i).put("isCheck", "0");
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay, parent, false);
            ViewUtils.inject(vh, convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        
        String bookName = getItem(position).get("bookName");
        
        vh.cb_book.setText(bookName);
        
        // With payType 2 and a bookPrice2 of "30", the label reads ¥30.
        if(payType == 1){
            vh.tv_price.setText("¥" + getItem(position).get("bookPrice"));
        }else {
            vh.tv_price.setText("¥" + getItem(position).get("bookPrice2"));
        }
        boolean isCheck = getItem(position).get("isCheck").equals("1");
        vh.cb_book.setChecked(isCheck);
        // The checkbox and the whole row flip the same isCheck flag and then notify the listener
        // identically, so tapping either has the same effect.
        vh.cb_book.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String isCheck = list.get(position).get("isCheck").equals("1") ? "0" : "1";
                list.get(position).put("isCheck", isCheck);
                notifyDataSetChanged();
                if(listener != null){
                    listener.onBookItemCheck(position, list, sumPrice(), checkBookIds());
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String isCheck = list.get(position).get("isCheck").equals("1") ? "0" : "1";
                list.get(position).put("isCheck", isCheck);
                notifyDataSetChanged();
                if(listener != null){
                    listener.onBookItemCheck(position, list, sumPrice(), checkBookIds());
                }
            }
        });
        return convertView;
    }

    /**
     * 当前选中金额
     */
    private double sumPrice(){
        // Adds the price column chosen by payType for every checked row. For example, checked
        // prices "12.5" and "30" give 42.5. Double.parseDouble throws if a checked row's price is
        // missing or not a number.
        double sumPrice = 0;
        for(int i = 0; i < getCount(); i++){
            String isCheck = getItem(i).get("isCheck");
            String bookPrice = payType == 1 ? getItem(i).get("bookPrice") : getItem(i).get("bookPrice2");
            if(isCheck.equals("1")){
                sumPrice += Double.parseDouble(bookPrice);
            }
        }
        return sumPrice;
    }
    
    /**
     * 勾选书本的ID
     */
    private String checkBookIds(){
        // Joins the ids of checked rows, each followed by a comma. Ids 3 and 7 give "3,7," before
        // trimming.
        StringBuffer buffer = new StringBuffer("");
        for(int i = 0; i < getCount(); i++){
            String isCheck = getItem(i).get("isCheck");
            String bookId = getItem(i).get("bookId");
            if(isCheck.equals("1")){
                buffer.append(bookId);
                buffer.append(",");
            }
        }
        
        // Drops the trailing comma. With nothing checked the buffer is empty and "" is returned.
        return buffer.toString().length() == 0 ? buffer.toString() : buffer.substring(0, buffer.length() - 1);
    }
    
    private class ViewHolder{
        @ViewInject(R.id.cb_book)
        private CheckBox cb_book;
        
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
    }
    
}
