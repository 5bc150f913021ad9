/*
 * Acts as a TextWatcher that rewrites a counter after every edit without changing or limiting the
 * text. For example, with maxLength 140, a text of 120 characters shows "20" and one of 150 shows
 * "-10".
 */
package com.talnetor.androidutils.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows in counterView how many of maxLength characters are left; the count goes negative when
 * the text is longer.
 */
public class InputFilterMaxLength implements TextWatcher {

    private final int maxLength;
    private final TextView counterView;

    public InputFilterMaxLength(int maxLength, TextView counterView) {
        this.maxLength = maxLength;
        this.counterView = counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.length() counts UTF-16 units, so one emoji can use two of the count.
        counterView.setText(String.valueOf(maxLength - s.length()));
    }
}
