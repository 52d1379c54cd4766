/*
 * Shows a numbered list of teaching sections, each with a chapter/section label and a combined
 * point text, and opens the material web view for the tapped section. It can be built from a
 * fragment or an activity, and each constructor sets only one of the two. So the click handler
 * runs exactly one of its branches, reading the book name and id from that host's user info.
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
import com.obvifen.social.study.MaterialContentAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineLevelAdapter extends BaseAdapter{
    private Context context;

    private List<Map<String,String>> list;
    private BaseFgt fgt;
    private BaseAty aty;

    /**
     * Fragment host: the context comes from the fragment, and getContext returns null while the
     * fragment is not attached.
     */
    public MineLevelAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

    public MineLevelAdapter(BaseAty aty) {
        this.aty = aty;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_level,viewGroup,false);
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Left-to-right evaluation adds the ints first, so position 3 shows "4" rather than "31";
        // numbering is one-based.
        holder.tv_index.setText(position+1+"");
        String teachingChapterName = getItem(position).get("teachingChapterName");
        String teachingSectionName = getItem(position).get("teachingSectionName");
        // Keeps only the first space-separated token of each name, joined by two spaces: "Chapter1
        // Intro" and "Section2 Basics" give "Chapter1  Section2". A name with no space is used
        // whole.
        String name = teachingChapterName.split(" ")[0]+"  "+teachingSectionName.split(" ")[0];

        String teachingName = getItem(position).get("teachingName");
        String teachingName2 = getItem(position).get("teachingName2");
        String teachingName3 = getItem(position).get("teachingName3");
        // The three point names are joined with no separator.
        String point = teachingName+teachingName2+teachingName3;
        holder.tv_point.setText(point);
        holder.tv_chapter.setText(name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches put the same keys. sectionIds wraps the single tapped section id
                // in an ArrayList so it can go into the bundle as Serializable.
                if(fgt!=null) {
                    String sectionId = getItem(position).get("teachingSectionId");
                    Bundle bundle = new Bundle();
                    bundle.putString("chapterId", getItem(position).get("teachingChapterId"));
                    bundle.putString("title", fgt.getUserInfo().get("bookName"));
                    bundle.putString("sectionId", sectionId);
                    bundle.putString("bookId", fgt.getUserInfo().get("bookId"));
                    // MATERIAL_WEBVIEW is the mode value MaterialContentAty receives under "type".
                    bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                    ArrayList<String> sectionIds = new ArrayList<>();
                    sectionIds.add(sectionId);
                    bundle.putSerializable("sectionIds", sectionIds);
                    fgt.startActivity(MaterialContentAty.class,bundle);
                }
                if(aty!=null){
                    String sectionId = getItem(position).get("teachingSectionId");
                    Bundle bundle = new Bundle();
                    bundle.putString("chapterId",getItem(position).get("teachingChapterId"));
                    bundle.putString("title",aty.getUserInfo().get("bookName"));
                    bundle.putString("sectionId",sectionId);
                    bundle.putString("bookId",aty.getUserInfo().get("bookId"));
                    bundle.putInt("type", Constants.MATERIAL_WEBVIEW);
                    ArrayList<String> sectionIds = new ArrayList<>();
                    sectionIds.add(sectionId);
                    bundle.putSerializable("sectionIds", sectionIds);
                    aty.startActivity(MaterialContentAty.class,bundle);
                }

            }
        });

        return view;
    }

    /**
     * Views injected by id once per inflated row and reused through the view tag.
     */
    private class ViewHolder{
        @ViewInject(R.id.tv_index)
        private TextView tv_index;

        @ViewInject(R.id.tv_point)
        private TextView tv_point;

        @ViewInject(R.id.iv_state)
        private ImageView iv_state;

        @ViewInject(R.id.tv_chapter)
        private TextView tv_chapter;

        @ViewInject(R.id.view_underline)
        private View view_underline;

        @ViewInject(R.id.tv_section)
        private TextView tv_section;
    }
}
