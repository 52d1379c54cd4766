/*
 * Lists topics from the user's mistake record as type-prefixed titles and opens a one-topic
 * practice screen for the tapped row. It sends the same bundle keys as the collection list,
 * including isCollection set to true. With the fragment constructor the host activity is cast to
 * BaseAty, so the click handler goes through the activity in both cases.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.StudyFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineMistakesAdapter extends BaseAdapter{
    private Context context;

    private List<Map<String,String>> list;
    private StudyFgt fgt;
    private BaseAty aty;

    public MineMistakesAdapter(StudyFgt fgt) {
        this.fgt = fgt;
        // The cast requires the hosting activity to be a BaseAty; it is read once, at
        // construction.
        this.aty = (BaseAty) fgt.getActivity();
        this.context = fgt.getContext();
    }

    public MineMistakesAdapter(BaseAty aty) {
        this.aty =aty;
        this.context = aty;
    }

    public void notifyDataSetChanged(List<Map<String,String>> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_mistakes,viewGroup,false);
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String topicType = getItem(position).get("topicType");
        // 1 单选 2 多选
        Log.e("RRL","====[题类型]====>topicType:"+topicType);
        String topicTitle = getItem(position).get("topicTitle");
        // Only types 1 and 2 set a title. The string join flattens the Spanned from Html.fromHtml
        // to plain text, so markup is dropped.
        if(topicType.equals("1")){
            holder.tv_name.setText("[单选]"+Html.fromHtml(topicTitle)+"");

        }
        if(topicType.equals("2"))
            holder.tv_name.setText("[多选]"+Html.fromHtml(topicTitle)+"");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title",aty.getUserInfo().get("bookName"));
                List<Map<String,String>> topicList = new ArrayList<>();
                // Blanks the answer on the row's own map so the practice screen gets the topic
                // unanswered; the list keeps the blank value afterwards.
                list.get(position).put("answer","");
                topicList.add(list.get(position));
                // Cast to ArrayList so the one-topic list can be stored as Serializable.
                bundle.putSerializable("topicList",(ArrayList)topicList);
                bundle.putInt("type",Constants.TOPIC_NORMAL_PRACTICE_MODE);
                bundle.putBoolean("isCollection",true);
                aty.startActivity(DoTopicAty.class,bundle);

            }
        });
        return view;
    }

    /**
     * Holds the one view this row uses, bound by annotation injection on inflation.
     */
    private class ViewHolder{
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
    }
}
