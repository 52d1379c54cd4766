/*
 * Lists exam records, each showing the paper name, the time the exam was added and either answer
 * progress or a completed label. A button on each row either reopens the paper or opens the
 * ability assessment. Records arrive through notifyDataSetChanged(list), which replaces the list
 * and redraws. Which branch a row takes depends only on whether its "answeredTopicNum" value is
 * the text "0".
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.android.view.ShapeButton;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.mine.AbilityAssessAty;
import com.obvifen.social.study.PaperAty;
import com.obvifen.social.study.StudyFgt;

import java.util.List;
import java.util.Map;

public class ExamRecordAdapter extends BaseAdapter {
    private BaseAty aty;
    private StudyFgt fgt;
    private List<Map<String, String>> list;
    private Context context;

    /**
     * Takes the activity and context from the fragment; the host activity must be a BaseAty or the
     * cast throws.
     */
    public ExamRecordAdapter(StudyFgt fgt) {
        this.fgt = fgt;
        this.aty = (BaseAty) fgt.getActivity();
        this.context = fgt.getContext();
    }

    public ExamRecordAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    /**
     * Replaces the backing list by reference and then redraws; until this is first called, the
     * list is null.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        View v = null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_exam_record, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_paper.setText(getItem(position).get("examPaperName"));
        // The key is spelled "examAddtime"; its value is parsed as a timestamp for the date label.
        String examAddTime = getItem(position).get("examAddtime");
        final String examPaperId = getItem(position).get("examPaperId");
        holder.tv_date.setText(DateUtils.parseFromTimestamp(examAddTime));
        final String answeredTopicNum = getItem(position).get("answeredTopicNum");
        String allTopicNum = getItem(position).get("allTopicNum");
        // answeredTopicNum must be present, because equals is called on it. With "0" and an
        // allTopicNum of "20", the label reads "已答题：0/20" and the button reads "继续答题" (continue
        // answering). Any other value shows "已完成" (completed) and "查看评测" (view assessment).
        if (answeredTopicNum.equals("0")) {
            holder.tv_answer.setText("已答题：" + answeredTopicNum + "/" + allTopicNum);
            holder.btn_continue.setText("继续答题");
        } else {
            holder.btn_continue.setText("查看评测");
            holder.tv_answer.setText("已完成");
        }
        // Recomputes the same "0" test as the labels, so the button's action always matches its
        // text.
        holder.btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (answeredTopicNum.equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getItem(position).get("examPaperName"));
                    bundle.putString("paperId", examPaperId);
                    bundle.putString("paperName", getItem(position).get("examPaperName"));
                    // Opens PaperAty with this record's paper id and name, an empty paperClass and
                    // isRealPager set to false.
                    bundle.putString("paperClass", "");
                    bundle.putBoolean("isRealPager", false);
                    aty.startActivity(PaperAty.class, bundle);
                } else {
                    // Records with any other answered count open the assessment screen with no
                    // bundle, so nothing about the tapped record is passed along.
                    aty.startActivity(AbilityAssessAty.class, null);
                }
            }
        });
        return v;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_paper)
        private TextView tv_paper;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_answer)
        private TextView tv_answer;
        @ViewInject(R.id.btn_continue)
        private ShapeButton btn_continue;
    }
}
