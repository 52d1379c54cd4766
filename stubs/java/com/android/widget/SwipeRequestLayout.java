package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh and pull-up load-more around the layout's scrolling child (its first child, a
 * ListView or ScrollView). Pulling down while the child is at its top, past the indicator's height,
 * starts a refresh; pulling up while it is at its bottom starts a load. A spinner shows above or
 * below the child until {@link #setRefreshing(boolean) setRefreshing(false)} or
 * {@link #setLoading(boolean) setLoading(false)}.
 */
public class SwipeRequestLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final long SETTLE_DURATION = 200;
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final int touchSlop;
    /**
     * 指示器占用的高度，也是触发刷新、加载的拉动距离
     */
    private final int indicatorSpace;
    private final ProgressBar header;
    private final ProgressBar footer;
    private View target;
    private OnSwipeRefreshListener refreshListener;
    private OnSwipeLoadListener loadListener;
    private boolean refreshing;
    private boolean loading;
    private int pull = PULL_NONE;
    private float downX, downY, startY;

    public SwipeRequestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        indicatorSpace = (int) (48 * density);
        int size = (int) (32 * density);
        header = createIndicator(size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = createIndicator(size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar createIndicator(int size, int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setIndeterminate(true);
        LayoutParams params = new LayoutParams(size, size, gravity);
        params.topMargin = (indicatorSpace - size) / 2;
        params.bottomMargin = (indicatorSpace - size) / 2;
        bar.setLayoutParams(params);
        bar.setVisibility(GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = getChildAt(0);
        addView(header);
        addView(footer);
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnSwipeLoadListener(OnSwipeLoadListener listener) {
        loadListener = listener;
    }

    /**
     * true 显示刷新指示器并回调 onSwipeRefresh，false 结束刷新
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        settle();
        if (refreshing && refreshListener != null) {
            refreshListener.onSwipeRefresh();
        }
    }

    /**
     * true 显示加载指示器，false 结束加载更多
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        settle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || target == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    checkPull(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pull = PULL_NONE;
                break;
        }
        return pull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || target == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    checkPull(ev);
                }
                if (pull != PULL_NONE) {
                    drag(ev.getY() - startY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    /**
     * 竖直方向移动超过 touchSlop，且子控件已到顶（下拉）或到底（上拉）时开始拉动
     */
    private void checkPull(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && refreshListener != null && !target.canScrollVertically(-1)) {
            pull = PULL_DOWN;
        } else if (dy < 0 && loadListener != null && !target.canScrollVertically(1)) {
            pull = PULL_UP;
        }
        startY = ev.getY();
    }

    private void drag(float distance) {
        float max = indicatorSpace * 3;
        float offset = distance * DRAG_RATE;
        offset = pull == PULL_DOWN ? Math.max(0, Math.min(offset, max)) : Math.min(0, Math.max(offset, -max));
        target.animate().cancel();
        target.setTranslationY(offset);
        ProgressBar indicator = pull == PULL_DOWN ? header : footer;
        indicator.setVisibility(offset != 0 ? VISIBLE : GONE);
        indicator.setAlpha(Math.min(1f, Math.abs(offset) / indicatorSpace));
    }

    private void release() {
        int pulled = pull;
        pull = PULL_NONE;
        boolean far = Math.abs(target.getTranslationY()) >= indicatorSpace;
        if (pulled == PULL_DOWN && far) {
            setRefreshing(true);
        } else if (pulled == PULL_UP && far) {
            setLoading(true);
            loadListener.onSwipeLoad();
        } else {
            settle();
        }
    }

    /**
     * 按当前状态显示指示器，子控件移回（刷新、加载时让出指示器的位置）
     */
    private void settle() {
        header.setVisibility(refreshing ? VISIBLE : GONE);
        header.setAlpha(1f);
        footer.setVisibility(loading ? VISIBLE : GONE);
        footer.setAlpha(1f);
        if (target != null) {
            float to = refreshing ? indicatorSpace : loading ? -indicatorSpace : 0;
            target.animate().translationY(to).setDuration(SETTLE_DURATION).start();
        }
    }

    /**
     * 下拉刷新监听
     */
    public interface OnSwipeRefreshListener {
        void onSwipeRefresh();
    }

    /**
     * 上拉加载更多监听
     */
    public interface OnSwipeLoadListener {
        void onSwipeLoad();
    }
}
