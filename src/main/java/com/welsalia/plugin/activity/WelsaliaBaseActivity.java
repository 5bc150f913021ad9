/*
 * Base for the plugin pages. It gives them a row-adding helper, a non-cancelable message dialog
 * and the call that hands a result back to a merchant page. That call builds an XML envelope,
 * launches the named activity with CLEAR_TOP and SINGLE_TOP, then finishes every page registered
 * with ExitApplication. The launch request is therefore issued before the plugin pages close.
 */
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.plugin.resources.UiResources;
import com.welsalia.plugin.util.CommUtils;
import com.welsalia.plugin.util.DrawableLoader;

/**
 * 插件页面基类：提示框、把支付结果发回商家页面
 */
public class WelsaliaBaseActivity extends Activity {

    /** 提示框 */
    Dialog dialog;

    static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 提示框点确定后调用
     */
    void onDialogConfirm() {
    }

    /**
     * 弹出提示框
     */
    void showMessage(String message) {
        // A new dialog replaces the field on each call, so the field always refers to the last
        // dialog shown.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither the back key nor a tap outside closes it; only the confirm
        // button's listener is left to act.
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        layout.setBackgroundDrawable(DrawableLoader.loadDrawable(WelsaliaBaseActivity.class,
                UiResources.DrawableResources.dialogBg));
        addText(layout, UiResources.StringResources.tipTitle).setTextSize(18.0F);
        addText(layout, message);
        Button confirmButton = new Button(this);
        confirmButton.setText(UiResources.StringResources.confirmText);
        confirmButton.setOnClickListener(new BaseDialogConfirmListener(this));
        layout.addView(confirmButton);
        // Width comes from CommUtils.getDialogWidth, and the height wraps the rows.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(CommUtils.getDialogWidth(this),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * 在 parent 末尾加一行文字
     */
    TextView addText(LinearLayout parent, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        // Each row gets 10 px above and below and no side padding.
        textView.setPadding(0, 10, 0, 10);
        parent.addView(textView);
        return textView;
    }

    /**
     * 把支付结果 SUCCESS|FAILED|UNPAY 发回商家页面 activityName，并关闭插件页面
     */
    void sendResult(String status, String activityName) {
        // Passes an empty resultInfo, so the envelope holds only trade_status.
        sendResult(status, "", activityName);
    }

    /**
     * 把支付结果连同订单信息发回发起支付的商家页面
     */
    void returnResult(String status, String resultInfo) {
        // Always targets the page stored in WelsaliaChannelActivity.activityName rather than a
        // caller-given one.
        sendResult(status, resultInfo, WelsaliaChannelActivity.activityName);
    }

    private void sendResult(String status, String resultInfo, String activityName) {
        Intent intent = new Intent();
        // activityName is a class name that setClassName resolves against this app's package.
        intent.setClassName(this, activityName);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target page in the task,
        // delivers the Intent to it and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // For example, status SUCCESS with an empty info gives <?xml version="1.0"
        // encoding="utf-8"?><welsalia><response><trade_status>SUCCESS</trade_status></response></welsalia>.
        intent.putExtra("xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><welsalia><response><trade_status>"
                + status + "</trade_status>" + resultInfo + "</response></welsalia>");
        startActivity(intent);
        // Runs after startActivity, so the result launch is already requested when the plugin
        // pages finish.
        ExitApplication.getInstance().exit();
    }
}
