/*
 * Countdown for the SMS retry button. While it runs, each tick disables the button, shows the
 * seconds left with a localized suffix and makes the number field unfocusable. When it finishes,
 * the button is re-enabled with a get-again label, and the field becomes focusable and takes
 * focus. Views are held weakly, so a running timer does not keep them alive, and ticks after they
 * are gone change nothing.
 */
package com.welsalia.trip.common.utils;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;

import java.lang.ref.WeakReference;

public class TimeCount extends CountDownTimer {
    private WeakReference<Button> weakTimeButton;
    private WeakReference<EditText> weakNumber;

    public TimeCount(long millisInFuture, long countDownInterval, Button timeButton, EditText etNumber) {
        super(millisInFuture, countDownInterval);
        weakTimeButton = new WeakReference<>(timeButton);
        weakNumber = new WeakReference<>(etNumber);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Button timeButton = weakTimeButton.get();
        if (timeButton != null) {
            timeButton.setEnabled(false);
            // Integer division truncates, so 59400 ms left shows 59.
            timeButton.setText(millisUntilFinished / 1000
                    + TalneTorApplication.getAppContext().getResources().getString(R.string.sms_second));
        }
        EditText etNumber = weakNumber.get();
        if (etNumber != null) {
            etNumber.setFocusable(false);
            etNumber.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onFinish() {
        Button timeButton = weakTimeButton.get();
        if (timeButton != null) {
            timeButton.setEnabled(true);
            timeButton.setText(R.string.get_again);
        }
        EditText etNumber = weakNumber.get();
        if (etNumber != null) {
            etNumber.setFocusableInTouchMode(true);
            etNumber.setFocusable(true);
            etNumber.requestFocus();
        }
        cancel();
    }

    /**
     * Stops the timer and restores the field's focus, but leaves the button disabled and showing
     * its last count.
     */
    public void onDestroy() {
        cancel();
        EditText etNumber = weakNumber.get();
        if (etNumber != null) {
            etNumber.setFocusableInTouchMode(true);
            etNumber.setFocusable(true);
            etNumber.requestFocus();
        }
    }
}
