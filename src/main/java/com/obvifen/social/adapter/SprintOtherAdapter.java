/*
 * Lists the exam disclosure or information express items from maps of strings and opens the detail
 * screen when an item is tapped. The field type picks the map key prefix, the detail title and the
 * value passed on. notifyDataSetChanged(List, int) sets the rows and the type together, so both
 * always change at once. The hosting fragment supplies the Context and starts the detail activity.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.sprint.SprintDetailAty;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.List;
import java.util.Map;

/*******************************************
 * 类描述：考前冲刺-考试披露/信息快递列表适配器<br>
 */
public class SprintOtherAdapter extends BaseAdapter {
    private BaseFgt fgt;
    private Context context;

    /**
     * The caller's list is used directly and is null until the first notifyDataSetChanged call.
     */
    private List<Map<String, String>> list;
    /**
     * 1 考试披露 (keys "disclosure…"), 2 信息快递 (keys "information…").
     */
    private int type;

    public SprintOtherAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

    /**
     * Setting the list and the type in one call keeps the rows from being read with the other
     * kind's key prefix.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list, int type) {
        this.list = list;
        this.type = type;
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
        // Rows are reused; the ViewHolder stored in the tag avoids finding the views again.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_sprint_other, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, type 1 reads "disclosureTitle" and "disclosureDescribe". Type 2, and any
        // other value, reads "informationTitle" and "informationDescribe".
        String prefix = type == 1 ? "disclosure" : "information";
        holder.tv_name.setText(getItem(position).get(prefix + "Title"));
        // The description may be escaped HTML; it is shown as plain text. "null" shows as empty.
        String describe = getItem(position).get(prefix + "Describe");
        if (describe == null || describe.equals("null")) {
            describe = "";
        }
        holder.tv_content.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(describe)).toString().trim());

        // The listener reads the type field when it is clicked, not when the row was bound, so it
        // always sends the current type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SprintDetailAty loads the item by "id" from the list named by "type".
                Bundle bundle = new Bundle();
                // Both kinds of item use the same "id" key, with no prefix.
                bundle.putString("id", getItem(position).get("id"));
                bundle.putInt("type", type);
                // Any type other than 1 gets the information express title, matching the key
                // prefix chosen above.
                bundle.putString("title", type == 1 ? "考试披露" : "信息快递");
                fgt.startActivity(SprintDetailAty.class, bundle);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
    }

}
