/*
 * Binds smart search results, one map of strings per row, into a list and opens the matching
 * screen when a row is tapped. A row whose "type" is "1" is a textbook hit and shows its chapter
 * and section line. Any other type is handled as a law row. notifyDataSetChanged(List) must supply
 * the data before the list asks for rows. The host activity both inflates the rows and launches
 * the next screen.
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
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.study.LawRegulationDetailAty;
import com.obvifen.social.study.MaterialContentAty;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*******************************************
 * 类描述：智能搜索结果<br>
 * Law rows (type "2") open the law detail; textbook rows (type "1") open the section they were
 * found in.
 */
public class SmartSearchAdapter extends BaseAdapter {
    /**
     * The same activity object serves as the Context for inflating rows.
     */
    private BaseAty aty;
    private Context context;

    /**
     * The caller's list is kept as is, not copied, and stays null until notifyDataSetChanged(List)
     * is first called; getItem expects a position inside it.
     */
    private List<Map<String, String>> list;

    public SmartSearchAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * Swaps in the new rows and then asks the attached list to redraw.
     */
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
        // A recycled row keeps its ViewHolder in the view tag, so views are looked up only when a
        // row is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_smart_search, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // isBook is worked out once per bind and captured by the click listener; every value other
        // than "1" takes the law branch.
        final boolean isBook = "1".equals(getItem(position).get("type"));
        holder.tv_name.setText(getItem(position).get("name"));
        // The content is HTML and may arrive escaped, so it is unescaped first and shown as plain
        // text. The literal text "null" shows as empty.
        String content = getItem(position).get("content");
        if (content == null || content.equals("null")) {
            content = "";
        }
        // For example, "&lt;p&gt;Hi&lt;/p&gt;" unescapes to "<p>Hi</p>", Html turns that into "Hi"
        // plus line breaks, and trim leaves "Hi".
        holder.tv_content.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(content)).toString().trim());
        // Only textbook rows have a chapter and a section.
        holder.tv_chapter_section.setVisibility(isBook ? View.VISIBLE : View.GONE);
        // The chapter and the section are joined with two spaces; the text is set even on law
        // rows, where the view is hidden.
        holder.tv_chapter_section.setText(getItem(position).get("chapter") + "  " + getItem(position).get("section"));

        // A new listener is set on every bind, so a recycled row opens the item now at its
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> item = getItem(position);
                Bundle bundle = new Bundle();
                if (isBook) {
                    // "id" is the book of the found teaching; the reader opens its section.
                    String sectionId = item.get("sectionId");
                    bundle.putInt("holderType", -1);
                    bundle.putString("title", item.get("name"));
                    bundle.putString("bookId", item.get("id"));
                    bundle.putString("chapterId", item.get("chapterId"));
                    bundle.putString("sectionId", sectionId);
                    // The reader gets a list that holds only the one section that was found.
                    ArrayList<String> sectionIds = new ArrayList<>();
                    sectionIds.add(sectionId);
                    bundle.putSerializable("sectionIds", sectionIds);
                    bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                    bundle.putBoolean("isRead", false);
                    aty.startActivity(MaterialContentAty.class, bundle);
                } else {
                    // "itemInfo" is the law post as JSON; the detail screen shows its postTitle
                    // and postContent.
                    bundle.putSerializable("postInfo", new HashMap<String, String>(JsonParser.parseJSONObject(item.get("itemInfo"))));
                    // The map is copied into a HashMap because Bundle.putSerializable needs a
                    // Serializable value.
                    aty.startActivity(LawRegulationDetailAty.class, bundle);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.tv_chapter_section)
        private TextView tv_chapter_section;
    }

}
