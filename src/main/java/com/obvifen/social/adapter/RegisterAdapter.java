/*
 * Renders a registration form where each row map describes one field, and keeps the user's answer
 * in that map's srcValue. fieldShow picks the row layout: "2" is a text input, "3" and "4" are
 * single and multiple choice, and any other value gets the dropdown layout, which is wired only
 * when the value is "1". Options for dropdowns and choices come from the row's fieldDefault,
 * parsed as a JSON array of label/value maps. Widget callbacks write answers straight into the
 * caller's maps, and getExtendStr reads them back as fieldId/srcValue pairs for submission.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.android.view.LinearListView;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.listener.OnPopMenuClickListener;
import com.obvifen.social.listener.OnRadioCheckListener;
import com.obvifen.social.utils.PopMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterAdapter extends BaseAdapter {

    private Context context;
    private BaseAty aty;
    private List<Map<String, String>> list;
    
    public RegisterAdapter(BaseAty aty){
        this.aty = aty;
        this.context = aty;
    }
    
    /**
     * Keeps the caller's list itself, so answers written by the callbacks below are visible to the
     * caller.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list){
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

    /** One view type per layout, so a recycled view always has this row's layout. */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the layout choice in getView: "2" maps to 0, "3" or "4" to 1, and anything
        // else to 2. This keeps any type from receiving a view inflated for another layout.
        String fieldShow = getItem(position).get("fieldShow");
        return fieldShow.equals("2") ? 0 : fieldShow.equals("3") || fieldShow.equals("4") ? 1 : 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        final String fieldShow = getItem(position).get("fieldShow");
        if(convertView == null){
            vh = new ViewHolder();
            if(fieldShow.equals("2")){// 输入框
                convertView = LayoutInflater.from(context).inflate(R.layout.item_resist_input_box, parent, false);
                ViewUtils.inject(vh, convertView);
            }else if(fieldShow.equals("3") || fieldShow.equals("4")){ // 单选框、复选框
                convertView = LayoutInflater.from(context).inflate(R.layout.item_regist_radio, parent, false);
                ViewUtils.inject(vh, convertView);
            }else{ // 一级下拉菜单
                convertView = LayoutInflater.from(context).inflate(R.layout.item_resist_down_menu, parent, false);
                ViewUtils.inject(vh, convertView);
            }
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        // The EditText's tag holds the row it is currently bound to. Text watchers compare it with
        // the row they were created for.
        if(vh.et_input != null){
            vh.et_input.setTag(position);
        }
        final String fieldMust = getItem(position).get("fieldMust");
        final String fieldName = getItem(position).get("fieldName");
        final String fieldId = getItem(position).get("fieldId");
        String srcValue = getItem(position).get("srcValue");
        // The literal text "null" counts as no answer.
        if(srcValue == null || (srcValue != null && srcValue.equals("null"))){
            srcValue = "";
        }
        if(!TextUtils.isEmpty(srcValue)){
            list.get(position).put("srcValue", srcValue);
        }
        final String fieldDefault = getItem(position).get("fieldDefault");
        // INVISIBLE keeps the tag's space in the layout for optional fields.
        vh.tv_must_tag.setVisibility(fieldMust.equals("1") ? View.VISIBLE : View.INVISIBLE);
        vh.tv_label.setText(fieldName);
        // 下拉
        if(fieldShow.equals("1") && vh.tv_down != null){
            final List<Map<String, String>> menuList = JsonParser.parseJSONArray(fieldDefault);
            vh.tv_down.setHint("请选择" + fieldName);
            vh.tv_down.setText(srcValue);
            // A row without an answer takes the first option's label, or "" when there are no
            // options. A menu pick is stored by the click callback below.
            String firstValue = ListUtils.getSize(menuList) > 0 ? menuList.get(0).get("label") : "";
            list.get(position).put("srcValue", TextUtils.isEmpty(srcValue) ? firstValue : srcValue);
            vh.tv_down.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // When an option is picked, RegisterPopMenuAdapter has already put the label
                    // on tv_down. This callback then stores the label, not the value, as the row's
                    // answer.
                    PopMenu.showRegisterDownMenu(aty, vh.tv_down, menuList, new OnPopMenuClickListener() {

                        @Override
                        public void onPopMenuClick(int optionPosition, List<Map<String, String>> list) {
                            String label = menuList.get(optionPosition).get("label");
                            String value = menuList.get(optionPosition).get("value");
                            RegisterAdapter.this.list.get(position).put("srcValue", label);
                            vh.tv_down.setText(label);
                        }
                    });
                }
            });
        }
        // 输入框
        if(fieldShow.equals("2") && vh.et_input != null){
            vh.et_input.setHint("请输入" + fieldName);
            vh.et_input.setText(srcValue);
            // A recycled EditText keeps the watchers added on earlier binds. Checking the tag
            // against the captured position lets only watchers made for the row now shown write
            // into it.
            vh.et_input.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    int index = (Integer) vh.et_input.getTag();
                    if(index == position){
                        String srcValue = s.toString();
                        Log.i("RRL", "[afterTextChanged] position:" + index + ",srcValue:" + srcValue);
                        RegisterAdapter.this.list.get(position).put("srcValue", srcValue);
                    }
                }
            });
        }
        // 单选，复选
        if((fieldShow.equals("3") || fieldShow.equals("4")) && vh.llv_radio != null){
            // Options are parsed fresh on each bind and checked as the stored answer names them.
            // The stored answer changes only when an option is clicked.
            final List<Map<String, String>> list = JsonParser.parseJSONArray(fieldDefault);
            RegisterRadioAdapter adapter = new RegisterRadioAdapter(aty, fieldShow, new OnRadioCheckListener() {

                @Override
                public void onRadioCheck(String fieldShow, List<Map<String, String>> options, int optionPosition) {
                    // Rebuilds the answer from every checked option's label, joined with commas.
                    // For options A, B and C with A and C checked it stores "A,C"; with none
                    // checked it stores "".
                    int size = ListUtils.getSize(options);
                    StringBuffer buffer = new StringBuffer("");
                    for(int i = 0; i < size; i++){
                        String isCheck = options.get(i).get("isCheck");
                        String label = options.get(i).get("label");
                        String value = options.get(i).get("value");
                        if(isCheck.equals("1")){
                            buffer.append(label);
                            buffer.append(",");
                        }
                    }
                    if(buffer.toString().length() == 0){
                        RegisterAdapter.this.list.get(position).put("srcValue", "");
                    }else{
                        RegisterAdapter.this.list.get(position).put("srcValue", buffer.substring(0, buffer.length() - 1));
                    }
                }
            });
            vh.llv_radio.setAdapter(adapter);
            // This call checks the first option by default. The loop below then replaces every
            // flag from the stored answer.
            adapter.notifyDataSetChanged(list);
            // With srcValue "A,C" the labels are [A, C], so options A, B and C get 1, 0 and 1. An
            // empty answer splits to [""] and leaves every option unchecked unless one has an
            // empty label.
            List<String> labels = Arrays.asList(srcValue.split(","));
            for(Map<String, String> option : list){
                option.put("isCheck", labels.contains(option.get("label")) ? "1" : "0");
            }
            adapter.notifyDataSetChanged();
        }
        
        return convertView;
    }

    /**
     * Builds a new list with one fieldId/srcValue pair per row, in order, sending a null or empty
     * answer as "". srcValue is read as stored, so a row that getView never bound is not
     * normalized or defaulted.
     */
    public List<Map<String, String>> getExtendStr(){
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for(int i = 0; i < getCount(); i++){
            String fieldID = getItem(i).get("fieldId");
            String srcValue = getItem(i).get("srcValue");
            Map<String, String> map = new HashMap<String, String>();
            map.put("fieldId", fieldID);
            map.put("srcValue", TextUtils.isEmpty(srcValue) ? "" : srcValue);
            list.add(map);
        }
        return list;
    }
    
    private class ViewHolder{
        @ViewInject(R.id.tv_must_tag)
        private TextView tv_must_tag;
        @ViewInject(R.id.tv_label)
        private TextView tv_label;
        @ViewInject(R.id.tv_down)
        private TextView tv_down;
        @ViewInject(R.id.et_input)
        private EditText et_input;
        @ViewInject(R.id.llv_radio)
        private LinearListView llv_radio;
    }
}
