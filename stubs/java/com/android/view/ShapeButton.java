package com.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button with a plain shape background: a solid background colour from the layout is drawn as a
 * rectangle with rounded corners. Any other background is kept as it is.
 */
public class ShapeButton extends Button {

    /**
     * 圆角半径（dp）
     */
    private static final float RADIUS = 4;

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(((ColorDrawable) background).getColor());
            shape.setCornerRadius(RADIUS * getResources().getDisplayMetrics().density);
            setBackground(shape);
        }
    }
}
