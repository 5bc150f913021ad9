// Stand-in for AVLoadingIndicatorView 2.x (com.wang.avi), not served by any registry: a plain
// spinner (a ring of white dots with a moving bright one) that show() and hide() toggle.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The indicatorName and indicatorColor XML attributes are ignored here; the library draws the
 * named indicator in that color, while this stub always draws white dots.
 */
public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color = Color.WHITE;
    private int step;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
