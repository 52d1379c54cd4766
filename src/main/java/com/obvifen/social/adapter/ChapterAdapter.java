/*
 * Renders one row per chapter, each with a nested section list that opens and closes.
 * notifyDataSetChanged(type, holderType, list, listener) must run first. It stores the rows and
 * builds nodeList, a Node per chapter at the same index, whose check flag records whether that
 * chapter is expanded. getView chooses the labels and the JSON key that holds the sections
 * according to type, parses that key into the shared sections field, and passes the chapters,
 * sections, nodeList and listener to a new SectionAdapter. Tapping the checkbox, or a title that
 * contains "章", flips that chapter's Node and redraws, which shows or hides its section list.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.obvifen.social.entity.Node;
import com.obvifen.social.listener.OnStudyItemClickListener;
import com.obvifen.social.study.DoTopicAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 章节适配器
 */
public class ChapterAdapter extends BaseAdapter {
    /**
     * The activity and fragment constructors each set one of aty and fgt; the Context constructor
     * leaves both null, and getView builds its SectionAdapter from whichever one is non-null.
     */
    private BaseAty aty;
    private BaseFgt fgt;
    private Context context;

    /**
     * type is one of the Constants.CHAPTER_SECTION_* modes and decides how getView fills a row;
     * holderType is only passed on to SectionAdapter.
     */
    private int type, holderType;
    /**
     * sections is scratch state: getView reassigns it for every row, so it holds the sections of
     * whichever row was bound last.
     */
    private List<Map<String, String>> list, sections;
    /**
     * nodeList matches list by index; getView and the click handlers read and flip
     * nodeList.get(position).
     */
    private List<Node> nodeList;
    private OnStudyItemClickListener listener;

    public ChapterAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    public ChapterAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

    public ChapterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the data and rebuilds nodeList from scratch, so every chapter starts collapsed
     * after each call.
     */
    public void notifyDataSetChanged(int type, int holderType, List<Map<String, String>> list, OnStudyItemClickListener listener) {
        this.type = type;
        this.list = list;
        this.holderType = holderType;
        this.listener = listener;
        this.nodeList = new ArrayList<>();
        for (int i = 0; i < ListUtils.getSize(list); i++) {
            // Writes "isCheck" = "0" straight into the caller's maps, so the caller's list changes
            // in place.
            this.list.get(i).put("isCheck", "0");
            Node node = new Node();
            node.setCheck(false);
            nodeList.add(node);
            // Only the exam-outline mode builds child Nodes ahead of time, one unchecked child per
            // parsed section.
            if (type == Constants.CHAPTER_SECTION_EXAM_OUTLINE) {
                // A missing section array arrives as the literal text "null"; each row must
                // contain the "sections" key, because a null value here would throw.
                if (!getItem(i).get("sections").equals("null"))
                    this.sections = JsonParser.parseJSONArray(getItem(i).get("sections"));
                List<Node> sectionNodes = new ArrayList<>();
                // For example, a chapter whose sections parse to 3 entries gets 3 unchecked child
                // nodes.
                for (int j = 0; j < ListUtils.getSize(sections); j++) {
                    Node sectionNode = new Node();
                    sectionNode.setCheck(false);
                    sectionNodes.add(sectionNode);
                }
                nodeList.get(i).setChildren(sectionNodes);
            }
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
    public View getView(final int position, View view, ViewGroup parent) {
        SectionAdapter adapter;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_study_chapter, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        // A new SectionAdapter is created on every bind, so no nested-list adapter is carried over
        // when a row view is reused.
        if (aty != null)
            adapter = new SectionAdapter(aty);
        else if (fgt != null)
            adapter = new SectionAdapter(fgt);
        else adapter = new SectionAdapter(context);
        holder.lv_section.setAdapter(adapter);
        holder.cb_chapter.setChecked(nodeList.get(position).isCheck());

        switch (type) {
            case Constants.CHAPTER_SECTION_STUDY_NORMAL:
                holder.tv_chapter_name.setText(getItem(position).get("chapterName"));
                String totalCount = getItem(position).get("totalCount");
                String learnedCount = getItem(position).get("learnedCount");
                // With learnedCount "3" and totalCount "10" the text is "3/10"; the span runs from
                // the index of "/" to the end, so "/10" turns black and "3" keeps the TextView's
                // own color.
                SpannableStringBuilder style = new SpannableStringBuilder(learnedCount + "/" + totalCount);
                style.setSpan(new ForegroundColorSpan(Color.BLACK), style.toString().indexOf("/"), style.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_did.setText(style);
                holder.tv_did.setVisibility(View.VISIBLE);
                holder.tv_total.setVisibility(View.GONE);
                if (!getItem(position).get("sections").equals("null"))
                    sections = JsonParser.parseJSONArray(getItem(position).get("sections"));
                else sections = null;
                break;
            case Constants.CHAPTER_SECTION_MISTAKES_EXERCISE:
                // INVISIBLE, unlike GONE, keeps the view's space in the row, so the layout stays
                // aligned across modes.
                holder.tv_did.setVisibility(View.INVISIBLE);
                holder.tv_total.setVisibility(View.VISIBLE);
                holder.tv_total.setText(getItem(position).get("wrongTopicCount"));
                holder.tv_chapter_name.setText(getItem(position).get("chapterName"));
                if (!getItem(position).get("sections").equals("null"))
                    sections = JsonParser.parseJSONArray(getItem(position).get("sections"));
                else {
                    sections = null;
                    // With no sections, the wrong-topic count shown above is cleared.
                    holder.tv_total.setText("");
                }
                break;
            case Constants.CHAPTER_SECTION_EXAM_POINT_PRACTICE:
                holder.tv_chapter_name.setText(getItem(position).get("chapterName"));
                String answeredCount = getItem(position).get("answeredCountPerChapter");
                String topicCount = getItem(position).get("topicCountPerChapter");
                SpannableStringBuilder practiceStyle = new SpannableStringBuilder(answeredCount + "/" + topicCount);
                practiceStyle.setSpan(new ForegroundColorSpan(Color.BLACK), practiceStyle.toString().indexOf("/"), practiceStyle.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_did.setText(practiceStyle);
                holder.tv_did.setVisibility(View.VISIBLE);
                holder.tv_total.setVisibility(View.GONE);
                // In this mode the section array is read from "sectionList" rather than
                // "sections".
                if (!getItem(position).get("sectionList").equals("null"))
                    sections = JsonParser.parseJSONArray(getItem(position).get("sectionList"));
                else sections = null;
                break;
            case Constants.CHAPTER_SECTION_TODAY_RECOMMEND:
            case Constants.CHAPTER_SECTION_EXAM_OUTLINE:
            case Constants.CHAPTER_SECTION_SMART_MATERIAL:
                holder.tv_did.setVisibility(View.INVISIBLE);
                holder.tv_total.setVisibility(View.INVISIBLE);
                holder.tv_chapter_name.setText(getItem(position).get("chapterName"));
                if (!getItem(position).get("sections").equals("null"))
                    sections = JsonParser.parseJSONArray(getItem(position).get("sections"));
                else sections = null;
                if (type == Constants.CHAPTER_SECTION_EXAM_OUTLINE) {
                    // In outline mode, a chapter with no sections also hides ll_item.
                    holder.lv_section.setVisibility(ListUtils.getSize(sections) == 0 ? View.GONE : View.VISIBLE);
                    holder.ll_item.setVisibility(ListUtils.getSize(sections) == 0 ? View.GONE : View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // 此处为节
        adapter.notifyDataSetChanged(type, holderType, this, position, list, sections, nodeList, listener);
        holder.lv_section.setVisibility(ListUtils.getSize(sections) == 0 ? View.GONE : View.VISIBLE);
        // The section list ends up visible only while the chapter's node is checked, that is, only
        // while the chapter is expanded.
        holder.lv_section.setVisibility(!nodeList.get(position).isCheck() ? View.GONE : View.VISIBLE);
        // Listeners are set again on every bind, so each one captures the position the view shows
        // now.
        holder.cb_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = nodeList.get(position).isCheck();
                nodeList.get(position).setCheck(!isCheck);
                // The plain notifyDataSetChanged() redraws every row without resetting nodeList,
                // so the flipped state survives the redraw.
                notifyDataSetChanged();
            }
        });
        holder.tv_chapter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title that contains "章" acts as an expand toggle; any other title does
                // something only when it equals "其它".
                if (holder.tv_chapter_name.getText().toString().contains("章")) {
                    boolean isCheck = nodeList.get(position).isCheck();
                    nodeList.get(position).setCheck(!isCheck);
                    notifyDataSetChanged();
                } else {
                    // For "其它" this opens DoTopicAty in mistakes-practice mode with sectionId "-1"
                    // and the book name from the user info; with neither aty nor fgt set, the tap
                    // does nothing.
                    if (fgt != null) {
                        if (holder.tv_chapter_name.getText().toString().equals("其它")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", fgt.getUserInfo().get("bookName"));
                            bundle.putString("sectionId", "-1");
                            bundle.putInt("type", Constants.TOPIC_MISTAKES_PRACTICE_MODE);
                            bundle.putBoolean("isFirstIn", true);
                            fgt.startActivity(DoTopicAty.class, bundle);
                        }
                    }
                    if (aty != null) {
                        if (holder.tv_chapter_name.getText().toString().equals("其它")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", aty.getUserInfo().get("bookName"));
                            bundle.putString("sectionId", "-1");
                            bundle.putInt("type", Constants.TOPIC_MISTAKES_PRACTICE_MODE);
                            bundle.putBoolean("isFirstIn", true);
                            aty.startActivity(DoTopicAty.class, bundle);
                        }
                    }
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.cb_chapter)
        private CheckBox cb_chapter;
        @ViewInject(R.id.tv_chapter_name)
        private TextView tv_chapter_name;
        @ViewInject(R.id.tv_did)
        private TextView tv_did;
        @ViewInject(R.id.tv_total)
        private TextView tv_total;
        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;
        @ViewInject(R.id.lv_section)
        private MeasureListView lv_section;
    }
}
