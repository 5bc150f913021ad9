/*
 * A vertical section with a review count header, one row per adapter item, an optional button to
 * see every review, and an empty-state message. initViews adds the header and a divider once.
 * showEvaluates then appends the adapter's rows directly as child views, plus whatever extra
 * controls the counts require.
 */
package com.welsalia.trip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.talnetor.androidutils.utils.Utils;

/**
 * 服务详情里面的评论列表
 */
public class ServiceInfoEvaluateList extends LinearLayout {

    private Context context;
    private TextView summaryView;

    public ServiceInfoEvaluateList(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ServiceInfoEvaluateList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ServiceInfoEvaluateList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }

    private void initViews() {
        // One dimension serves as both the section's side padding and the header's padding on all
        // sides.
        int margin = (int) getResources().getDimension(R.dimen._10px2dp);
        setOrientation(VERTICAL);
        setPadding(margin, 0, margin, 0);
        summaryView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        summaryView.setLayoutParams(layoutParams);
        summaryView.setPadding(margin, margin, margin, margin);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        summaryView.setTextColor(getResources().getColor(R.color.c919191));

        View divideLine = new View(context);
        // A 1 px full-width divider under the header.
        divideLine.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divideLine.setBackgroundColor(getResources().getColor(R.color.cf3f3f3));

        addView(summaryView);
        addView(divideLine);
    }

    /**
     * Call once per instance. Each call appends its rows and controls after the existing children
     * and removes nothing.
     */
    public void showEvaluates(int numberOfEvaluates, BaseAdapter adapter, OnClickListener click) {
        // numberOfEvaluates is the caller's total count, which can be larger than the number of
        // rows the adapter holds.
        summaryView.setText(getResources().getString(R.string.allEvaluate, numberOfEvaluates));
        for (int index = 0; index < adapter.getCount(); index++) {
            // getView receives no convertView, so every row is created fresh and stays a permanent
            // child.
            addView(adapter.getView(index, null, this));
        }
        // The check-all button appears only when the adapter holds fewer rows than the total, for
        // example 3 of 12. The caller's listener handles its click.
        if (adapter.getCount() < numberOfEvaluates) {
            Button checkAllButton = new Button(context);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(context, 30));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = Utils.dip2px(context, 10);
            layoutParams.topMargin = Utils.dip2px(context, 10);
            checkAllButton.setLayoutParams(layoutParams);
            checkAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_purple_stroke));
            checkAllButton.setText(getResources().getString(R.string.checkAll));
            checkAllButton.setTextColor(getResources().getColorStateList(R.color.sel_purple));
            checkAllButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            checkAllButton.setOnClickListener(click);
            addView(checkAllButton);
        }
        // An empty adapter adds the no-reviews text. If the total is above zero, the check-all
        // button has already been added above it.
        if (adapter.getCount() == 0) {
            TextView nothingView = new TextView(context);
            nothingView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            nothingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            nothingView.setTextColor(getResources().getColor(R.color.c919191));
            nothingView.setText(R.string.noEvaluate);
            nothingView.setGravity(Gravity.CENTER);
            addView(nothingView);
        }
    }
}
