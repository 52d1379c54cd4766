/*
 * Lists favourite topics as rows with a type-prefixed title and an add date. Tapping a row opens a
 * single-topic practice screen, and the delete button asks the server to drop the favourite. The
 * fragment constructor leaves type at 0, so neither visibility branch runs and the layout's own
 * visibility of the date and delete views stands. Type 2 shows those views and type 1 hides them.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.app.mode.LoadingMode;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.api.Topic;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.Constants;
import com.obvifen.social.study.DoTopicAty;
import com.obvifen.social.study.StudyFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineCollectionAdapter extends BaseAdapter {
    private Context context;

    private List<Map<String,String>> list;
    private BaseAty aty;
    private StudyFgt fgt;
    private int type;

    public MineCollectionAdapter(StudyFgt fgt) {
        this.fgt = fgt;
        this.aty = (BaseAty) fgt.getActivity();
        this.context = fgt.getContext();
    }
    public MineCollectionAdapter(BaseAty aty,int type){
        this.aty = aty;
        this.context = aty;
        this.type = type;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_collection,viewGroup,false);
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String topicType = getItem(position).get("topicType");
        // 1 单选 2 多选
        Log.e("RRL","====[题类型]====>topicType:"+topicType);
        String topicTitle = getItem(position).get("topicTitle");
        // Joining the Spanned from Html.fromHtml into a String keeps only its text, so HTML markup
        // in the title is stripped rather than styled. A topicType other than 1 or 2 sets no text,
        // leaving whatever a recycled row showed.
        if(topicType.equals("1")){
            holder.tv_name.setText("[单选]"+Html.fromHtml(topicTitle)+"");

        }
        if(topicType.equals("2"))
            holder.tv_name.setText("[多选]"+Html.fromHtml(topicTitle)+"");

        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("topicAddtime")));
        if(type==2){
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_delete.setVisibility(View.VISIBLE);
        }
        if(type==1){
            holder.tv_date.setVisibility(View.GONE);
            holder.tv_delete.setVisibility(View.GONE);
        }
        final String topicId = getItem(position).get("topicId");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title",aty.getUserInfo().get("bookName"));
                List<Map<String,String>> topicList = new ArrayList<>();
                // Clears the stored answer on the shared row map before handing it over, so the
                // practice screen starts unanswered; the blank value also stays in this adapter's
                // list.
                list.get(position).put("answer","");
                topicList.add(list.get(position));
                // Cast to ArrayList because ArrayList is Serializable and the List interface is
                // not; the list holds exactly this one topic.
                bundle.putSerializable("topicList",(ArrayList)topicList);
                bundle.putInt("type",Constants.TOPIC_NORMAL_PRACTICE_MODE);
                bundle.putBoolean("isCollection",true);
                aty.startActivity(DoTopicAty.class,bundle);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the loading dialog before the request and passes the activity to
                // removeFavoriteTopic along with the topic id; nothing here dismisses the dialog.
                aty.showLoadingDialog(LoadingMode.DIALOG);
                new Topic().removeFavoriteTopic(getItem(position).get("topicId"),aty);
            }
        });

        return view;
    }


    /**
     * Views bound by annotation injection on first inflation and cached in the view tag.
     */
    private class ViewHolder{
        @ViewInject(R.id.iv_study)
        private ImageView iv_study;

        @ViewInject(R.id.tv_name)
        private TextView tv_name;

        @ViewInject(R.id.tv_date)
        private TextView tv_date;

        @ViewInject(R.id.tv_delete)
        private TextView tv_delete;

    }
}
