/*
 * Shows the images attached to one question and opens a tapped image in ImageZoomAty. Each bind
 * builds the full address from the row's "img" path and loads it into the row with Glide. The
 * click captures that same address, so the zoom screen gets exactly what the row displays.
 */
package com.obvifen.social.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.bumptech.glide.Glide;
import com.obvifen.social.R;
import com.obvifen.social.app.BaseAty;
import com.obvifen.social.study.ImageZoomAty;

import java.util.List;
import java.util.Map;

/**
 * Images of one question, each row loading the path in the map's "img" entry. A tap opens the
 * image full screen.
 */
public class AnswerQuestionImageAdapter extends BaseAdapter {
    private BaseAty aty;
    private List<Map<String, String>> list;
    private Context context;

    public AnswerQuestionImageAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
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
    public View getView(final int position, View view, ViewGroup group) {
        View v = null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_answer_question_image, group, false);
            ViewUtils.inject(holder, v);
            v.setTag(holder);
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        // The question stores paths without the host (AskQuestionsAty strips it before posting),
        // so a relative path gets the image host back here.
        String img = getItem(position).get("img").trim();
        // Any value starting with "http", "https" included, is kept as it is. A path such as
        // "upload/a.jpg" gets the image host put in front.
        final String url = img.startsWith("http") ? img : "https://test.example/" + img;
        // Glide.with(context) ties the load to the activity. Loading into a recycled ImageView
        // replaces the earlier request for that view.
        Glide.with(context).load(url).into(holder.iv_img);
        // The listener goes on the row, not on the image, and is replaced on each bind with the
        // current url.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ImageZoomAty receives the image address under the "url" key.
                bundle.putString("url", url);
                aty.startActivity(ImageZoomAty.class, bundle);
            }
        });
        return v;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_img)
        private ImageView iv_img;
    }
}
