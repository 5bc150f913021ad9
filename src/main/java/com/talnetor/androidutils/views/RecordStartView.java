/*
 * A shutter button for a camera screen. It draws two concentric circles, a progress arc, a chevron
 * mark to the left of them and a hint line above. Touches drive a small state field: a press on
 * the circle reports a click at once in photo mode, or arms a 500 ms timer in record mode. That
 * timer grows the circles, whose end posts ProgressRunnable to report the recording start and
 * sweep the arc for 8.5 s. Release, cancel, stopRecording or the sweep's end shrink the circles
 * and report the end, each guarded by the state so it is reported once.
 */
package com.talnetor.androidutils.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talnetor.androidutils.R;
import com.talnetor.androidutils.utils.Utils;

/**
 * 可以录像和拍照的拍摄按钮
 */
public class RecordStartView extends View {
    /**
     * Shared by both circles; onDraw sets its color before each circle.
     */
    private Paint paint;
    private float centerX;
    private float centerY;
    /**
     * Current radii: onDraw reads them and animateRadii rewrites them each frame.
     */
    private float outerRadius;
    private float innerRadius;
    /**
     * Fixed sizes computed in onSizeChanged; the animations move between the default and pressed
     * pairs.
     */
    private float outerDefaultRadius;
    private float innerDefaultRadius;
    private float innerPressedRadius;
    private float outerPressedRadius;
    /**
     * Arc length in degrees, 0 to 360, drawn clockwise from the top; 0 hides the arc.
     */
    private float progressSweep = 0.0f;
    /**
     * Chevron center and half-size: set in onDraw and read by onTouchEvent's hit test, so before
     * the first draw the arrow box sits at 0,0.
     */
    private float arrowX;
    private float arrowY;
    private float arrowSize;
    private Context context;
    /**
     * May be null; every call site checks before calling it.
     */
    private CaptureListener captureListener;
    // 外面进度圆圈的动画
    private ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 360);
    /**
     * Single instances so removeCallbacks can withdraw exactly what was posted.
     */
    private ArmRunnable armRunnable = new ArmRunnable();
    private ProgressRunnable progressRunnable = new ProgressRunnable();
    private final int stateIdle = 0;
    private final int statePending = 1;
    private final int stateRecording = 2;
    private final int statePhoto = 3;
    private int state = stateIdle;// 默认: 空闲
    private boolean recordMode = true;// 默认: 录像模式

    public RecordStartView(Context context) {
        this(context, null);
    }

    public RecordStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at 4/9 with integer division, e.g. width 1080 gives 120 * 4 = 480;
        // the height spec is ignored.
        setMeasuredDimension(measuredSize, measuredSize / 9 * 4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 初始化尺寸
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        outerRadius = getWidth() / 9;
        innerRadius = (float) (outerRadius * 0.75);
        outerDefaultRadius = outerRadius;
        innerDefaultRadius = innerRadius;
        arrowSize = (float) (outerRadius * 0.3);
        outerPressedRadius = getWidth() / 6;
        // Taken from outerRadius while it still equals the default, so the pressed inner circle is
        // 0.6 of the default outer.
        innerPressedRadius = (float) (outerRadius * 0.6);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制外圈圆
        paint.setColor(0xFFEEEEEE);
        canvas.drawCircle(centerX, centerY, outerRadius, paint);

        // 绘制内圈圆
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);

        // 外圈进度圆弧的画笔
        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xFF6A50C1);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(Utils.dip2px(context, 4));

        // 绘制按动后的进度
        int offset = Utils.dip2px(context, 2);
        // Both branches draw the same arc; the four-float overload needs API 21, older versions
        // take a RectF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawArc(
                    centerX - (outerPressedRadius - offset),
                    centerY - (outerPressedRadius - offset),
                    centerX + (outerPressedRadius - offset),
                    centerY + (outerPressedRadius - offset),
                    -90,
                    progressSweep,
                    false,
                    arcPaint);
        } else {
            RectF rectf = new RectF();
            rectf.left = centerX - (outerPressedRadius - offset);
            rectf.top = centerY - (outerPressedRadius - offset);
            rectf.right = centerX + (outerPressedRadius - offset);
            rectf.bottom = centerY + (outerPressedRadius - offset);
            canvas.drawArc(rectf, -90, progressSweep, false, arcPaint);
        }

        // 绘制箭头
        Paint arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.WHITE);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(Utils.dip2px(context, 3));
        Path path = new Path();
        // Halfway between the left edge and the default outer circle, e.g. (540 - 120) / 2 = 210;
        // 10 px below the center line.
        arrowX = ((getWidth() / 2) - outerRadius) / 2;
        arrowY = (getHeight() / 2) + 10;
        path.moveTo(arrowX - arrowSize, arrowY - arrowSize);
        path.lineTo(arrowX, arrowY);
        path.lineTo(arrowX + arrowSize, arrowY - arrowSize);
        canvas.drawPath(path, arrowPaint);
        // The second pair of strokes mirrors the first vertically, both meeting at arrowX, arrowY.
        path.moveTo(arrowX - arrowSize, arrowY + arrowSize);
        path.lineTo(arrowX, arrowY);
        path.lineTo(arrowX + arrowSize, arrowY + arrowSize);
        canvas.drawPath(path, arrowPaint);

        // 绘制提示文字
        String hint;
        // Chosen on every draw, so a mode change shows after the next invalidate.
        if (!recordMode) {
            hint = context.getResources().getString(R.string.take_hint);
        } else {
            hint = context.getResources().getString(R.string.record_hint);
        }
        Paint hintPaint = new Paint();
        hintPaint.setStrokeWidth(Utils.dip2px(context, 5));
        hintPaint.setTextSize(Utils.sp2px(context, 16.0f));
        hintPaint.setColor(Color.WHITE);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        Rect textRect = new Rect();
        hintPaint.getTextBounds(hint, 0, hint.length(), textRect);
        Paint.FontMetricsInt fontMetricsInt = hintPaint.getFontMetricsInt();
        // Puts the text's lowest point at the top of the pressed circle, e.g. 240 - 180 = 60 minus
        // the font's bottom metric.
        int baselineY = (int) (getMeasuredHeight() / 2 - (outerPressedRadius) - fontMetricsInt.bottom);
        canvas.drawText(hint, centerX, baselineY, hintPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 正在录视频，点一下就结束
                if (state == stateRecording) {
                    stopRecording();
                } else {
                    // Square hit box of half-size arrowSize around the chevron center.
                    if (event.getY() > arrowY - arrowSize &&
                            event.getY() < arrowY + arrowSize &&
                            event.getX() > arrowX - arrowSize &&
                            event.getX() < arrowX + arrowSize) {
                        state = statePhoto;
                    } else {
                        // 按下了拍摄区, 且触摸点数量为 1 (双指不会触发长按效果)
                        if (event.getY() > centerY - outerRadius &&
                                event.getY() < centerY + outerRadius &&
                                event.getX() > centerX - outerRadius &&
                                event.getX() < centerX + outerRadius) {
                            if (event.getPointerCount() == 1) {
                                // Photo mode reports the click on press and never arms the timer.
                                if (!recordMode) {
                                    state = stateIdle;
                                    if (captureListener != null) {
                                        captureListener.onClick();
                                    }
                                } else {
                                    // 启动按压等待. 我们后期会根据这个状态变量的值做相应的动作.
                                    startPressDelay();
                                    state = statePending;
                                }
                            }

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // 快速点退出，都会移除这个Runnable，不会再触发动画
                removeCallbacks(armRunnable);

                // 当前按下的是箭头
                if (state == statePhoto) {

                    // 松开点仍在箭头区时，才触发动作
                    if (event.getY() > arrowY - arrowSize &&
                            event.getY() < arrowY + arrowSize &&
                            event.getX() > arrowX - arrowSize &&
                            event.getX() < arrowX + arrowSize) {
                        state = stateIdle;
                        if (captureListener != null) {
                            captureListener.onTakePhoto();
                        }
                    }
                } else if (state == statePending) {
                    // 未到长按时间就松开, 视为点击
                    state = stateIdle;
                    if (event.getY() > centerY - outerRadius &&
                            event.getY() < centerY + outerRadius &&
                            event.getX() > centerX - outerRadius &&
                            event.getX() < centerX + outerRadius) {
                        if (captureListener != null) {
                            captureListener.onClick();
                        }
                    }
                } else {

                    // 录视频过程中松开，一共有两种情况：
                    // 1.进度还没开始（录像未开始），则为点击事件，回到未录像状态
                    // 2.录像已经开始了， 首先执行结束录像的动画，后触发结束事件
                    if (state == stateRecording) {
                        // Set idle before cancelling so the progress animator's end listener,
                        // which cancel also triggers, does not report the end again.
                        state = stateIdle;
                        // 可以触发点击事件
                        if (!progressAnimator.isStarted()) {
                            // Progress, and with it onRecordStart, starts about 200 ms after
                            // arming (100 ms grow, then a 100 ms delay); a release before that is
                            // a click. Once started, a release ends the recording.
                            progressSweep = 0;
                            invalidate();
                            progressAnimator.cancel();
                            removeCallbacks(progressRunnable);
                            if (captureListener != null) {
                                captureListener.onClick();
                            }
                        } else {
                            // 触发结束事件
                            removeCallbacks(progressRunnable);
                            progressAnimator.cancel();
                            progressSweep = 0;
                            invalidate();
                            if (captureListener != null) {
                                captureListener.onRecordEnd();
                            }
                        }
                        // Shrinks from the pressed sizes; with the state now idle, the grow-end
                        // listener will not post the progress runnable.
                        animateRadii(outerPressedRadius, outerDefaultRadius, innerPressedRadius, innerDefaultRadius);
                    }
                }
                break;
            // A parent or the system took the gesture: no long press or click, and a recording ends.
            case MotionEvent.ACTION_CANCEL:
                // Drops an armed press; stopRecording acts only while recording, and the next line
                // resets pending or photo states.
                removeCallbacks(armRunnable);
                stopRecording();
                state = stateIdle;
                break;
            default:
                break;
        }
        // Consuming every event keeps the move, up and cancel events of the gesture coming to this
        // view.
        return true;
    }

    private void startPressDelay() {
        // 500 ms is the hold needed before the button arms for recording; ACTION_UP or
        // ACTION_CANCEL removes it if released sooner.
        postDelayed(armRunnable, 500);
    }

    /**
     * This acts only while recording and sets state idle before cancelling, so the progress
     * animator's end listener does not report the end a second time.
     */
    public void stopRecording() {
        if (state == stateRecording) {
            state = stateIdle;
            removeCallbacks(progressRunnable);
            progressAnimator.cancel();
            progressSweep = 0;
            invalidate();
            if (captureListener != null) {
                captureListener.onRecordEnd();
            }
            // Shrinks back from the pressed radii, whatever sizes the circles show at that moment.
            animateRadii(outerPressedRadius, outerDefaultRadius, innerPressedRadius, innerDefaultRadius);
        }
    }


    // 内、外圆同时动画
    private void animateRadii(float startOuterRadius, float endOuterRadius, float startInnerRadius, float endInnerRadius) {
        ValueAnimator outerAnimator = ValueAnimator.ofFloat(startOuterRadius, endOuterRadius);
        ValueAnimator innerAnimator = ValueAnimator.ofFloat(startInnerRadius, endInnerRadius);
        outerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outerRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        outerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (state == stateRecording) {
                    // The 100 ms wait here plus the 100 ms growth make the roughly 200 ms before
                    // onRecordStart.
                    postDelayed(progressRunnable, 100);
                }
            }
        });
        innerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        outerAnimator.setDuration(100);
        innerAnimator.setDuration(100);
        outerAnimator.start();
        innerAnimator.start();
    }


    /**
     * Reports the recording start, then sweeps the arc from 0 to 360 degrees linearly over 8500
     * ms, so after 4250 ms the sweep is 180.
     */
    private class ProgressRunnable implements Runnable {
        public void run() {
            if (captureListener != null) {
                captureListener.onRecordStart();
            }
            // The animator is shared between runs, so the last run's listeners go first.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // After a stop the state is idle, so late frames cannot redraw a stale arc
                    // over the reset sweep.
                    if (state == stateRecording) {
                        progressSweep = (float) animation.getAnimatedValue();
                    }
                    invalidate();
                }
            });

            // Runs on cancel as well as at the natural end; the state check lets only a full 8.5 s
            // sweep end the recording here.
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (state == stateRecording) {
                        state = stateIdle;
                        progressSweep = 0;
                        invalidate();
                        animateRadii(outerPressedRadius, outerDefaultRadius, innerPressedRadius, innerDefaultRadius);
                        if (captureListener != null) {
                            captureListener.onRecordEnd();
                        }
                    }
                }
            });
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(8500);
            progressAnimator.start();
        }

    }

    /**
     * Sets the recording state just after starting the grow; the outer animator's end listener
     * fires 100 ms later and finds that state.
     */
    private class ArmRunnable implements Runnable {
        public void run() {

            // 半秒后开始放大动画
            animateRadii(outerDefaultRadius, outerPressedRadius, innerDefaultRadius, innerPressedRadius);
            state = stateRecording;
        }
    }

    /**
     * onClick comes from a short press or a photo-mode press, onTakePhoto from a release inside
     * the arrow box, and onRecordEnd once for each onRecordStart.
     */
    public interface CaptureListener {
        void onClick();

        void onRecordStart();

        void onRecordEnd();

        void onTakePhoto();
    }

    /**
     * Does not stop a recording in progress or redraw; the hint changes on the next draw.
     */
    public void setRecord(boolean record) {
        recordMode = record;
    }

    /**
     * Passing null silences all events, since each call site checks for it.
     */
    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }
}
