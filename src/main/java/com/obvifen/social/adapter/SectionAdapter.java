/*
 * Binds the section rows under one chapter, with both display and tap behavior chosen by a type
 * constant set in the long notifyDataSetChanged overload. Depending on type, a row shows a studied
 * icon, a wrong-topic count, answered/total progress, or an expandable nested list of teaching
 * points. A tap opens the material viewer, opens the topic screen in a practice mode, or toggles
 * that expansion. The adapter also holds chapter-level state, such as the parent position, the
 * chapter list, the node tree and the ids of all sections. This state goes into the launch bundle
 * so the next screen knows where the section sits. The constructors only set the host and context,
 * so that overload must run before any row is bound.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.android.utils.ListUtils;
import com.android.view.MeasureListView;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.Node;
import com.obvifen.social.listener.OnStudyItemClickListener;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.MaterialContentAty;
import com.obvifen.social.study.SmartMaterialAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 小节
 */
public class SectionAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * One of the CHAPTER_SECTION_* constants; it selects both the switch branch in getView and the
     * action taken on a tap.
     */
    private int type;

    private List<Map<String, String>> list;
    private List<Map<String, String>> chapterList;
    /**
     * Rebuilt from list on every refresh, in row order, so index i holds row i's sectionId.
     */
    private List<String> sectionIds;

    /**
     * Set by the matching constructor; with the Context-only constructor both aty and fgt stay
     * null, and no branch of the tap handler starts a screen.
     */
    private BaseAty aty;
    private BaseFgt fgt;

    private ChapterAdapter chapterAdapter; //章adapter
    /**
     * Tree in which the node at parentPosition has one child per section row; each child's isCheck
     * flag stores whether that row is expanded in outline mode.
     */
    private List<Node> nodeList;
    private int parentPosition; //父类位置
    private OnStudyItemClickListener listener;

    /**
     * Not interpreted here; it is only forwarded in material-viewer bundles.
     */
    private int holderType;

    //=============================构造函数==========================

    public SectionAdapter(Context context) {
        this.context = context;
    }

    public SectionAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    public SectionAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

    //==============================内部函数======================

    /**
     * 刷新数据
     *
     * @param list
     */
    public void notifyDataSetChanged(int type, int holderType, ChapterAdapter adapter, int parentPosition,
                                     List<Map<String, String>> chapterList,
                                     List<Map<String, String>> list, List<Node> nodeList,
                                     OnStudyItemClickListener listener) {
        // All fields are replaced together, because getView and the tap handlers read them in
        // combination.
        this.type = type;
        this.list = list;
        this.holderType = holderType;
        this.chapterAdapter = adapter;
        this.parentPosition = parentPosition;
        this.chapterList = chapterList;
        this.nodeList = nodeList;
        this.listener = listener;

        // Uses a new list rather than clearing the old one, so a list already placed in an earlier
        // bundle is not changed.
        sectionIds = new ArrayList<>();
        for(int i = 0; i < ListUtils.getSize(list); i++) {
            sectionIds.add(list.get(i).get("sectionId"));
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
        // Inflation and injection happen only for new rows; recycled rows reuse the holder stored
        // in their tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_section, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stays false for types whose branch never sets it, such as the outline type; the value is
        // later captured as "read" for the viewer bundle.
        boolean isRead = false;
        switch (type) {
            // Normal study: the row counts as read unless isLearned is "0", but the studied icon
            // needs exactly "1". So an isLearned of "2" counts as read yet shows the unstudied
            // icon.
            case Constants.CHAPTER_SECTION_STUDY_NORMAL:
                holder.ll_study_count.setVisibility(View.INVISIBLE);
                String isLearned = getItem(position).get("isLearned");
                isRead = isLearned.equals("0") ? false : true;
                holder.iv_state.setImageResource(isLearned.equals("1")
                        ? R.drawable.ic_selection_studied : R.drawable.ic_selection_unstudied);
                holder.cb_section_name.setButtonDrawable(null);
                holder.cb_section_name.setText(getItem(position).get("sectionName"));
                break;
            // Mistakes exercise: shows the wrong-topic count in tv_total and hides the icon and
            // the other counters.
            case Constants.CHAPTER_SECTION_MISTAKES_EXERCISE:
                holder.iv_state.setVisibility(View.GONE);
                holder.tv_kh.setVisibility(View.GONE);
                holder.tv_did.setVisibility(View.GONE);
                holder.tv_total.setVisibility(View.VISIBLE);
                holder.tv_total.setText(getItem(position).get("wrongTopicCount"));
                holder.cb_section_name.setButtonDrawable(null);
                holder.cb_section_name.setText(getItem(position).get("sectionName"));
                isRead = getItem(position).get("isLearned").equals("0") ? false : true;
                break;
            // Today's recommendation: read here means no wrong topics left. For example,
            // wrongTopicCount "0" makes isRead true, and "3" makes it false.
            case Constants.CHAPTER_SECTION_TODAY_RECOMMEND:
                holder.iv_state.setVisibility(View.GONE);
                holder.tv_kh.setVisibility(View.INVISIBLE);
                holder.tv_did.setVisibility(View.INVISIBLE);
                holder.tv_total.setTextColor(context.getResources().getColor(R.color.colorFontBlack));
                holder.cb_section_name.setButtonDrawable(null);
                holder.cb_section_name.setText(getItem(position).get("sectionName"));
                String wrongNum = getItem(position).get("wrongTopicCount");
                holder.tv_total.setText(wrongNum);
                isRead = wrongNum.equals("0") ? true : false;
                holder.iv_state.setImageResource(isRead
                        ? R.drawable.ic_selection_studied : R.drawable.ic_selection_unstudied);
                break;
            // Exam-point practice: shows answered/total progress. For did "3" and total "10" the
            // text is "3/10", and the span turns "/10" black while "3" keeps the view's own color.
            case Constants.CHAPTER_SECTION_EXAM_POINT_PRACTICE:
                holder.ll_study_count.setVisibility(View.VISIBLE);
                String sectionName = getItem(position).get("sectionName");
                String did = getItem(position).get("answeredCountPerSection");
                String total = getItem(position).get("topicCountPerSection");
                holder.cb_section_name.setButtonDrawable(null);
                holder.cb_section_name.setText(sectionName);
                SpannableStringBuilder style = new SpannableStringBuilder(did + "/" + total);
                // The "/" is inserted literally two lines above, so indexOf always finds it and
                // the span runs from it to the end.
                style.setSpan(new ForegroundColorSpan(Color.BLACK), style.toString().indexOf("/"),
                        style.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_did.setText(style);
                holder.tv_did.setVisibility(View.VISIBLE);
                holder.tv_total.setVisibility(View.GONE);
                // Any answered count other than "0" marks the section as read, so "0/10" stays
                // unread.
                isRead = did.equals("0") ? false : true;
                holder.iv_state.setImageResource(isRead
                        ? R.drawable.ic_selection_studied : R.drawable.ic_selection_unstudied);
                break;
            // Outline mode: each row holds a nested list of teaching points and expands or
            // collapses instead of launching a screen.
            case Constants.CHAPTER_SECTION_EXAM_OUTLINE:
                holder.ll_study_count.setVisibility(View.INVISIBLE);
                // A new child adapter is built on every bind; if there is no teaching data, it is
                // attached without any call to its notifyDataSetChanged.
                SectionChildAdapter childAdapter = new SectionChildAdapter(aty);
                String teachingBean3List = getItem(position).get("teachingBean3List");
                // The list arrives as a JSON string; both an empty string and the literal text
                // "null" mean there are no teaching points.
                if(!TextUtils.isEmpty(teachingBean3List) && !teachingBean3List.equals("null")) {
                    List<Map<String, String>> teachingList = JsonParser.parseJSONArray(teachingBean3List);
                    for(int i = 0; i < ListUtils.getSize(teachingList); i++) {
                        // Copies the parent section's id into each child map, so the child rows
                        // can refer to their section.
                        teachingList.get(i).put("sectionId", getItem(position).get("sectionId"));
                    }
                    childAdapter.notifyDataSetChanged(Constants.CHAPTER_SECTION_EXAM_OUTLINE, teachingList, sectionIds);
                }
                holder.lv_child.setAdapter(childAdapter);
                // The expanded state is read from the node tree, not from the view, so recycled
                // rows show the right state for their position.
                holder.lv_child.setVisibility(nodeList.get(parentPosition).getChildren().get(position).isCheck()
                        ? View.VISIBLE : View.GONE);
                holder.cb_section_name.setButtonDrawable(R.drawable.selector_chapter);
                holder.cb_section_name.setText(getItem(position).get("sectionName"));
                holder.cb_section_name.setChecked(nodeList.get(parentPosition).getChildren().get(position).isCheck());
                // A tap flips the child node's flag and refreshes the whole adapter; this rebind
                // then updates both lv_child's visibility and the checkbox.
                holder.cb_section_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = nodeList.get(parentPosition).getChildren().get(position).isCheck();
                        nodeList.get(parentPosition).getChildren().get(position).setCheck(!isChecked);
                        notifyDataSetChanged();
                    }
                });
                break;
            // Smart material: only isLearned "1" counts as read; unlike the normal type, any other
            // value stays unread.
            case Constants.CHAPTER_SECTION_SMART_MATERIAL:
                holder.ll_study_count.setVisibility(View.INVISIBLE);
                String isReaded = getItem(position).get("isLearned");
                isRead = isReaded.equals("1") ? true : false;
                holder.iv_state.setImageResource(isRead
                        ? R.drawable.ic_selection_studied : R.drawable.ic_selection_unstudied);
                holder.cb_section_name.setButtonDrawable(null);
                holder.cb_section_name.setText(getItem(position).get("sectionName"));
                break;
        }

        // Outline rows keep the toggle listener set above; every other type gets a launch listener
        // here, which also replaces any toggle listener left on a recycled view.
        if(type != Constants.CHAPTER_SECTION_EXAM_OUTLINE) {
            // Copied into a final local so the anonymous listener can capture this row's read
            // state.
            final boolean read = isRead;
            holder.cb_section_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果item被点击了,点击到那一个item
                    String sectionId = getItem(position).get("sectionId");
                    switch (type) {
                        case Constants.CHAPTER_SECTION_STUDY_NORMAL:
                        case Constants.CHAPTER_SECTION_EXAM_OUTLINE:
                            // Only the normal study type notifies the listener before opening the
                            // material viewer.
                            if (listener != null && type == Constants.CHAPTER_SECTION_STUDY_NORMAL) {
                                listener.onStudyItemClick(true);
                            }
                            if (fgt != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("holderType", holderType);
                                bundle.putString("title", fgt.getUserInfo().get("bookName"));
                                bundle.putString("sectionId",sectionId);
                                bundle.putString("bookId", fgt.getUserInfo().get("bookId"));
                                bundle.putInt("chapterPosition", parentPosition);
                                bundle.putInt("sectionPosition", position);
                                // The casts require chapterList and the section id list to be
                                // ArrayList instances at runtime; sectionIds always is, because
                                // this class creates it as one.
                                bundle.putSerializable("chapterList", (ArrayList<Map<String, String>>) chapterList);
                                bundle.putSerializable("sectionIds", (ArrayList<String>) sectionIds);
                                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                                bundle.putBoolean("isRead", read);
                                fgt.startActivity(MaterialContentAty.class, bundle);
                            }
                            if (aty != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("holderType", holderType);
                                bundle.putString("title", aty.getUserInfo().get("bookName"));
                                bundle.putString("sectionId", sectionId);
                                bundle.putString("bookId", aty.getUserInfo().get("bookId"));
                                bundle.putInt("chapterPosition", parentPosition);
                                bundle.putInt("sectionPosition", position);
                                bundle.putSerializable("chapterList", (ArrayList<Map<String, String>>) chapterList);
                                bundle.putSerializable("sectionIds", (ArrayList<String>) sectionIds);
                                bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                                bundle.putBoolean("isRead", read);
                                aty.startActivity(MaterialContentAty.class, bundle);
                            }
                            break;

                        // Both hosts supply the title; when both are set, the activity's book name
                        // is the one used.
                        case Constants.CHAPTER_SECTION_MISTAKES_EXERCISE: //直接答题
                            Bundle bundle = new Bundle();
                            String bookName = "";
                            if (fgt != null) {
                                bookName = fgt.getUserInfo().get("bookName");
                            }
                            if (aty != null) {
                                bookName = aty.getUserInfo().get("bookName");
                            }
                            bundle.putString("title", bookName);
                            bundle.putString("sectionId", sectionId); //小节id
                            bundle.putBoolean("isFirstIn", true);
                            // Inside this case type is always the mistakes-exercise constant, so
                            // topicType always becomes TOPIC_MISTAKES_PRACTICE_MODE.
                            int topicType = type;
                            if(topicType == Constants.CHAPTER_SECTION_MISTAKES_EXERCISE) {
                                topicType = Constants.TOPIC_MISTAKES_PRACTICE_MODE;
                            }
                            bundle.putInt("type", topicType);
                            if (fgt != null) {
                                fgt.startActivity(DoTopicAty.class, bundle);
                            }
                            if(aty != null) {
                                aty.startActivity(DoTopicAty.class, bundle);
                            }
                            break;
                        // Today's recommendation launches only from a fragment host; with an
                        // activity host a tap does nothing.
                        case Constants.CHAPTER_SECTION_TODAY_RECOMMEND:
                            if (fgt != null) {
                                Bundle data = new Bundle();
                                data.putString("title", fgt.getUserInfo().get("bookName"));
                                data.putString("sectionId", sectionId);
                                data.putInt("type", Constants.TOPIC_MISTAKES_PRACTICE_MODE);
                                data.putBoolean("isFirstIn", true);
                                fgt.startActivity(DoTopicAty.class, data);
                            }
                            break;
                        // Practice in normal mode; only the fragment path notifies the listener
                        // first.
                        case Constants.CHAPTER_SECTION_EXAM_POINT_PRACTICE:
                            if (fgt != null) {
                                if (listener != null) {
                                    listener.onStudyItemClick(true);
                                }
                                Bundle data = new Bundle();
                                data.putString("title", fgt.getUserInfo().get("bookName"));
                                data.putString("sectionId", sectionId);
                                data.putInt("type", Constants.TOPIC_NORMAL_PRACTICE_MODE);
                                data.putBoolean("isFirstIn", true);
                                fgt.startActivity(DoTopicAty.class, data);
                            }
                            if (aty != null) {
                                Bundle data = new Bundle();
                                data.putString("title", aty.getUserInfo().get("bookName"));
                                data.putString("sectionId", sectionId);
                                data.putInt("type", Constants.TOPIC_NORMAL_PRACTICE_MODE);
                                data.putBoolean("isFirstIn", true);
                                aty.startActivity(DoTopicAty.class, data);
                            }
                            break;

                        // Smart material needs an activity host that is a SmartMaterialAty,
                        // because the cast below throws for any other activity type; with a
                        // fragment host a tap does nothing.
                        case Constants.CHAPTER_SECTION_SMART_MATERIAL:
                            Bundle data = new Bundle();
                            if(aty != null) {
                                SmartMaterialAty mAty = (SmartMaterialAty)aty;
                                data.putInt("holderType", holderType);
                                data.putString("title", mAty.getBookName());
                                data.putString("sectionId", sectionId);
                                data.putString("bookId", mAty.getBookId());
                                data.putInt("chapterPosition", parentPosition);
                                data.putInt("sectionPosition", position);
                                data.putSerializable("chapterList", (ArrayList<Map<String, String>>) chapterList);
                                // Section ids come from the activity's own list here rather than
                                // from this adapter's sectionIds.
                                data.putSerializable("sectionIds", (ArrayList<String>) mAty.getSectionsList());
                                data.putInt("type", Constants.MATERIAL_WEBVIEW);
                                data.putBoolean("isRead", read);
                                aty.startActivity(MaterialContentAty.class, data);
                            }
                            break;
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Required by the implemented interface but empty; all row taps go through the listeners set
     * in getView.
     */
    @Override
    public void onClick(View v) {
    }

    private class ViewHolder {

        @ViewInject(R.id.ll_item)
        private LinearLayout ll_item;

        @ViewInject(R.id.iv_state)
        private ImageView iv_state;

        @ViewInject(R.id.tv_kh)
        private TextView tv_kh;

        @ViewInject(R.id.tv_did)
        private TextView tv_did;

        @ViewInject(R.id.tv_total)
        private TextView tv_total;

        @ViewInject(R.id.cb_section_name)
        private CheckBox cb_section_name;

        @ViewInject(R.id.ll_study_count)
        private LinearLayout ll_study_count; //知识

        @ViewInject(R.id.ll_content)
        private View ll_content;

        @ViewInject(R.id.v_up_line)
        private View v_up_line;

        @ViewInject(R.id.v_horizontal_line)
        private View v_horizontal_line;

        @ViewInject(R.id.v_dot)
        private View v_dot;

        @ViewInject(R.id.v_down_line)
        private View v_down_line;

        /**
         * Holds the nested teaching-point rows in outline mode; for other types it is never given
         * an adapter here.
         */
        @ViewInject(R.id.lv_child)
        private MeasureListView lv_child;

    }

}
