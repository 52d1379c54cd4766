/*
 * Feeds a ViewPager from a list of BaseFgt fragments: getItem hands out the fragment at each
 * position, getCount reads the list size, and the id and position overrides together make every
 * refresh rebuild the pages from whichever list is current.
 */
package com.obvifen.social.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.utils.ListUtils;
import com.obvifen.social.app.BaseFgt;

import java.util.List;

/**
 * 页面适配器: one ViewPager page per fragment of the list. The list is kept by reference, so
 * pages added to it later show after notifyDataSetChanged.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFgt> fgts;

    public FragmentAdapter(FragmentManager fm, List<BaseFgt> fgts) {
        super(fm);
        this.fgts = fgts;
    }

    /**
     * Replaces the pages and redraws the pager.
     */
    public void notifyDataSetChanged(List<BaseFgt> fgts) {
        // The old list's fragments are not removed here; getItemPosition returning POSITION_NONE
        // is what makes the pager drop them on the redraw that follows.
        this.fgts = fgts;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks for a fragment only when it holds none under this position's id, and
        // position is always below getCount.
        return fgts.get(position);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(fgts);
    }

    /**
     * The pager tags each page's fragment with this id. Using the fragment's own identity, not its
     * position, keeps a new adapter on the same FragmentManager from reattaching an older fragment
     * that sat at the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fgts.get(position));
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on a refresh, so a new list is
     * really shown instead of the fragments kept from before.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
