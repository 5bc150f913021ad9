/*
 * Settings screen that sends each row tap to message settings, language choice, feedback, a
 * version check, cache clearing or logout. The version check asks for storage write permission
 * first and then calls the update service. The reply leads to a no-update snackbar, a forced
 * update dialog or an optional one. Both update dialogs share the apkUpdater made when the check
 * starts, the single updateDialog slot and the canDownload flag, so a check must have started
 * before a dialog's buttons are used. Logout asks for confirmation, calls the server, then clears
 * local state and returns to the home screen.
 */
package com.welsalia.trip.act.my;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import com.welsalia.trip.R;
import com.welsalia.trip.act.BaseActivity;
import com.welsalia.trip.common.utils.ApkUpdateUtils;
import com.talnetor.androidutils.api.UpdateApi;
import com.talnetor.androidutils.api.UserApi;
import com.talnetor.androidutils.resp.BaseResp;
import com.talnetor.androidutils.resp.UpdateModel;
import com.talnetor.androidutils.utils.APIListener;
import com.talnetor.androidutils.utils.DataCleanManager;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.TipsUtils;
import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.ActionSheetDialog;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout messageSetLayout;//消息设置
    private LinearLayout languageSetLayout;//语言设置
    private LinearLayout feedbackLayout;//意见建议
    private LinearLayout checkVersionLayout;//检查版本
    private LinearLayout clearCacheLayout;//清除缓存
    private Button exitLoginButton;//退出登录
    private TextView languageTextView;

    /**
     * Title and body views of whichever update dialog was built last. Each dialog build reassigns
     * them, and the download tap retitles the dialog through updateTitleView.
     */
    private TextView updateTitleView, updateContentView;
    /**
     * Created in the update check's onStart callback, before any dialog exists, and used by both
     * dialogs to start or cancel the package download.
     */
    private ApkUpdateUtils apkUpdater;
    /**
     * Holds at most one update dialog, because both dialog builders skip building while this one
     * is showing.
     */
    private AlertDialog updateDialog;
    /**
     * Set true on each dialog build and cleared on the first download tap, so repeated taps don't
     * start a second download. The optional dialog sets it back when it is dismissed to download
     * in the background.
     */
    private boolean canDownload;

    /**
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_settings);
        findView();
    }

    private void findView() {
        messageSetLayout= findView(R.id.ll_message_set);
        languageSetLayout= findView(R.id.ll_language_set);
        feedbackLayout= findView(R.id.ll_feedback);
        checkVersionLayout= findView(R.id.ll_check_version);
        clearCacheLayout= findView(R.id.ll_clear_cache);
        exitLoginButton= findView(R.id.btn_exit_login);
        languageTextView= findView(R.id.tv_language);
    }

    @Override
    public void initData() {
        setTitleRes(R.string.setting);
        exitLoginButton.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        messageSetLayout.setOnClickListener(this);
        languageSetLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the six listeners registered in initData has a case here, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_message_set://消息设置
                MessageSettitngsActivity.start(activity);
                break;
            case R.id.ll_language_set://语言设置
                showLanguageDialog();
                break;
            case R.id.ll_feedback://意见建议
                ComplaintsSuggestionsActivity.start(activity);
                break;
            case R.id.ll_check_version://检查版本
                checkVersion();
                break;
            case R.id.ll_clear_cache://清除缓存
                confirmClearCache();
                break;
            case R.id.btn_exit_login://退出登录
                confirmLogout();
                break;
        }
    }

    /**
     * 获取缓存
     */
    public void confirmClearCache() {
        // The cache size arrives through a callback, so the confirm dialog is built only once the
        // size string is known, and that string is appended to the message text.
        DataCleanManager.getTotalCacheSize(activity,new DataCleanManager.onCacheSizeListener() {
            @Override
            public void cacheSize(String size) {
                TipsUtils.dialogNoCancelTitleAnd2Btn(activity,
                        getString(R.string.prompt_update),
                        getString(R.string.my_clean_cache_size)+size,
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.my_clean),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The loading indicator stays up until the clear callback below
                                // hides it again.
                                showLoading(true, false);

                                DataCleanManager.clearAllCache(activity,new DataCleanManager.onclearCacheListener() {
                                    @Override
                                    public void clearCache() {
                                        showLoading(false, true);
                                    }
                                });

                            }
                        });
            }
        });
    }

    /**
     * 设置语言
     */
    private void showLanguageDialog(){

        // Item order fixes the codes in the listener: position 0 is "auto", 1 is "zh" and 2 is
        // "en".
        List<ActionSheetDialog.Item> items=new ArrayList<>();
        items.add(new ActionSheetDialog.Item(getString(R.string.following_system)));
        items.add(new ActionSheetDialog.Item(getString(R.string.chinese_language)));
        items.add(new ActionSheetDialog.Item(getString(R.string.english_language)));
        new ActionSheetDialog.Builder(this)
                .setStyle(R.style.IOSActionSheetStyleCustom)
                .setItems(items)
                .setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(ActionSheetDialog menu, int position, ActionSheetDialog.Item item) {
                        if (position==0){
                            // setLanguage runs only when the stored code differs, ignoring case.
                            // If "ZH" is stored, a tap on Chinese does nothing; if "zh" is stored,
                            // a tap on English calls setLanguage("en").
                            if (!"auto".equalsIgnoreCase(PrefUtils.getLanguage())){
                                setLanguage("auto");
                            }
                        }else if (position==1){
                            if (!"zh".equalsIgnoreCase(PrefUtils.getLanguage())){
                                setLanguage("zh");
                            }
                        }else if (position==2){
                            if (!"en".equalsIgnoreCase(PrefUtils.getLanguage())){
                                setLanguage("en");
                            }
                        }
                    }
                })
                .show();
    }

    private void setLanguage(String language) {
    }

    /**
     * 检查版本
     */
    @AfterPermissionGranted(126)
    private void checkVersion() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The update package may be written to storage, so write permission is checked before the
        // server is asked.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Sends the installed version name and the Android release string. The UpdateModel
            // reply goes to handleUpdate, and a failure shows the server's message under the
            // version row.
            UpdateApi.getInstance().checkUpdate(activity, Utils.getVersionName(this), Build.VERSION.RELEASE, new APIListener<UpdateModel>() {

                @Override
                public void onStart() {
                    // apkUpdater is created here so that it exists before either update dialog can
                    // use it.
                    apkUpdater = new ApkUpdateUtils();
                }

                @Override
                public void onComplete(UpdateModel updateModel) {
                    handleUpdate(updateModel);
                }

                @Override
                public void onFail(String response, String code) {
                    TipsUtils.showShortSnackbar(checkVersionLayout, response);
                }
            });
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_contacts), 126, perms);
        }
    }

    private void handleUpdate(UpdateModel model) {
        // Only isLastest "0" leads to a dialog; any other value, null included, shows the
        // no-update message. With "0", isUpdate "1" picks the forced dialog and anything else
        // picks the optional one, so isLastest "0" with isUpdate "2" gives the optional dialog.
        if ("0".equals(model.getIsLastest())) {
            if ("1".equals(model.getIsUpdate())) {
                showForcedUpdateDialog(model);
            } else {
                showOptionalUpdateDialog(model);
            }
        } else {
            TipsUtils.showShortSnackbar(checkVersionLayout, getString(R.string.no_update));
        }
    }

    /**
     * 确认登出
     */
    private void confirmLogout(){
        // Cancel only dismisses. Confirm dismisses and then asks the server to log out, so local
        // state is cleared only after that call succeeds.
        TipsUtils.dialogNoCancelTitleAnd2Btn(activity,
                getString(R.string.hint),
                getString(R.string.my_exit_login),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UserApi.getInstance().logOut(activity, new APIListener<BaseResp>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(BaseResp model) {
                                onLogoutSuccess(model);
                            }

                            @Override
                            public void onFail(String response, String code) {
                                // On failure nothing local is cleared, and the server's message is
                                // shown.
                                TipsUtils.showShortSnackbar(exitLoginButton, response);
                            }
                        });
                    }
                });
    }

    /**
     * Local login data is cleared before the home screen opens, and finish() then closes this
     * screen so Back does not return to settings.
     */
    private void onLogoutSuccess(BaseResp resp){
        logout();
        TipsUtils.showShortSnackbar(exitLoginButton, getString(R.string.my_exit_success));
        gotoHome();
        finish();
    }

    /**
     * Clears the saved login info through Utils and then the push alias. onLogoutSuccess calls it
     * before leaving the screen.
     */
    public void logout() {
        Utils.logoutToSaveInfo(this);
        clearPushAlias();
    }

    /**
     * 强制更新弹窗
     */
    private void showForcedUpdateDialog(final UpdateModel updateModel) {
        // The guard keeps one update dialog on screen, so another check while one is showing does
        // nothing.
        if (updateDialog == null || !updateDialog.isShowing()) {
            canDownload = true;
            updateDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .create();
            Window window = updateDialog.getWindow();
            // The dialog can't be cancelled, so Back or a tap outside can't close it and only its
            // buttons can.
            updateDialog.setCancelable(false);
            // show() comes before window.setContentView at the end because the dialog installs its
            // own layout when first shown, and the custom view must replace that layout
            // afterwards.
            updateDialog.show();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.update_dialog_layout, null);
            updateTitleView = (TextView) view
                    .findViewById(R.id.tv_title);
            updateContentView = view.findViewById(R.id.tv_content);
            final LinearLayout progressLayout = view.findViewById(R.id.ll_progress);
            final LinearLayout contentLayout = view.findViewById(R.id.ll_content);
            final Button positiveButton = view.findViewById(R.id.btn_positive);
            final Button negativeButton = view.findViewById(R.id.btn_negative);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);
            final TextView percentageText = view.findViewById(R.id.tv_percentage);
            updateTitleView.setText(R.string.hasNewVesion);
            updateContentView.setText(updateModel.getVersionDesc());
            contentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);

            //positive 下载 新版本
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap switches to the progress view and starts the download, and
                    // canDownload false makes later taps do nothing. The positive button is then
                    // hidden, so this dialog offers only cancel while downloading.
                    if (canDownload) {
                        canDownload = false;
                        contentLayout
                                .setVisibility(View.GONE);
                        progressLayout
                                .setVisibility(View.VISIBLE);
                        positiveButton.setVisibility(View.GONE);
                        negativeButton.setText(R.string.cancelDown);
                        updateTitleView.setText(R.string.downing);
                        // The updater is given the dialog, the progress bar and the percentage
                        // text to report progress into.
                        apkUpdater.download(SettingsActivity.this,
                                SettingsActivity.this, updateModel.getUpdateUrl(), updateDialog, progressBar, percentageText);
                    }
                }
            });
            //negative 取消下载
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the updater and any OkGo request tagged with this activity before
                    // deciding how to close.
                    apkUpdater.cancelAll();
                    OkGo.getInstance().cancelTag(SettingsActivity.this);
                    // When isUpdate is "1", cancelling ends the whole process instead of returning
                    // to the app; otherwise the dialog just closes.
                    if (updateModel.getIsUpdate().equals("1")) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else {
                        updateDialog.dismiss();
                    }
                }
            });
            window.setContentView(view);
        }
    }

    /**
     * 自选更新或提示更新弹窗
     */
    private void showOptionalUpdateDialog(final UpdateModel updateModel) {
        // Same layout, guard and non-cancelable setup as the forced dialog. It differs in what the
        // positive button does once the download has started.
        if (updateDialog == null || !updateDialog.isShowing()) {
            canDownload = true;
            updateDialog = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle)
                    .create();
            Window window = updateDialog.getWindow();
            updateDialog.setCancelable(false);
            updateDialog.show();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.update_dialog_layout, null);
            updateTitleView = (TextView) view
                    .findViewById(R.id.tv_title);
            updateContentView = view.findViewById(R.id.tv_content);
            final LinearLayout progressLayout = view.findViewById(R.id.ll_progress);
            final LinearLayout contentLayout = view.findViewById(R.id.ll_content);
            final Button positiveButton = view.findViewById(R.id.btn_positive);
            final Button negativeButton = view.findViewById(R.id.btn_negative);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);
            final TextView percentageText = view.findViewById(R.id.tv_percentage);
            updateTitleView.setText(R.string.hasNewVesion);
            updateContentView.setText(updateModel.getVersionDesc());
            contentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);

            //positive 下载 新版本
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap starts the download and relabels this button as download in
                    // background. A second tap resets canDownload and dismisses the dialog; this
                    // handler does not cancel the updater.
                    if (canDownload) {
                        canDownload = false;
                        contentLayout
                                .setVisibility(View.GONE);
                        progressLayout
                                .setVisibility(View.VISIBLE);
                        positiveButton
                                .setText(R.string.downInBackground);
                        negativeButton.setText(R.string.cancelDown);
                        updateTitleView.setText(R.string.downing);
                        apkUpdater.download(SettingsActivity.this,
                                SettingsActivity.this, updateModel.getUpdateUrl(), updateDialog, progressBar, percentageText);
                    } else {
                        canDownload = true;
                        updateDialog.dismiss();
                    }
                }
            });
            //negative 取消下载
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel works as in the forced dialog: the updater and tagged requests stop,
                    // then isUpdate "1" ends the process and any other value closes the dialog.
                    apkUpdater.cancelAll();
                    OkGo.getInstance().cancelTag(SettingsActivity.this);
                    if ("1".equals(updateModel.getIsUpdate())) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else {
                        updateDialog.dismiss();
                    }
                }
            });
            window.setContentView(view);
        }
    }

}
