/*
 * Shows the exam outline as expandable chapters, each row holding a nested list of its sections.
 * Expansion state lives in the ExamOutlineData singleton rather than in the adapter: one root node
 * per chapter and, once a chapter is first shown, one child node per section. getView parses the
 * row's sections, makes sure the child nodes exist and sets a nested ExamOutlineSectionAdapter. It
 * then shows or hides that list by the chapter's check state, and tapping the box or the name
 * flips that state and redraws the whole list.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.json.JsonParser;
import com.android.utils.ListUtils;
import com.android.view.MeasureListView;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.entity.ExamOutline;
import com.obvifen.social.entity.ExamOutlineData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第一级目录 考纲查看 章. There is one row per chapter, and each row nests an
 * ExamOutlineSectionAdapter for its sections. Expansion is kept in the shared ExamOutlineData
 * tree, whose root has one node per row.
 */
public class ExamOutlineAdapter extends BaseAdapter {
    private BaseAty aty;
    private List<Map<String, String>> list;
    private Context context;

    public ExamOutlineAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * The list is kept as given: the nested levels hand it on to MaterialContentAty as
     * "chapterList", so it must stay the parsed ArrayList.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The ExamOutlineData root must hold a node for every position counted here, since getView
        // reads root.get(position) with no check.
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
    public View getView(final int position, View view, ViewGroup group) {
        View v = null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_exam_outline, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_content.setText(getItem(position).get("chapterName"));
        String sections = getItem(position).get("sections");
        // An empty value and the literal string "null" both mean the chapter has no sections.
        if (!TextUtils.isEmpty(sections) && !sections.equals("null")) {
            // The JSON is parsed again on every bind, so the nested adapter always gets the
            // current sections.
            List<Map<String, String>> sectionList = JsonParser.parseJSONArray(sections);
            List<ExamOutline> examOutlineList = new ArrayList<>();
            // One unchecked node is made per section; for example, three sections give three
            // closed nodes.
            for (int i = 0; i < ListUtils.getSize(sectionList); i++) {
                ExamOutline examOutline = new ExamOutline();
                examOutline.setCheck(false);
                examOutlineList.add(examOutline);
            }
            // The section nodes must exist before the nested adapter draws, since it reads them
            // unguarded. They are created only once, so their check states survive rebinds.
            if (ExamOutlineData.getInstance().getRoot().get(position).getChild() == null) {
                ExamOutlineData.getInstance().getRoot().get(position).setChild(examOutlineList);
            }
            // Besides this chapter's sections, the nested adapter is given the chapter position
            // and the whole chapter list.
            holder.lv_section.setAdapter(new ExamOutlineSectionAdapter(aty, position, list, sectionList));
        } else {
            // An adapter with no data is still set, so a recycled row does not keep the previous
            // chapter's sections.
            holder.lv_section.setAdapter(new ExamOutlineSectionAdapter(aty, position, list, null));
        }
        // This is read after the child nodes are set up. The box and the section list follow the
        // shared tree, not the CheckBox's own toggled state.
        boolean isCheck = ExamOutlineData.getInstance().getRoot().get(position).isCheck();
        holder.cb_chapter.setChecked(isCheck);
        holder.lv_section.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        // Both the box and the name flip this chapter's state in the shared tree and redraw.
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ExamOutlineData.getInstance().getRoot().get(position).isCheck();
                ExamOutlineData.getInstance().getRoot().get(position).setCheck(!checked);
                // notifyDataSetChanged rebinds every visible row, so every nested section adapter
                // is rebuilt while the node states stay in the shared tree.
                notifyDataSetChanged();
            }
        };
        holder.cb_chapter.setOnClickListener(toggle);
        holder.tv_content.setOnClickListener(toggle);
        return v;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.cb_chapter)
        private CheckBox cb_chapter;
        @ViewInject(R.id.lv_section)
        private MeasureListView lv_section;

        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;
    }
}
