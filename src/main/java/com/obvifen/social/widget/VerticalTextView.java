/*
 * Shows a list of strings one at a time in a TextSwitcher, sliding each new line in from below
 * while the old one slides up and out. A Handler on the main looper drives the rotation. Each
 * FLAG_SCROLL message moves currentId on by one (wrapping at the list size), sets that text, and
 * posts itself again after textStillTime if the list holds more than one entry. startAutoScroll
 * clears any queued message before posting a new one, so only one chain runs, and detaching from
 * the window removes the queued message. The switcher's two TextViews come from makeView and share
 * style fields that setText(float, int, int) applies again; a tap reports the index of the line on
 * show.
 */
package com.obvifen.social.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动的公告TextView：每隔textStillTime毫秒从下往上切换到下一条
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * The only message code the handler acts on; it is also the code removed on restart and on
     * detach.
     */
    private static final int FLAG_SCROLL = 0;

    private Context context;
    private float textSize = 16; // 文字大小（sp）
    private int padding = 5; // 文字边距
    private int textColor = Color.BLACK;
    private long textStillTime = 3000; // 每条停留时间（毫秒）
    private long animTime = 300; // 切换动画时间（毫秒）

    private ArrayList<String> textList = new ArrayList<>();
    /**
     * 当前显示的是第几条，-1表示还没有显示
     */
    private int currentId = -1;
    private OnItemClickListener itemClickListener;

    /**
     * Bound to the main looper, so setText always runs on the UI thread whichever thread calls
     * startAutoScroll.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With a null or empty list the chain stops here and nothing is posted again, so a
            // later setTextList needs another startAutoScroll call.
            if (msg.what != FLAG_SCROLL || textList == null || textList.size() == 0) {
                return;
            }
            // Wraps around: with three items currentId goes -1, 0, 1, 2, 0 and so on; the modulo
            // keeps the index below the list's present size even if that size changed between
            // messages.
            currentId = (currentId + 1) % textList.size();
            setText(textList.get(currentId));
            // 只有一条时不再切换
            if (textList.size() > 1) {
                // The delay counts from this switch, so the slide animation runs inside
                // textStillTime rather than after it.
                sendEmptyMessageDelayed(FLAG_SCROLL, textStillTime);
            }
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // setFactory makes the switcher call makeView for its children straight away, so the style
        // fields must already hold their defaults at this point.
        setFactory(this);
        // Installs the default 300 ms slide pair; without this call, text changes would show
        // without animation.
        setAnimTime(animTime);
    }

    @Override
    public View makeView() {
        // Each child keeps a notice to a single line, ending it with an ellipsis, so a long notice
        // does not change the view's height.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        applyStyle(textView);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index of the line on show, not of the child that was tapped; the
                // bounds check ignores taps before the first switch (currentId still -1) and while
                // the index is outside the list.
                if (itemClickListener != null && textList != null && currentId >= 0 && currentId < textList.size()) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
        return textView;
    }

    private void applyStyle(TextView textView) {
        // Padding is in raw pixels, unlike the text size, which is in sp.
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * 设置要滚动显示的文字，从第一条开始
     */
    public void setTextList(ArrayList<String> textList) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up in the
        // rotation; resetting to -1 makes the next message show index 0, but scrolling does not
        // start again on its own.
        this.textList = textList;
        currentId = -1;
    }

    /**
     * @param textSize  文字大小（sp）
     * @param padding   文字边距
     * @param textColor 文字颜色
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // The two TextViews were made in the constructor, so they are restyled here.
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((TextView) getChildAt(i));
        }
    }

    public void setTextStillTime(long time) {
        // Takes effect at the next repost; a message already queued keeps its old delay.
        this.textStillTime = time;
    }

    /**
     * 设置切换动画时间：新的一条从下方滑入，旧的一条向上滑出
     */
    public void setAnimTime(long animDuration) {
        this.animTime = animDuration;
        // Relative-to-self Y from 1 to 0: the incoming line starts one view height below and
        // slides up into place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        // Y from 0 to -1: the outgoing line moves up by its own height until it is out of view.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 开始滚动；可重复调用，之前排队的切换会被取消
     */
    public void startAutoScroll() {
        // Removing first stops repeated calls from starting parallel chains, which would make
        // lines change more often than textStillTime.
        handler.removeMessages(FLAG_SCROLL);
        // Sent with no delay, so the first line shows on the next pass of the looper.
        handler.sendEmptyMessage(FLAG_SCROLL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain so no switch runs on a detached view; after re-attaching, the view stays
        // still until startAutoScroll is called again.
        handler.removeMessages(FLAG_SCROLL);
    }

    /**
     * Receives an index into the list given to setTextList.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
