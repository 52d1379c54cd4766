/*
 * Shows the sprint papers, one name per row from maps of strings, and starts the chosen paper when
 * its row is tapped. The hosting fragment supplies the Context for inflating and the startActivity
 * call. Before each launch the redo flag on the shared TopicSelect singleton is reset. The paper
 * opens with analysis hidden and marked as not a real paper.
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
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.entity.TopicSelect;
import com.obvifen.social.study.DoTopicAty;

import java.util.List;
import java.util.Map;

/**
 * 考前冲刺-冲刺试卷. Each row shows the paper name, and a tap starts that paper in DoTopicAty as a
 * sprint paper (mode 805).
 */
public class SprintPaperAdapter extends BaseAdapter{

    private Context context;
    private BaseFgt fgt;
    /**
     * The list is held by reference and is null until notifyDataSetChanged(List) is first called.
     */
    private List<Map<String, String>> list;

    public SprintPaperAdapter(BaseFgt fgt){
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

    /**
     * Replaces the rows and redraws the list.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The ViewHolder is created with the inflated row and read back from its tag when the row
        // is reused.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sprint_paper, parent, false);
            ViewUtils.inject(vh, convertView);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        // The id and the name are read during the bind and captured as finals, so a tap sends the
        // values of the row as it was last bound.
        final String paperId = getItem(position).get("paperId");
        final String paperName = getItem(position).get("paperName");
        vh.tv_name.setText(paperName);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", paperName);
                bundle.putString("paperId", paperId);
                bundle.putInt("type", Constants.TOPIC_SPRINT_PAPER_MODE);
                // The paper opens without the analysis shown and is not flagged as a real past
                // paper.
                bundle.putBoolean("isShowAnalysis", false);
                bundle.putBoolean("isRealPager", false);
                // A new paper starts fresh, as PaperAty does before its exam.
                TopicSelect.getInstance().setRedo(false);
                fgt.startActivity(DoTopicAty.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
