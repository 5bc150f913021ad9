/*
 * Checks for a newer app version as a started service and, when one exists, shows an update dialog
 * straight from the service context. onStartCommand accepts only the two update actions, keeps the
 * action it received and calls UpdateApi.checkUpdate. That call's listener hands the reply to
 * handleUpdateModel, which either opens showUpdateDialog or stops the service. The dialog's
 * buttons start or cancel the download through ApkUpdateUtils, sharing the isReadyToDownload flag
 * to tell a first positive click from a later one. A failed check, a result that needs no dialog
 * and the cancel button all end with stopUpdateService.
 */
package com.welsalia.trip.service.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.welsalia.trip.common.utils.ApkUpdateUtils;
import com.google.gson.Gson;
import com.talnetor.androidutils.api.UpdateApi;
import com.talnetor.androidutils.resp.UpdateModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.Utils;
import com.lzy.okgo.OkGo;

public class UpdateService extends Service {
    /**
     * Set to the service itself in onCreate, which the framework runs before onStartCommand. It is
     * the Context for the API call, the dialog, the inflater and the downloader.
     */
    private Context context;
    private AlertDialog dialog;
    /**
     * Action of the last accepted start intent. handleUpdateModel reads it to decide whether an
     * up-to-date reply shows a toast.
     */
    private String action;
    private Gson gson;
    /**
     * True while the dialog shows the update offer. The first positive click clears it and starts
     * the download, so a later positive click only dismisses the dialog and leaves the download
     * running.
     */
    private boolean isReadyToDownload;
    private TextView titleView;
    private TextView contentView;
    /**
     * Created anew for each accepted start. Both dialog buttons use this instance.
     */
    private ApkUpdateUtils apkUpdateUtils;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused with null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        context = this;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Because && binds tighter than ||, this reads: null intent, or empty action, or an action
        // that is neither update action. Any of these stops the service before a network call is
        // made.
        if (intent == null ||
                TextUtils.isEmpty(intent.getAction()) ||
                !TextUtils.equals(intent.getAction(), "com.welsalia.trip.update") &&
                        !TextUtils.equals(intent.getAction(), "com.welsalia.trip.checkForupdate")) {
            stopUpdateService();
            return super.onStartCommand(intent, flags, startId);
        }

        action = intent.getAction();
        apkUpdateUtils = new ApkUpdateUtils();
        // Sends the app's version name and the OS release string. The reply comes back later
        // through the listener, so onStartCommand returns without waiting.
        UpdateApi.getInstance().checkUpdate(context,
                Utils.getVersionName(context),
                Build.VERSION.RELEASE,
                new APIListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(Object response) {
                        // The cast relies on this API call delivering an UpdateModel as its
                        // response.
                        handleUpdateModel((UpdateModel) response);
                    }

                    @Override
                    public void onFail(String message, String code) {
                        // The API's failure message is shown through the application context, and
                        // then the service stops.
                        Toast.makeText(TalneTorApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                        stopUpdateService();
                    }
                });

        // Returns Service's default start mode, which is sticky on current target levels. The
        // system may therefore restart the service with a null intent, which the check above
        // handles.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleUpdateModel(final UpdateModel model) {
        // getIsLastest "0" means a newer version exists. "1" gives a "newest" toast only for the
        // manual check action; an automatic check stays silent. Without a dialog the service stops.
        if ("0".equals(model.getIsLastest())) {
            showUpdateDialog(model);
        } else if ("com.welsalia.trip.checkForupdate".equals(action) &&
                "1".equals(model.getIsLastest())) {
            Toast.makeText(TalneTorApplication.getAppContext(), R.string.check_version_newest_hint, Toast.LENGTH_SHORT).show();
            stopUpdateService();
        } else {
            stopUpdateService();
        }
    }

    private void showUpdateDialog(final UpdateModel model) {
        // A result that arrives while a dialog is showing does not stack a second dialog. A
        // dismissed dialog is replaced by a new one.
        if (dialog == null || !dialog.isShowing()) {
            // Each new dialog starts in the offer state.
            isReadyToDownload = true;
            dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.MyAlertDialogStyle).create();
            Window window = dialog.getWindow();
            // The window type is chosen by API level: above 19 the toast type, otherwise the
            // system alert type. Neither needs an activity window token, which a service does not
            // have.
            if (android.os.Build.VERSION.SDK_INT > 19) {
                window.setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // Only the two buttons close the dialog; touches outside it are ignored.
            dialog.setCanceledOnTouchOutside(false);
            // show() runs before the custom view is set at the end. AlertDialog builds its own
            // content when shown, and that would otherwise replace the inflated view.
            dialog.show();
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.update_dialog_layout, null);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            final LinearLayout progressLayout = view.findViewById(R.id.ll_progress);
            final LinearLayout contentLayout = view.findViewById(R.id.ll_content);
            final Button positiveButton = view.findViewById(R.id.btn_positive);
            final Button negativeButton = view.findViewById(R.id.btn_negative);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);
            final TextView percentageView = view.findViewById(R.id.tv_percentage);
            titleView.setText(R.string.hasNewVesion);
            contentView.setText(model.getVersionDesc());
            contentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click switches the dialog from the description to the progress
                    // view, relabels both buttons and starts the download.
                    if (isReadyToDownload) {
                        isReadyToDownload = false;
                        contentLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        positiveButton.setText(UpdateService.this.getString(R.string.downInBackground));
                        negativeButton.setText(UpdateService.this.getString(R.string.cancelDown));
                        titleView.setText(UpdateService.this.getString(R.string.downing));
                        // The service object passed here is the same tag that the cancel button
                        // later hands to OkGo.cancelTag. The progress bar and percentage view are
                        // passed in for the download to use.
                        apkUpdateUtils.download(context, UpdateService.this, model.getUpdateUrl(), dialog, progressBar, percentageView);
                    } else {
                        isReadyToDownload = true;
                        // 如果isReadyToDownload为false，说明当前在后台下载，再次点击positiveButton表示在后台下载，直接关闭dialog即可
                        UpdateService.this.dialog.dismiss();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels both the ApkUpdateUtils work and every OkGo request tagged with this
                    // service.
                    apkUpdateUtils.cancelAll();
                    OkGo.getInstance().cancelTag(UpdateService.this);
                    // When getIsUpdate is "1", cancelling ends the whole process instead of just
                    // closing the dialog.
                    if (model.getIsUpdate().equals("1")) {
                        System.exit(0);
                    } else {
                        dialog.dismiss();
                    }
                    stopUpdateService();
                }
            });
            window.setContentView(view);
        }
    }

    private void stopUpdateService() {
        // Stops the service by its class through stopService, which ends it however many start
        // requests it has received.
        stopService(new Intent(context, UpdateService.class));
    }

}
