/*
 * Shows the top level of a mind map as expandable rows, each nesting a list of its direct
 * children. The constructor groups the children once from the full entity list, so child rows stay
 * fixed for the adapter's life. getView rebuilds a nested MindMapChildAdapter on every bind and
 * shows it only while the row's entity is checked. A checkbox tap flips the entity's check flag
 * and redraws; a name tap reports the name to the listener, then asks Mapping to look up the
 * section for the entity's code, passing the host activity for the answer.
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
import com.android.view.MeasureListView;
import com.obvifen.social.R;
import com.obvifen.social.api.Mapping;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.entity.MappingEntity;
import com.obvifen.social.listener.OnMindMapClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Top level of the mind map. Each row nests a MindMapChildAdapter for the entity's children,
 * shown while the entity is checked. Tapping a name opens the textbook at that point: the host
 * is told the name, then the section of the entity's code is looked up for it.
 */
public class MindMapAdapter extends BaseAdapter {
    private Context context;
    private BaseAty aty;

    /**
     * The top-level entities themselves; their check flag is the row's expand state and is changed
     * in place.
     */
    private List<MappingEntity> list;
    /**
     * Children of each row, built from origin as new entities. The origin entities themselves are
     * left without children, because the PDF export links them on its own.
     */
    private List<List<MappingEntity>> childList;
    private OnMindMapClickListener listener;

    /**
     * origin holds every entity; list holds the top-level ones (mappingClass "0"). A child is an
     * origin entity whose mappingClass is its parent's mappingId.
     */
    public MindMapAdapter(BaseAty aty, List<MappingEntity> origin, List<MappingEntity> list, OnMindMapClickListener listener) {
        this.aty = aty;
        this.context = aty;
        this.list = list;
        this.listener = listener;
        // Index-aligned with list: entry i holds the children of list item i, and may be empty.
        childList = new ArrayList<>();
        for (int i = 0; i < ListUtils.getSize(list); i++) {
            List<MappingEntity> children = new ArrayList<>();
            // Every origin entity is scanned for each top-level row, so the work grows as rows
            // times entities; children keep their order in origin.
            for (int j = 0; j < ListUtils.getSize(origin); j++) {
                MappingEntity entity = origin.get(j);
                // getMappingClass is called on each origin entity, so every entity must have a
                // non-null mappingClass.
                if (entity.getMappingClass().equals(list.get(i).getMappingId())) {
                    MappingEntity child = new MappingEntity();
                    child.setMappingId(entity.getMappingId());
                    child.setMappingClass(entity.getMappingClass());
                    child.setMappingCode(entity.getMappingCode());
                    child.setMappingChapterName(entity.getMappingChapterName());
                    // Example: a parent at level 1 gives its children level 2.
                    child.setLevel(list.get(i).getLevel() + 1);
                    // Children always start collapsed, whatever the origin entity's own flag.
                    child.setCheck(false);
                    children.add(child);
                }
            }
            childList.add(children);
        }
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
            view = LayoutInflater.from(context).inflate(R.layout.item_mind_map, viewGroup, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(getItem(position).getMappingChapterName());
        // The expand state lives on the entity, so it survives view recycling. A row without
        // children has nothing to expand and hides its box.
        List<MappingEntity> children = childList.get(position);
        // INVISIBLE rather than GONE keeps the box's space in the row.
        holder.cb_chapter.setVisibility(ListUtils.getSize(children) == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.cb_chapter.setChecked(getItem(position).isCheck());
        // The same child list goes to every new nested adapter, so deeper expand states and
        // children loaded by it are kept.
        MindMapChildAdapter adapter = new MindMapChildAdapter(aty);
        holder.lv_child.setAdapter(adapter);
        // The adapter is attached first, then filled with this row's own children.
        adapter.notifyDataSetChanged(position, null, children);
        // While collapsed the nested list is only hidden; its adapter is still built on each bind.
        holder.lv_child.setVisibility(getItem(position).isCheck() ? View.VISIBLE : View.GONE);
        holder.cb_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipped on the list's entity so the next getView reads the new state; the redraw
                // then shows or hides the nested list.
                list.get(position).setCheck(!getItem(position).isCheck());
                notifyDataSetChanged();
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name must reach the host before the lookup answers, since the host opens
                // the textbook with it when the section id arrives.
                if (listener != null) {
                    listener.onMindMapClick(getItem(position).getMappingChapterName());
                }
                // A new Mapping for each tap; aty is passed so the result can reach the host.
                new Mapping().findSectionIdByTeachingCode(getItem(position).getMappingCode(), aty);
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.cb_chapter)
        private CheckBox cb_chapter;

        @ViewInject(R.id.tv_name)
        private TextView tv_name;

        @ViewInject(R.id.lv_child)
        private MeasureListView lv_child;
    }
}
