/*
 * Renders a recursive tree of mapping entries. Each row shows a checkbox with the entry's chapter
 * name, and under it a nested list that gets a fresh adapter of this same class over that entry's
 * children. Checking a row marks the entity checked, which shows the nested list. The first time
 * an entry is expanded, its children are fetched from the server by its mapping id and stored on
 * the entity, so later expansions reuse them. Data must be supplied through the three-argument
 * notifyDataSetChanged before rows are drawn, because getItem reads the list directly.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.ListUtils;
import com.android.view.MeasureListView;
import com.obvifen.social.R;
import com.obvifen.social.api.Mapping;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.entity.MappingEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MindMapChildAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    private List<MappingEntity> list;
    /**
     * Raw row maps, handed down unchanged to every nested adapter; findChildMapping reads such a
     * list and shrinks it.
     */
    private List<Map<String, String>> originList;
    private BaseAty aty;
    private BaseFgt fgt;

    public MindMapChildAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * Row index in the enclosing adapter whose children this adapter lists, as passed in by that
     * adapter's getView.
     */
    private int parentPosition;

    /**
     * Replaces both lists and the parent index in one step, then redraws. The lists are held by
     * reference, so setting check or child on an entity here also changes the caller's objects.
     */
    public void notifyDataSetChanged(int position, List<Map<String, String>> originList, List<MappingEntity> list) {
        this.list = list;
        this.originList = originList;
        parentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public MappingEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_mind_map_child, viewGroup, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.cb_section_name.setChecked(getItem(position).isCheck());
        holder.cb_section_name.setText(getItem(position).getMappingChapterName());
        // A new child adapter is built on every bind, so nested state lives only in the entities;
        // passing position records this row as the child level's parent.
        MindMapChildAdapter adapter = new MindMapChildAdapter(aty);
        holder.lv_child.setAdapter(adapter);
        adapter.notifyDataSetChanged(position, originList, list.get(position).getChild());
        // Collapsed rows hide the nested list with GONE, so it takes no height in the measured
        // parent list.
        holder.lv_child.setVisibility(getItem(position).isCheck() ? View.VISIBLE : View.GONE);
        holder.cb_section_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the entity itself and redraws at once, so the nested list
                // shows or hides before any network reply arrives.
                list.get(position).setCheck(!getItem(position).isCheck());
                notifyDataSetChanged();
                // load the sub mappings the first time an item is expanded
                if (getItem(position).isCheck()) {
                    // A null child list marks an entry that was never fetched. An empty list from
                    // an earlier reply counts as fetched, so no second request is made.
                    if (list.get(position).getChild() == null) {
                        new Mapping().listSubMapping(getItem(position).getMappingId(), new OnHttpListener() {
                            @Override
                            public void onHttpSucceed(HttpResponse httpResponse) {
                                Map<String, String> dataMap = JsonParser.parseJSONObject(httpResponse.body());
                                String code = dataMap.get("code");
                                // Only code "0" counts as success; any other code leaves the child
                                // list null, so the next expansion requests it again.
                                if (code.equals("0")) {
                                    List<Map<String, String>> dataList = JsonParser.parseJSONArray(dataMap.get("data"));
                                    List<MappingEntity> childList = new ArrayList<>();
                                    // Each array element becomes a child entity carrying id,
                                    // class, code and chapter name; its check flag is left at the
                                    // entity's default.
                                    for (int i = 0; i < ListUtils.getSize(dataList); i++) {
                                        Map<String, String> map = dataList.get(i);
                                        String mappingId = map.get("mappingId");
                                        String mappingClass = map.get("mappingClass");
                                        String mappingCode = map.get("mappingCode");
                                        String mappingName = map.get("mappingChapterName");
                                        MappingEntity childEntity = new MappingEntity();
                                        childEntity.setMappingId(mappingId);
                                        childEntity.setMappingCode(mappingCode);
                                        childEntity.setMappingClass(mappingClass);
                                        childEntity.setMappingChapterName(mappingName);
                                        childList.add(childEntity);
                                    }
                                    // The reply is stored on whichever entity sits at the clicked
                                    // position in the current list, then the rows redraw so the
                                    // nested list picks it up.
                                    list.get(position).setChild(childList);
                                    notifyDataSetChanged();

                                }
                            }

                            @Override
                            public void onHttpFailure(HttpResponse httpResponse) {
                                // Redraws on failure too. The row stays checked with no children,
                                // and a later collapse and expand retries the request.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Collects unchecked entities from each raw map whose mappingClass equals the given parent
     * class, and removes the matched map from the passed list so a later call does not pick it
     * again.
     */
    private List<MappingEntity> findChildMapping(List<Map<String, String>> originList, String parentMappingClass) {
        List<MappingEntity> newList = new ArrayList<>();
        for (int i = 0; i < ListUtils.getSize(originList); i++) {
            Map<String, String> map = originList.get(i);
            String mappingId = map.get("mappingId");
            String mappingCode = map.get("mappingCode");
            String mappingClass = map.get("mappingClass");
            String mappingChapterName = map.get("mappingChapterName");
            if (mappingClass.equals(parentMappingClass)) {
                MappingEntity mappingEntity = new MappingEntity();
                mappingEntity.setMappingId(mappingId);
                mappingEntity.setMappingClass(mappingClass);
                mappingEntity.setMappingCode(mappingCode);
                mappingEntity.setCheck(false);
                mappingEntity.setMappingChapterName(mappingChapterName);
                newList.add(mappingEntity);
                originList.remove(i);
            }
        }
        return newList;
    }

    /**
     * View references filled by ViewUtils.inject from the annotated ids, once per inflated row,
     * then reused through the view tag.
     */
    private class ViewHolder {
        @ViewInject(R.id.cb_section_name)
        private CheckBox cb_section_name;

        @ViewInject(R.id.tv_kh)
        private TextView tv_kh;

        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;

        @ViewInject(R.id.v_up_line)
        private View v_up_line;

        @ViewInject(R.id.v_horizontal_line)
        private View v_horizontal_line;

        @ViewInject(R.id.v_dot)
        private View v_dot;

        @ViewInject(R.id.v_down_line)
        private View v_down_line;

        @ViewInject(R.id.ll_content)
        private LinearLayout ll_content;

        @ViewInject(R.id.ll_study_count)
        private LinearLayout ll_study_count;

        @ViewInject(R.id.tv_total)
        private TextView tv_total;

        @ViewInject(R.id.tv_did)
        private TextView tv_did;

        @ViewInject(R.id.iv_state)
        private ImageView iv_state;

        @ViewInject(R.id.lv_child)
        private MeasureListView lv_child;
    }
}
