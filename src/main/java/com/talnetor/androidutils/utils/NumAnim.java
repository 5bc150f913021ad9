/*
 * Animates a TextView from 0 up to number over one second, writing the value with two decimals on
 * every frame. The value passes through float, so very large or very precise numbers lose digits;
 * 1234.5 ends as "1234.50". Locale.CHINA keeps the decimal point a dot.
 */
package com.talnetor.androidutils.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts a number up from 0 in a TextView.
 */
public class NumAnim {

    public static void startAnim(final TextView textView, double number) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) number);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(String.format(Locale.CHINA, "%.2f", (float) animation.getAnimatedValue()));
            }
        });
        animator.setDuration(1000);
        animator.start();
    }
}
