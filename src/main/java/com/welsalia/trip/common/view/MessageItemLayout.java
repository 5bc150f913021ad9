/*
 * A horizontal LinearLayout built in code rather than inflated: a title TextView takes the spare
 * width and a SwitchCompat sits at the end. Switch changes are forwarded to this class's own
 * listener interface with the layout itself as the source, so one listener can tell several rows
 * apart. setChecked, isChecked and setEnabled act directly on the switch.
 */
package com.welsalia.trip.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.trip.R;

/**
 * Settings row: the title from app:mTitle and an on/off switch.
 */
public class MessageItemLayout extends LinearLayout {

    private final SwitchCompat switchView;
    /**
     * Stays null until set; switch changes made before then reach no one.
     */
    private OnCheckedChangeListener listener;

    public MessageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Reads app:mTitle; when the attribute is missing the title is null and the row shows no
        // text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MessageItemLayout);
        String title = array.getString(R.styleable.MessageItemLayout_mTitle);
        array.recycle();
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(getResources().getColor(R.color.c3c3c3c));
        // A width of 0 with weight 1 makes the title fill all remaining width, which pushes the
        // switch to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new SwitchCompat(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // CompoundButton also fires this when setChecked changes the state from code. Setting the
        // initial value before calling setOnCheckedChangeListener keeps that change from reaching
        // the listener.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCheckedChanged(MessageItemLayout.this, isChecked);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the row alone would leave the child switch clickable, so the state is passed
        // on to the switch.
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MessageItemLayout messageItemLayout, boolean isChecked);
    }
}
