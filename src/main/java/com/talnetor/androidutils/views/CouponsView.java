/*
 * Layout that paints its own two-tone background in onDraw, then lets its children draw over it.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Coupon card: a white body whose bottom third is a coloured strip, behind the card's children.
 */
public class CouponsView extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bottomRectColor = 0xFF6A50C1;

    public CouponsView(Context context) {
        this(context, null);
    }

    public CouponsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; this turns it back on so the card gets painted.
        setWillNotDraw(false);
    }

    public void setBottomRectColor(int color) {
        bottomRectColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A height of 300 gives white from 0 to 200 and the coloured strip from 200 to 300.
        float stripTop = getHeight() * 2 / 3f;
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(0, 0, getWidth(), stripTop, paint);
        paint.setColor(bottomRectColor);
        canvas.drawRect(0, stripTop, getWidth(), getHeight(), paint);
        super.onDraw(canvas);
    }
}
