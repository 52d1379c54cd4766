/*
 * Shows one nested level of an exam outline. Each row shows an item's name, a checkbox that
 * expands or collapses the row's children, and a name tap that opens material content. Children
 * are parsed from the row's "teachingBean6List" JSON and shown through an
 * ExamOutlinePointFourAdapter, which receives this adapter's path indices plus the row position.
 * Expansion flags live in the ExamOutlineData singleton tree at root, section, point, second point
 * and then the row. The tree must already hold nodes down to this row's level before getView runs,
 * because each level is indexed directly.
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
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.ExamOutline;
import com.obvifen.social.entity.ExamOutlineData;
import com.obvifen.social.study.MaterialContentAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExamOutlinePointThreeAdapter extends BaseAdapter {
    private BaseAty aty;
    private BaseFgt fgt;
    private List<Map<String, String>> list;
    private Context context;
    /**
     * Index of this adapter's node inside the ExamOutlineData tree and in the path handed to child
     * adapters; rootPosition, sectionPosition and secondPointPosition play the same role at their
     * levels.
     */
    private int pointPosition;
    private int sectionPosition;
    private int rootPosition;
    private List<Map<String, String>> sectionList;
    /**
     * Passed unchanged to child adapters; chapterList is also put into the bundle when a name is
     * tapped.
     */
    private List<Map<String, String>> chapterList;
    private int secondPointPosition;
    /**
     * Sent as "sectionId" and as the single entry of "sectionIds" when a name is tapped, and
     * passed down to child adapters.
     */
    private String sectionId;

    /**
     * Stores the lists by reference, so later changes made through these same list objects are
     * seen here; context is the activity itself.
     */
    public ExamOutlinePointThreeAdapter(BaseAty aty, List<Map<String, String>> list, int rootPosition, int sectionPosition, List<Map<String, String>> chapterList, List<Map<String, String>> sectionList, int pointPosition, int secondPointPosition, String sectionId) {
        this.aty = aty;
        this.context = aty;
        this.list = list;
        this.rootPosition = rootPosition;
        this.sectionPosition = sectionPosition;
        this.pointPosition = pointPosition;
        this.secondPointPosition = secondPointPosition;
        this.sectionId = sectionId;
        this.chapterList = chapterList;
        this.sectionList = sectionList;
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
        // Inflates and injects the holder only for a fresh view; a recycled view brings its holder
        // back through its tag.
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_exam_outline_section, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        String teachingId = getItem(position).get("teachingId");
        holder.tv_content.setText(getItem(position).get("name"));
        String teachingBean6List = getItem(position).get("teachingBean6List");
        // The literal text "null" is treated like an empty field, so such rows get no children.
        if (!TextUtils.isEmpty(teachingBean6List) && !teachingBean6List.equals("null")) {
            List<Map<String, String>> list = JsonParser.parseJSONArray(teachingBean6List);
            ExamOutlinePointFourAdapter adapter = new ExamOutlinePointFourAdapter(aty, list, rootPosition, sectionPosition, chapterList, sectionList, pointPosition, secondPointPosition, position, sectionId);
            holder.lv_section.setAdapter(adapter);
            // Builds one unchecked ExamOutline per child, so the next level has nodes to read its
            // expansion flags from.
            List<ExamOutline> examOutlineList = new ArrayList<>();
            for (int i = 0; i < ListUtils.getSize(list); i++) {
                ExamOutline examOutline = new ExamOutline();
                examOutline.setCheck(false);
                examOutlineList.add(examOutline);
            }
            // Seeds the children only while the node's child list is still null. Later bindings
            // and recycled views therefore keep flags that were toggled earlier. For example, a
            // row with 3 children gets 3 unchecked nodes on its first binding, and later bindings
            // leave them as they are.
            if (ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(secondPointPosition).getChild().get(position).getChild() == null) {
                ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(secondPointPosition).getChild().get(position).setChild(examOutlineList);
            }
        } else {
            // A row with no children gets a child adapter over a null list, and no child nodes are
            // seeded in the tree.
            ExamOutlinePointFourAdapter adapter = new ExamOutlinePointFourAdapter(aty, null, rootPosition, sectionPosition, chapterList, sectionList, pointPosition, secondPointPosition, position, sectionId);
            holder.lv_section.setAdapter(adapter);
        }
        // Visibility comes from the stored flag and not from the view, so a recycled row shows the
        // state of the row it now represents.
        boolean isCheck = ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(secondPointPosition).getChild().get(position).isCheck();
        holder.lv_section.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each binding so that they capture this row's position and not
        // that of the view's earlier row.
        holder.cb_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCheck = ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(secondPointPosition).getChild().get(position).isCheck();
                ExamOutlineData.getInstance().getRoot().get(rootPosition).getChild().get(sectionPosition).getChild().get(pointPosition).getChild().get(secondPointPosition).getChild().get(position).setCheck(!isCheck);
                // Re-runs getView on all rows, which is what actually shows or hides the nested
                // list after the flag flips.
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
                bundle.putInt("sectionPosition", sectionPosition);
                // The casts require chapterList to be an ArrayList; any other List type throws
                // ClassCastException here. chapterPosition and sectionPosition are the enclosing
                // levels' indices, not this row's position.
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

    /**
     * Fields are filled by ViewUtils.inject from the matching view ids in
     * item_exam_outline_section.
     */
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
