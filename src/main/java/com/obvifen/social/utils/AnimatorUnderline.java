/*
 * Slides a view horizontally by animating a float from its current x to a target over 300 ms. Each
 * animated value is written as the view's translationX.
 */
package com.obvifen.social.utils;

import android.animation.ValueAnimator;
import android.view.View;

public class AnimatorUnderline {
    public static void startTranslate(final View view, float toPosition){
        // The start is getX(), which is left plus translation, but values are applied as
        // translationX, so the view ends at its left edge plus toPosition.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getX(), toPosition);
        animator.setTarget(view);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setTranslationX(value);
            }
        });
        animator.start();
    }
}
