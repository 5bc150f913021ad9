// Stand-in for AVLoadingIndicatorView 2.x (com.wang.avi), not served by any registry: a plain
// spinner (a ring of dots with a moving bright one) that show() and hide() toggle. Layouts may set
// app:indicatorColor (res/values/libs.xml); app:indicatorName is accepted and ignored.
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welsalia.trip.R;

public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private int step;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView, defStyleAttr, 0);
            color = a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, color);
            a.recycle();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float dot = radius / 5;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            int age = (step - i + DOTS) % DOTS;
            paint.setColor(color);
            paint.setAlpha(255 - age * 200 / DOTS);
            canvas.drawCircle(cx + (float) Math.cos(angle) * (radius - dot), cy + (float) Math.sin(angle) * (radius - dot), dot, paint);
        }
        // Redraws while the view is drawn at all, i.e. shown and attached.
        step = (step + 1) % DOTS;
        postInvalidateDelayed(100);
    }
}
