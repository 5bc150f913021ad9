/*
 * Horizontal row built in code: it reads the title text from its styled attributes, then adds a
 * title TextView and a right-aligned summary TextView. The setmSummary overloads fill the summary,
 * and setCustomView hides it and appends another view in its place.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetor.androidutils.R;

/**
 * One row of the personal data screen: the title from app:mTitle on the left and the value on
 * the right, or a custom view in place of the value.
 */
public class PersonalDataItemLayout extends LinearLayout {

    private final TextView summaryView;

    public PersonalDataItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The TypedArray is recycled right after its one read; a missing mTitle gives null, which
        // shows as empty text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PersonalDataItemLayout);
        String title = array.getString(R.styleable.PersonalDataItemLayout_mTitle);
        array.recycle();
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(0xFF3C3C3C);
        // Width 0 with weights 1 and 2 gives the title a third of the row's spare width and the
        // summary two thirds.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        summaryView.setTextColor(0xFF919191);
        summaryView.setGravity(Gravity.END);
        addView(summaryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
    }

    public void setmSummary(String summary) {
        summaryView.setText(summary);
    }

    public void setmSummary(@StringRes int summary) {
        summaryView.setText(summary);
    }

    public void setCustomView(View view) {
        summaryView.setVisibility(GONE);
        // The GONE summary gives up its share, and each call appends one more view at the end of
        // the row.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
