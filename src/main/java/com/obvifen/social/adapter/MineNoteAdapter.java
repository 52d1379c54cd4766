/*
 * Lists either the user's notes or the user's posts on topics in one row layout, with pagePosition
 * choosing which map keys fill the three text views. Page 0 shows the note text, the selected
 * passage it was written on, and its time. Page 1 shows the post text, its time, and the related
 * topic's type and title. Tapping a row passes the texts currently shown in those views to the
 * note detail screen, through the fragment when one was given and otherwise through the activity.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.app.BaseFgt;
import com.obvifen.social.mine.MineNoteDetailAty;

import java.util.List;
import java.util.Map;

public class MineNoteAdapter extends BaseAdapter{
    private Context context;
    private List<Map<String,String>> list;
    private BaseFgt fgt;
    private BaseAty aty;
    /**
     * Set together with the list in notifyDataSetChanged; it defaults to 0, the notes page.
     */
    private int pagePosition;

    public MineNoteAdapter(BaseFgt fgt) {
        this.fgt = fgt;
        this.context = fgt.getContext();
    }

    public MineNoteAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
    }

    public void notifyDataSetChanged(List<Map<String,String>> list,int pagePosition){
        this.list = list;
        this.pagePosition = pagePosition;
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
        final ViewHolder holder;
        if (view==null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_note,viewGroup,false);
            ViewUtils.inject(holder,view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Any other page value sets no text, so a recycled row keeps what it showed before.
        switch (pagePosition){
            case 0:
                String selectedContent = getItem(position).get("noteSelectContent");
                String content = getItem(position).get("noteContent");
                String date = getItem(position).get("noteAddtime");
                holder.tv_name.setText(content);
                holder.tv_chapter_section.setText(selectedContent);
                holder.tv_date.setText(DateUtils.parseFromTimestamp(date));
                break;
            case 1:
                holder.tv_name.setText(getItem(position).get("postContent"));
                holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("postAddtime")));
                String topicType = getItem(position).get("topicType");
                // Anything but "1" is labelled multiple choice, unknown codes included.
                topicType = topicType.equals("1")?"单选题":"多选题";
                String topicTitle = getItem(position).get("topicTitle");
                // Paragraph tags are removed before parsing so the title renders inline:
                // "<p>Define X</p>" becomes "Define X".
                if(topicTitle.contains("<p>")) topicTitle = topicTitle.replace("<p>","");
                if(topicTitle.contains("</p>")) topicTitle = topicTitle.replace("</p>","");
                // Joining with strings turns the Spanned into plain text, so any remaining markup
                // is dropped rather than styled.
                holder.tv_chapter_section.setText("["+topicType+"]"+Html.fromHtml(topicTitle));
                break;
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The holder is final so the listener reads this row's views at click time,
                // sending exactly the formatted text on screen, including the parsed date.
                bundle.putString("content",holder.tv_name.getText().toString());
                bundle.putString("title",holder.tv_chapter_section.getText().toString());
                bundle.putString("time", holder.tv_date.getText().toString());
                if (fgt != null) {
                    fgt.startActivity(MineNoteDetailAty.class, bundle);
                } else {
                    aty.startActivity(MineNoteDetailAty.class, bundle);
                }
            }
        });
        return view;
    }

    private class ViewHolder{
        @ViewInject(R.id.tv_chapter_section)
        private TextView tv_chapter_section;

        @ViewInject(R.id.tv_name)
        private TextView tv_name;

        @ViewInject(R.id.tv_date)
        private TextView tv_date;

        @ViewInject(R.id.v_line)
        private View v_line;
    }
}
