package com.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Pager adapter for {@link com.android.view.BannerPager}: one page per item, each page made by
 * {@link #getView}. Pages that leave the pager are handed back to getView as convertView.
 *
 * @param <T> 条目类型
 */
public abstract class BannerAdapter<T> extends PagerAdapter {

    private final LayoutInflater inflater;
    private List<T> items;
    /**
     * 移出翻页器、可复用的页面
     */
    private final LinkedList<View> recycled = new LinkedList<>();

    public BannerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 创建或复用 position 的页面
     *
     * @param convertView 可复用的页面，没有时为 null
     */
    public abstract View getView(LayoutInflater inflater, int position, View convertView, ViewGroup container);

    /**
     * 页面创建后调用，子类可在此绑定数据
     */
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(inflater, position, recycled.poll(), container);
        onBindViewHolder(new ViewHolder(view), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // After setItems every page is made again
        return POSITION_NONE;
    }

    /**
     * 一个页面的持有者
     */
    public class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
