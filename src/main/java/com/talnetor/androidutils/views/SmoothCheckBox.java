/*
 * Draws a round check box entirely in onDraw. setChecked stores the flag and invalidates, and the
 * next draw chooses between the ring and the filled disc with its tick. One Paint and one Path are
 * reused on every draw, so each branch sets style and colour before it draws.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check box drawn in code: a grey ring when unchecked, a filled purple disc with a white
 * tick when checked.
 */
public class SmoothCheckBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Radius is half the shorter side minus 2 px, and the stroke is size/12 wide and centred
        // on the circle. For example, a 48x60 view gives centre (24,30), radius 22 and stroke 4,
        // so the ring's outer edge reaches 24 and just touches the short side.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = size / 2f - 2;
        paint.setStrokeWidth(size / 12f);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF6A50C1);
            canvas.drawCircle(cx, cy, radius, paint);
            // The path is a reused field, so it is reset on each draw; otherwise the tick points
            // would pile up from draw to draw.
            tick.reset();
            tick.moveTo(cx - radius * 0.5f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
            tick.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFC8C8C8);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
