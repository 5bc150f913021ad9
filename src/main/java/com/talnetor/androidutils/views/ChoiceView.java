/*
 * Custom-drawn pair of circular buttons whose horizontal positions come from spread. onDraw and
 * onTouchEvent use the same radius and centre helpers, so the touch test matches what is drawn. A
 * touch released inside a circle calls the CaptureChoiceListener.
 */
package com.talnetor.androidutils.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Cancel and confirm buttons shown after a capture. They start stacked in the middle;
 * animateApart slides the cancel button left and the confirm button right.
 */
public class ChoiceView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * At 0 both centres sit at mid-width; at 1 they sit a quarter of the width to either side.
     */
    private float spread;
    private CaptureChoiceListener captureListener;

    public ChoiceView(Context context) {
        super(context);
    }

    public ChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * fraction is how far the buttons travel, 1 being all the way to their sides.
     */
    public void animateApart(int fraction) {
        // Starts from the current spread, so a second call during a run continues from where the
        // buttons are.
        ValueAnimator animator = ValueAnimator.ofFloat(spread, fraction);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spread = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Fits a circle within a ninth of the width and the full height: width 900 and height 160 give
     * min(100, 80) = 80.
     */
    private float radius() {
        return Math.min(getWidth() / 9f, getHeight() / 2f);
    }

    /**
     * With width 900 and spread 1, cancel sits at 450 - 225 = 225 and confirm at 675.
     */
    private float cancelX() {
        return getWidth() / 2f - spread * getWidth() / 4f;
    }

    private float confirmX() {
        return getWidth() / 2f + spread * getWidth() / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a is the half-size of the cross and check-mark strokes, 35% of the radius.
        float r = radius(), cy = getHeight() / 2f, a = r * 0.35f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFEEEEEE);
        canvas.drawCircle(cancelX(), cy, r, paint);
        paint.setColor(0xFFFFFFFF);
        // Drawn after the cancel circle, so at spread 0 the confirm button covers it.
        canvas.drawCircle(confirmX(), cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 10f);
        paint.setColor(0xFF3C3C3C);
        canvas.drawLine(cancelX() - a, cy - a, cancelX() + a, cy + a, paint);
        canvas.drawLine(cancelX() - a, cy + a, cancelX() + a, cy - a, paint);
        paint.setColor(0xFF6A50C1);
        canvas.drawLine(confirmX() - a, cy, confirmX() - a * 0.2f, cy + a * 0.8f, paint);
        canvas.drawLine(confirmX() - a * 0.2f, cy + a * 0.8f, confirmX() + a, cy - a * 0.7f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && captureListener != null) {
            float r = radius(), dy = event.getY() - getHeight() / 2f;
            // Confirm is tested first, so a touch where the circles overlap counts as confirm.
            if (Math.hypot(event.getX() - confirmX(), dy) <= r) {
                captureListener.onConfirm();
            } else if (Math.hypot(event.getX() - cancelX(), dy) <= r) {
                captureListener.onCancel();
            }
        }
        // Returning true for every event keeps the gesture's ACTION_UP coming to this view.
        return true;
    }

    public void setCaptureListener(CaptureChoiceListener captureListener) {
        this.captureListener = captureListener;
    }

    public interface CaptureChoiceListener {
        void onConfirm();

        void onCancel();
    }
}
