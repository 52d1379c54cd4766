/*
 * Binds review-plan rows, each a string map, showing a one-based index, the point name, the
 * chapter name and a studied or unstudied icon, and opens the material screen for the tapped row's
 * section. The adapter is built around either a fragment, with an optional click listener, or an
 * activity. Whichever host was given supplies the book name and id from its user info and starts
 * the screen. No rows appear until notifyDataSetChanged(list) supplies the data.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.listener.OnStudyItemClickListener;
import com.obvifen.social.study.MaterialContentAty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 复习计划
 */
public class ReviewPlanAdapter extends BaseAdapter{

    /**
     * Used only to inflate rows; it comes from the fragment's getContext() or is the activity
     * itself.
     */
    private Context context;
    private List<Map<String, String>> list;
    /**
     * Only one of fgt and aty is set, depending on the constructor; the click handler checks each
     * for null to pick the launch path.
     */
    private BaseFgt fgt;
    private OnStudyItemClickListener listener;
    private BaseAty aty;

    /**
     * Fragment host: taps notify the listener, if there is one, before the screen opens.
     */
    public ReviewPlanAdapter(BaseFgt fgt, OnStudyItemClickListener listener) {
        this.fgt = fgt;
        this.listener = listener;
        context = fgt.getContext();
    }

    /**
     * Activity host: there is no listener, so taps only open the screen.
     */
    public ReviewPlanAdapter(BaseAty aty) {
        this.aty = aty;
        context = aty;
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        // Keeps the caller's list by reference, then asks the list view to redraw with it.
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
        // The id is just the position, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and injected only when no recycled view is offered; recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_review_plan_child, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Converts the zero-based position for display, so position 0 shows "1".
        holder.tv_index.setText("" + (position + 1));
        holder.tv_point.setText(getItem(position).get("teachingName"));
        holder.tv_chapter.setText(getItem(position).get("chapterName"));
        // Only the exact string "1" gets the studied icon; "0" or any other value gets the
        // unstudied one.
        String isLearned = getItem(position).get("isLearned");
        holder.iv_state.setImageResource(isLearned.equals("1") ?
                R.drawable.ic_selection_studied : R.drawable.ic_selection_unstudied);
        // A fresh listener is set on every bind, so a recycled row always opens the section for
        // its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fgt != null) {
                    if(listener != null) {
                        listener.onStudyItemClick(true);
                    }
                    //进入该位置
                    String sectionId = getItem(position).get("sectionId");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", fgt.getUserInfo().get("bookName"));
                    bundle.putString("sectionId", sectionId);
                    bundle.putString("bookId", fgt.getUserInfo().get("bookId"));
                    bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                    // The viewer receives a one-element section list, so only the tapped section
                    // is included.
                    List<String> sectionIds = new ArrayList<>();
                    sectionIds.add(sectionId);
                    // ArrayList implements Serializable, so the cast succeeds and the list goes
                    // into the bundle as is.
                    bundle.putSerializable("sectionIds", (Serializable) sectionIds);
                    fgt.startActivity(MaterialContentAty.class, bundle);
                }

                // Builds the same bundle as the fragment path but skips the listener, because this
                // constructor never sets one.
                if(aty != null) {
                    //进入该位置
                    String sectionId = getItem(position).get("sectionId");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", aty.getUserInfo().get("bookName"));
                    bundle.putString("sectionId", sectionId);
                    bundle.putString("bookId", aty.getUserInfo().get("bookId"));
                    bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                    List<String> sectionIds = new ArrayList<>();
                    sectionIds.add(sectionId);
                    bundle.putSerializable("sectionIds", (Serializable) sectionIds);
                    aty.startActivity(MaterialContentAty.class, bundle);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {

        @ViewInject(R.id.tv_chapter)
        private TextView tv_chapter;

        @ViewInject(R.id.iv_state)
        private ImageView iv_state;

        @ViewInject(R.id.tv_point)
        private TextView tv_point;

        @ViewInject(R.id.tv_index)
        private TextView tv_index;

        @ViewInject(R.id.view_underline)
        private View view_underline;

    }
}
