/*
 * Shows a list of labels as plain TextViews built in code, one row per LabelBean, each with the
 * label name and a selector drawable on its right. The count comes from the labels list and is
 * zero when that list is null. getView either builds a new styled TextView or reuses the recycled
 * one and only swaps its text.
 */
package com.welsalia.trip.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.talnetor.androidutils.bean.LabelBean;

import java.util.List;

/**
 * title：标签列表的适配器
 */

public class LabelAdapter extends BaseAdapter {
    private Context context;
    private List<LabelBean> labels;

    public LabelAdapter(Context context, List<LabelBean> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the LabelBean, so callers that need the bean must index
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling happens only when a view is first built. Recycled views keep their padding,
        // color and drawable, so the else branch only needs to set the new name.
        if (convertView == null) {
            TextView textView = new TextView(context);
            convertView = textView;
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            textView.setPadding(25, 25, 25, 25);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(context.getResources().getColor(R.color.c3c3c3c));
            StateListDrawable drawable = (StateListDrawable) context.getResources().getDrawable(R.drawable.sel_reason);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setText(labels.get(position).getName());
        } else {
            ((TextView)convertView).setText(labels.get(position).getName());
        }
        return convertView;
    }
}
