/*
 * Wraps Toast, Snackbar and AlertDialog so that one call builds and shows a message. These calls
 * belong on the main thread, where UIHandler.post can put them. The dialogs need an Activity
 * context, and each listener receives the dialog and the button that was pressed.
 */
package com.talnetor.androidutils.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

/**
 * Short messages and confirmation dialogs.
 */
public class TipsUtils {

    /**
     * Shows msg in a Snackbar at the bottom of the screen that holds anchor.
     */
    public static void showShortSnackbar(View anchor, String msg) {
        // Snackbar walks up from anchor to find a suitable parent, such as a CoordinatorLayout or
        // the content view, so anchor must be attached to a window.
        Snackbar.make(anchor, msg, Snackbar.LENGTH_SHORT).show();
    }

    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A dialog with one button; Back or a tap outside closes it.
     */
    public static void dialogTitleAndBtn(Context context, String title, String msg, String btnText,
                                         DialogInterface.OnClickListener listener) {
        // Pressing the button runs listener and then closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(btnText, listener).show();
    }

    /**
     * A dialog with a negative and a positive button; a null listener just closes it.
     */
    public static void dialogTitleAnd2Btn(Context context, String title, String msg,
                                          String negativeText, DialogInterface.OnClickListener negativeListener,
                                          String positiveText, DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener).show();
    }

    /**
     * As dialogTitleAnd2Btn, but only a button closes it.
     */
    public static void dialogNoCancelTitleAnd2Btn(Context context, String title, String msg,
                                                  String negativeText, DialogInterface.OnClickListener negativeListener,
                                                  String positiveText, DialogInterface.OnClickListener positiveListener) {
        // setCancelable(false) blocks Back and taps outside, but either button still closes the
        // dialog after its listener runs.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener).show();
    }
}
