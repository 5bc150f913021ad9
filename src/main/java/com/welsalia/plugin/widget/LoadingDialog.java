/*
 * A plain Dialog for the loading state that only passes the context through.
 */
package com.welsalia.plugin.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
