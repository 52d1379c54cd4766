/*
 * Shows the section level of an exam outline under one chapter, given by rootPosition. Each row
 * shows a section name, a checkbox that expands or collapses the section's points, and a name tap
 * that opens that section's material. Points are parsed from the row's "teachingBean3List" JSON
 * and handed to an ExamOutlinePointAdapter together with the chapter index, the row index and the
 * sibling section list. Expansion flags are kept in the ExamOutlineData singleton at
 * root[rootPosition].child[position], and getView seeds unchecked point nodes there the first time
 * a section with points is bound.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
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
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.ExamOutline;
import com.obvifen.social.entity.ExamOutlineData;
import com.obvifen.social.study.MaterialContentAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamOutlineSectionAdapter extends BaseAdapter {
    private BaseAty aty;
    private List<Map<String, String>> list;
    private Context context;
    private int rootPosition;
    /**
     * Passed to child adapters and put into the bundle on a name tap; list holds this chapter's
     * sections.
     */
    private List<Map<String, String>> chapterList;

    public ExamOutlineSectionAdapter(BaseAty aty, int rootPosition, List<Map<String, String>> chapterList, List<Map<String, String>> list) {
        this.aty = aty;
        this.list = list;
        this.context = aty;
        this.chapterList = chapterList;
        this.rootPosition = rootPosition;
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
    public View getView(final int position, View view, ViewGroup group) {
        View v = null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_exam_outline_section, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        // Declared final because the name-tap listener below reads it after getView returns.
        final String sectionId = getItem(position).get("sectionId");
        holder.tv_content.setText(getItem(position).get("sectionName"));
        String teachingBean3List = getItem(position).get("teachingBean3List");
        if (!TextUtils.isEmpty(teachingBean3List) && !teachingBean3List.equals("null")) {
            List<Map<String, String>> list = JsonParser.parseJSONArray(teachingBean3List);
            // The local list shadows the field, so this.list passes the whole section list as the
            // siblings and list passes the parsed points.
            ExamOutlinePointAdapter adapter = new ExamOutlinePointAdapter(aty, rootPosition, position, chapterList, this.list, list, sectionId);
            holder.lv_section.setAdapter(adapter);
            List<ExamOutline> examOutlineList = new ArrayList<>();
            for (int i = 0; i < ListUtils.getSize(list); i++) {
                ExamOutline examOutline = new ExamOutline();
                examOutline.setCheck(false);
                examOutlineList.add(examOutline);
            }
            // Seeds only when no child list exists yet, so point-level flags set earlier survive
            // rebinding. For example, a section with 4 points gets 4 unchecked nodes on its first
            // binding only.
            if (ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(position).getChild() == null) {
                ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(position).setChild(examOutlineList);
            }
        } else {
            // A section without points gets a child adapter over a null list, and no nodes are
            // seeded.
            ExamOutlinePointAdapter adapter = new ExamOutlinePointAdapter(aty, rootPosition, position, chapterList, this.list, null, sectionId);
            holder.lv_section.setAdapter(adapter);
        }
        // A missing section node reads as collapsed here. The click handler below does not make
        // this check, so the node must exist before the checkbox is clicked.
        boolean isCheck = ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(position) == null ? false : ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(position).isCheck();
        holder.lv_section.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        holder.cb_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(position).isCheck();
                ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(position).setCheck(!checked);
                // Rebinding all rows applies the flipped flag to the nested list's visibility.
                notifyDataSetChanged();
            }
        });
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("holderType", -1);
                bundle.putString("title", aty.getUserInfo().get("bookName"));
                bundle.putString("sectionId", sectionId);
                bundle.putString("bookId", aty.getUserInfo().get("bookId"));
                bundle.putInt("chapterPosition", rootPosition);
                // Unlike the deeper levels, sectionPosition here is the tapped row itself. The
                // cast needs chapterList to be an ArrayList.
                bundle.putInt("sectionPosition", position);
                bundle.putSerializable("chapterList", (ArrayList<Map<String, String>>) chapterList);
                List<String> sectionIds = new ArrayList<>();
                sectionIds.add(sectionId);
                bundle.putSerializable("sectionIds", (ArrayList<String>) sectionIds);
                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                bundle.putBoolean("isRead", false);
                aty.startActivity(MaterialContentAty.class, bundle);
            }
        });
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
