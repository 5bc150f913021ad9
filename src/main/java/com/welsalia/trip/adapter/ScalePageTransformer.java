/*
 * Scales pages by 1 minus their offset, floored at 0.85 (an offset of 0.1 gives 0.9, and 0.5 gives
 * 0.85); pages beyond -1 keep their scale.
 */
package com.welsalia.trip.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        float scaleFactor = Math.max(0.85f, 1-Math.abs(position));
        if(position >= -1){
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
