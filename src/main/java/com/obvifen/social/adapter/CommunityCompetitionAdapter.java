/*
 * Lists competitions inside a fragment. Each row shows the name, the number of entrants, the start
 * date, the number of topics and the length in minutes. It then compares the current time in
 * seconds with gameStartTime and gameEndTime to mark the competition as not started, over or in
 * progress. The button label set by that check also decides what a tap does: "查看排名" opens RankAty,
 * "立即挑战" opens DoTopicAty in competition mode, and any other label does nothing.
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
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.app.Constants;
import com.obvifen.social.community.RankAty;
import com.obvifen.social.study.DoTopicAty;

import java.util.List;
import java.util.Map;

/**
 * 社区-赛事挑战
 */
public class CommunityCompetitionAdapter extends BaseAdapter {
    private BaseFgt fgt;
    private Context context;
    private List<Map<String, String>> list;

    public CommunityCompetitionAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_community_competition, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();
        holder.tv_title.setText(getItem(position).get("gameName"));
        holder.tv_people.setText(getItem(position).get("joinNums") + "人已挑战");
        // gameStartTime is a numeric timestamp string that DateUtils turns into readable text.
        holder.tv_date.setText("比赛时间：" + DateUtils.parseFromTimestamp(getItem(position).get("gameStartTime")));
        holder.tv_count.setText("挑战题量：" + getItem(position).get("gameTopicNum") + "道题");
        holder.tv_time.setText("比赛时长：" + getItem(position).get("gameTotalTime") + "分钟");

        String gameContent = getItem(position).get("gameContent");
        String state = getItem(position).get("joinGame");
        String gameId = getItem(position).get("gameId");
        String gameStartTime = getItem(position).get("gameStartTime");
        String gameEndTime = getItem(position).get("gameEndTime");
        String gameTotalTime = getItem(position).get("gameTotalTime");
        // The current time in seconds; the comparisons below treat gameStartTime and gameEndTime
        // as seconds too, and Long.parseLong throws if either one is not numeric.
        long time = System.currentTimeMillis() / 1000;
        // A positive value means the start lies ahead: a start of 1000 with now 900 gives 100, so
        // the row shows not started.
        long start = Long.parseLong(gameStartTime) - time;
        if (start > 0) { // 未开始
            holder.tv_btn.setBackground(fgt.getResources().getDrawable(R.drawable.shape_competition_gray)); // 未开始置灰
            holder.tv_btn.setText("未开始");
            holder.iv_state.setImageResource(R.mipmap.ic_not_start);
        } else {
            // A positive value means the end has passed: an end of 2000 with now 2100 gives 100,
            // so the row shows over. At exactly the end time the value is 0, so the competition
            // still counts as in progress.
            long end = time - Long.parseLong(gameEndTime);
            if (end > 0) { // 已过期
                holder.iv_state.setImageResource(R.mipmap.ic_over);
                // joinGame "true" means the user has entered, and that swaps the label for the
                // ranking link, both after the competition ends and while it is running.
                if (!state.equals("true"))
                    holder.tv_btn.setText("已结束");
                else holder.tv_btn.setText("查看排名");
                holder.tv_btn.setBackground(fgt.getResources().getDrawable(R.drawable.shape_competition_gray));
            } else { // 未过期
                holder.iv_state.setImageResource(R.mipmap.ic_processing);
                if (!state.equals("true"))
                    holder.tv_btn.setText("立即挑战");
                else holder.tv_btn.setText("查看排名");
                // Only a running competition gets the active background; the other states use the
                // gray one.
                holder.tv_btn.setBackground(fgt.getResources().getDrawable(R.drawable.shape_competition));
            }
        }

        holder.tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the label text, so these strings must match the labels set
                // above exactly.
                if (holder.tv_btn.getText().equals("查看排名")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "竞赛挑战");
                    bundle.putString("gameName", holder.tv_title.getText().toString());
                    bundle.putString("gameId", gameId);
                    fgt.startActivity(RankAty.class, bundle);
                } else if (holder.tv_btn.getText().equals("立即挑战")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "竞赛挑战");
                    bundle.putString("gameName", holder.tv_title.getText().toString());
                    bundle.putString("gameId", gameId);
                    // gameTotalTime is passed on only when present, and it must be a whole number
                    // of minutes for parseInt.
                    if (gameTotalTime != null && !gameTotalTime.isEmpty())
                        bundle.putInt("gameTotalTime", Integer.parseInt(gameTotalTime));
                    bundle.putInt("type", Constants.TOPIC_COMPETITION_MODE);
                    bundle.putBoolean("isShowAnalysis", false);
                    fgt.startActivity(DoTopicAty.class, bundle);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_people)
        private TextView tv_people;
        @ViewInject(R.id.tv_btn)
        private TextView tv_btn;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_count)
        private TextView tv_count;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.iv_state)
        ImageView iv_state;
    }
}
