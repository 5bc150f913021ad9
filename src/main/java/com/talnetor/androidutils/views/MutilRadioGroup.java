/*
 * LinearLayout that links every RadioButton anywhere in its subtree through one shared check
 * listener once inflation finishes. It tracks only the checked button's id. A newly checked button
 * looks up the previous one by that id, unchecks it and reports the new id. Buttons therefore need
 * distinct ids, because the previous button is found again with findViewById.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose RadioButtons may sit at any depth inside it: checking one unchecks the one
 * checked before.
 */
public class MutilRadioGroup extends LinearLayout {

    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener listener;

    /**
     * Ignores unchecks, including the one this listener causes on the previous button, so the call
     * does not recurse. Checking the current button again is also ignored.
     */
    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (!isChecked || button.getId() == checkedId) {
                return;
            }
            View previous = checkedId == View.NO_ID ? null : findViewById(checkedId);
            checkedId = button.getId();
            if (previous instanceof RadioButton) {
                ((RadioButton) previous).setChecked(false);
            }
            if (listener != null) {
                listener.onCheckedChanged(MutilRadioGroup.this, checkedId);
            }
        }
    };

    public MutilRadioGroup(Context context) {
        super(context);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present when inflation finishes are bound. Any button already checked sets
        // the starting id, and the last one in tree order wins.
        bindButtons(this);
    }

    private void bindButtons(View view) {
        if (view instanceof RadioButton) {
            if (((RadioButton) view).isChecked()) {
                checkedId = view.getId();
            }
            ((RadioButton) view).setOnCheckedChangeListener(buttonListener);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, int checkedId);
    }
}
