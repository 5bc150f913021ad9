/*
 * Draws two weeks in seven columns under a row of week names and lets the user pick a day from
 * today through the following six. fillDayLabels builds the labels once at construction: this
 * week's days up to today, a marker for today, then six more days. onMeasure splits the view into
 * 7 columns and 3 rows, one header and two weeks. onDraw paints the header, the selection circle
 * and then the labels, so labels sit on top of the circle. A tap maps back to a label index; if
 * the index is selectable it is stored, redrawn and reported as a date to
 * OnGetSelectedDateListener.
 */
package com.welsalia.trip.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsalia.trip.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 自定义日历控件
 */
public class CalendarView extends View {
    private int screenWidth;
    private float cellWidth;
    private float cellHeight;
    private Paint weekPaint;
    private Paint selectedPaint;
    private Rect weekTextBounds;
    private Rect dayTextBounds;
    /**
     * -1 means nothing is selected. drawSelection then skips drawing, and the highlight test in
     * drawDays can never match.
     */
    private int selectedColumn = -1;
    private int selectedRow = -1;
    /**
     * Label index of today, equal to DAY_OF_WEEK - 1. Taps before it, or seven or more places
     * after it, are ignored.
     */
    private int todayIndex;
    private String[] weekNames;
    /**
     * Fourteen slots for two weeks. Only indices 0 to DAY_OF_WEEK + 5 get a label; the rest stay
     * null and drawDays skips them.
     */
    private String[] dayLabels;
    private OnGetSelectedDateListener listener;


    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Caps the width when the parent does not force an exact size.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        weekNames = getResources().getStringArray(R.array.weekName);
        dayLabels = new String[14];
        fillDayLabels();
        weekTextBounds = new Rect();
        dayTextBounds = new Rect();
        weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        weekPaint.setTextSize(getResources().getDimension(R.dimen._23px2sp));
        // Measures one sample week name once. Its width and height position every header label and
        // the selection caption.
        weekPaint.getTextBounds("周日", 0, 2, weekTextBounds);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextSize(getResources().getDimension(R.dimen._20px2sp));
        selectedPaint.setColor(getResources().getColor(R.color.c6a50c1));
    }

    private void fillDayLabels() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts from Sunday = 1, so column 0 is this week's Sunday. For a Wednesday
        // (4), this steps back 4 days to the previous Saturday, and the loop then fills Sunday to
        // Wednesday at indices 0 to 3.
        calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
        for (int index = dayOfWeek; index > 0; index--) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dayLabels[dayOfWeek - index] = String.format(Locale.CHINA, "%d", dayOfMonth);
            // The first day of a month shows the month number with a month suffix instead of the
            // day number.
            if (dayOfMonth == 1)
                dayLabels[dayOfWeek - index] = String.format(Locale.CHINA, "%d月", calendar.get(Calendar.MONTH) + 1);
        }
        // Today's slot is overwritten with a fixed marker, and todayIndex is assigned in the same
        // statement.
        dayLabels[todayIndex = dayOfWeek - 1] = "今";
        // Six days after today, at indices DAY_OF_WEEK to DAY_OF_WEEK + 5; for a Wednesday that is
        // 4 to 9.
        for (int index = dayOfWeek; index < dayOfWeek + 6; index++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            dayLabels[index] = String.format(Locale.CHINA, "%d", dayOfMonth);
            if (dayOfMonth == 1)
                dayLabels[index] = String.format(Locale.CHINA, "%d月", calendar.get(Calendar.MONTH) + 1);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // Row 0 holds the week names and rows 1 and 2 the days. For example, 720 x 300 px gives
        // cells of about 102.9 x 100 px.
        cellWidth = getMeasuredWidth() / 7.0f;
        cellHeight = getMeasuredHeight() / 3.0f;
    }

    private int measureWidth(int widthMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // wrap_content width is capped at the screen width; height below is 300 px, capped
                // by an AT_MOST size.
                result = Math.min(screenWidth, size);
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = 300;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(300, size);
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        drawWeekNames(canvas);
        drawSelection(canvas);
        drawDays(canvas);
    }

    private void drawWeekNames(Canvas canvas) {
        for (int index = 0; index < weekNames.length; index++) {
            // Each name is centered in its column using the sample width. y is the sample height,
            // so the baseline sits just below the top edge.
            float x = index * cellWidth + (cellWidth - weekTextBounds.width()) / 2.0f;
            float y = weekTextBounds.height();
            // The two weekend names get one color and the other days another.
            if ("周日".equals(weekNames[index]) ||
                    "周六".equals(weekNames[index]))
                weekPaint.setColor(getResources().getColor(R.color.cff9911));
            else
                weekPaint.setColor(getResources().getColor(R.color.c919191));
            canvas.drawText(weekNames[index], x, y, weekPaint);
        }
    }

    private void drawSelection(Canvas canvas) {
        if (selectedColumn == -1 || selectedRow == -1) return;
        // The circle's radius is one third of a row's height.
        float radius = cellHeight / 3.0f;
        canvas.drawCircle(selectedColumn * cellWidth + cellWidth / 2.0f,
                selectedRow * cellHeight + weekTextBounds.height() / 2, radius, selectedPaint);
        // Draws a fixed caption under the selected cell, moved down by the radius so it clears the
        // circle.
        canvas.drawText("开始", selectedColumn * cellWidth + (cellWidth - weekTextBounds.width()) / 2.0f,
                radius + (selectedRow * cellHeight + weekTextBounds.height() * 3 / 2.0f) + 2.0f, selectedPaint);
    }

    private void drawDays(Canvas canvas) {
        for (int index = 0; index < dayLabels.length; index++) {
            if (TextUtils.isEmpty(dayLabels[index])) continue;
            weekPaint.getTextBounds(dayLabels[index], 0, dayLabels[index].length(), dayTextBounds);
            // index % 7 gives the column, and index / 7 + 1 gives the row below the header. For
            // example, index 9 lands in column 2 of row 2.
            float x = (index % 7) * cellWidth + (cellWidth - dayTextBounds.width()) / 2.0f;
            float y = ((index / 7) + 1) * cellHeight + dayTextBounds.height();
            // Days before today are grey; today and later days use the darker color.
            weekPaint.setColor(getResources().getColor(index < todayIndex ?
                    R.color.c919191 : R.color.c3c3c3c));
            // The selected day's label is drawn white so it stands out on the filled circle.
            if (index == (selectedRow - 1) * 7 + selectedColumn)
                weekPaint.setColor(getResources().getColor(R.color.cffffff));
            canvas.drawText(dayLabels[index], x, y, weekPaint);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / cellWidth);
            int row = (int) (event.getY() / cellHeight);
            // Reverses the layout used by drawDays. A tap in the header gives row 0 and a negative
            // index, which the range check rejects.
            int index = (row - 1) * 7 + column;
            // Only today and the next six days can be picked; for example, todayIndex 3 allows
            // indices 3 to 9.
            if (index < todayIndex || index >= todayIndex + 7) return true;
            selectedColumn = column;
            selectedRow = row;
            invalidate();
            if (listener != null) {
                Calendar calendar = Calendar.getInstance();
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Offsets today's date by the tap's distance from today's label, so Calendar
                // handles month and year rollover.
                calendar.add(Calendar.DAY_OF_MONTH, index - todayIndex);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                listener.onDateSelected(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        currentDay == day ? calendar.get(Calendar.HOUR_OF_DAY) : -1);
            }
        }
        // Consumes every event so the view keeps receiving the gesture through ACTION_UP.
        return true;
    }

    public void setOnGetSelectedDateListener(OnGetSelectedDateListener listener) {
        this.listener = listener;
    }

    /**
     * Months are reported 1-based, because the caller adds 1 to Calendar.MONTH.
     */
    public interface OnGetSelectedDateListener {
        void onDateSelected(int year, int month, int day, int hour);
    }
}
