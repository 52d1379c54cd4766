package com.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Swipeable pager for a {@link com.android.widget.BannerAdapter} (a BannerAdapter is a PagerAdapter,
 * so ViewPager's setAdapter takes it). Pages change by swiping; there is no auto-scroll.
 */
public class BannerPager extends ViewPager {

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
