/*
 * Base for the app's activities: onCreate records the screen size once into statics and captures
 * the window's content frame. It then calls the subclass's initView and, unless the activity is
 * already finishing, initData. On top of that it adds a 500 ms filter on repeated touch-downs, a
 * fixed font scale, toolbar setup, a loading/error overlay placed over the content frame, and a
 * loading dialog. Push alias and tag registration go through JPush with a one-minute retry:
 * setPushAlias, clearPushAlias and both retry callbacks all post messages 1001 or 1002 to one
 * handler. Permission results are routed through EasyPermissions, and OkGo requests tagged with
 * the activity are cancelled on destroy.
 */
package com.welsalia.trip.act;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welsalia.trip.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.talnetor.androidutils.resp.LoginRespInfo;
import com.talnetor.androidutils.utils.PrefUtils;
import com.talnetor.androidutils.utils.Utils;
import com.lzy.okgo.OkGo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class BaseActivity extends SwipeBackActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Measured once, by the first activity to reach onCreate, and shared through statics. Both
     * stay 0 until then, and nothing refreshes them, including after rotation.
     */
    public static int screenWidth = 0, screenHeight = 0;
    /**
     * Same object as this, assigned at the start of onCreate; it is the context used for inflation
     * and dialogs and the tag that onDestroy cancels requests with.
     */
    protected BaseActivity activity;
    /**
     * Subclasses may set this false to let rapid repeated taps through dispatchTouchEvent.
     */
    protected boolean fastClickGuard = true;
    private AVLoadingIndicatorView loadingView;
    private Dialog loadingDialog;

    private View stateView;
    private View errorView;
    private ViewGroup contentView;
    /**
     * Time of the last touch-down that was let through; swallowed taps do not update it.
     */
    private long lastTouchTime;
    /**
     * Created on the thread that builds the activity, so JPush calls and their delayed retries run
     * there.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1001 sets the push alias, 1002 sets the push tags
            switch (msg.what) {
                case 1001:
                    // msg.obj is the alias string; clearPushAlias sends an empty one through this
                    // same case.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, aliasCallback);
                    break;
                case 1002:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, tagsCallback);
                    break;
            }
        }
    };
    private final TagAliasCallback tagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String s, Set<String> set) {
            // Result codes other than 0 and 6002 are dropped with no retry.
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // retry after a minute while the network is available
                    if (Utils.isNetworkAvailable(BaseActivity.this)) {
                        // The same tag set is posted again after 60000 ms; another 6002 schedules
                        // yet another try, and nothing is queued while offline.
                        handler.sendMessageDelayed(handler.obtainMessage(1002, set), 1000 * 60);
                    }
                    break;
            }

        }
    };
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String s, Set<String> set) {

            switch (code) {
                case 0:
                    Log.i("cleanPushAlias", "gotResult: " + s);
                    break;
                case 6002:
                    // retry after a minute while the network is available
                    if (Utils.isNetworkAvailable(BaseActivity.this)) {
                        // Re-posts the alias from the result, so a clear with an empty alias
                        // retries as a clear.
                        handler.sendMessageDelayed(handler.obtainMessage(1001, s), 1000 * 60);
                    }
            }
        }

    };
    /**
     * Default navigation action, used by setupToolbar when no other listener is given.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Only the first activity measures; later ones reuse the static values.
        if (screenWidth == 0 || screenHeight == 0) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        }
        // Fetched before initView, so the overlay from setLoadState can later be added to this
        // frame on top of the subclass's layout.
        contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        initView();
        // initView may finish the activity; initData is then skipped.
        if (!isFinishing()) initData();
    }

    protected abstract void initView();

    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Cancels the OkGo requests tagged with this activity so their callbacks do not arrive
        // after destroy.
        OkGo.getInstance().cancelTag(activity);
        super.onDestroy();
    }

    /**
     * 设置不使用系统字体大小
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Applied on every call, with font scale reset to its default of 1.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: a touch-down at 0 ms passes, one at 300 ms is swallowed, and one at 550 ms
            // passes because 550 is not under 500 and the swallowed tap did not move the
            // timestamp. Move and up events are never filtered.
            if (fastClickGuard && (System.currentTimeMillis() - lastTouchTime) < 500) {// 过滤500毫秒之内的重复点击
                return true;
            }
            lastTouchTime = System.currentTimeMillis();
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, and
        // a missing id gives null.
        return (T) findViewById(id);
    }

    protected void onRetry() {
    }

    protected void setTitleRes(@StringRes int titleRes) {
        // Each title helper funnels into setupToolbar; those without a listener argument pass
        // null, so the default back action is used.
        setToolbarTitle(getResources().getText(titleRes));
    }

    protected void setTitleResWithMenu(
            @StringRes int titleRes,
            Toolbar.OnMenuItemClickListener listener) {
        setTitleWithMenu(getResources().getText(titleRes), listener);
    }

    protected void setToolbarTitle(CharSequence title) {
        setTitleWithMenu(title, null);
    }

    protected void setTitleWithMenu(CharSequence title, Toolbar.OnMenuItemClickListener listener) {
        setupToolbar(title, listener, null);
    }

    protected void setupToolbar(
            CharSequence title,
            Toolbar.OnMenuItemClickListener menuItemClickListener,
            View.OnClickListener navigationClickListener) {
        Toolbar toolbar = findView(R.id.toolbar);
        if (toolbar != null) {
            // The toolbar's own title is blanked; visible text goes into the separate R.id.title
            // view below.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.fw_fanhui);
            // A caller's listener replaces the default one that calls onBackPressed.
            if (navigationClickListener != null)
                toolbar.setNavigationOnClickListener(navigationClickListener);
            else
                toolbar.setNavigationOnClickListener(backClickListener);

            if (menuItemClickListener != null) toolbar.setOnMenuItemClickListener(menuItemClickListener);
        }
        TextView titleText = findView(R.id.title);
        // A null or empty title leaves the existing text in place.
        if (titleText != null && !TextUtils.isEmpty(title))
            titleText.setText(title);
    }

    /**
     * 1: loading, 2: error, 3 and others: remove the state layout
     */
    public void setLoadState(int stateLoad) {
        // contentView is null after the overlay has been removed once, so all later calls, loading
        // or error included, return here.
        if (contentView == null)
            return;
        switch (stateLoad) {
            case 1:
            case 2:
                showStateLayout(stateLoad);
                break;
            case 3:
                // Removing also drops the frame reference, which stops the overlay from being
                // shown again in this activity.
                contentView.removeView(stateView);
                contentView = null;
                stateView = null;
                break;
            default:
                contentView.removeView(stateView);
                contentView = null;
                stateView = null;
                break;
        }
    }

    private void showStateLayout(int stateLoad) {
        // Inflated and attached once; later calls only switch between the loading and error parts.
        if (stateView == null) {
            stateView = LayoutInflater.from(activity).inflate(R.layout.pager_tips, null);
            SystemBarTintManager.SystemBarConfig tintConfig = new SystemBarTintManager(activity).getConfig();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (hasToolbar()) {
                int margin = tintConfig.getActionBarHeight();
                // The top margin leaves the toolbar uncovered: action bar height, plus status bar
                // height on API 19 and up. With a 168 px bar and a 72 px status bar that is 240
                // px, or 168 px below API 19.
                layoutParams.setMargins(0, Build.VERSION.SDK_INT >= 19 ?
                        (int) (margin + Utils.getStatusBarHeight(activity)) : margin, 0, 0);
            }
            stateView.setLayoutParams(layoutParams);
            contentView.addView(stateView);
        }
        if (stateLoad == 1) {
            // R.id.loading is looked up across the whole window, not only within stateView.
            findView(R.id.loading).setVisibility(View.VISIBLE);
            if (errorView != null)
                errorView.setVisibility(View.GONE);
        } else {
            // A ViewStub leaves the hierarchy once inflated, so only the first error call
            // inflates; later calls reuse errorView.
            ViewStub stub_error = findView(R.id.stub_errorLayout);
            if (stub_error != null) {
                errorView = stub_error.inflate();
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the error view switches back to loading before the subclass's
                        // onRetry runs.
                        showStateLayout(1);
                        onRetry();
                    }
                });
            }
            errorView.setVisibility(View.VISIBLE);
            findView(R.id.loading).setVisibility(View.GONE);
        }
    }

    public void showLoading(boolean isShow, final boolean cancelable) {
        // A finishing activity never gets a new dialog; the call falls through to hiding any open
        // one.
        if (isShow && !isFinishing()) {
            // Built once and reused; setCancelable(true) lets Back cancel it by default.
            if (loadingDialog == null) {
                loadingDialog = new Dialog(activity, R.style.input_dialog_style);
                loadingDialog.setContentView(R.layout.view_pop_loading);
                loadingView = loadingDialog.findViewById(R.id.loading);
                loadingDialog.setCancelable(true);
            }
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            // Replaced on every show so it sees the current cancelable value. When not cancelable,
            // Back closes the dialog and also goes back in the activity; when cancelable it
            // returns false and the dialog handles Back itself.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!cancelable) {
                            loadingDialog.dismiss();
                            onBackPressed();
                            return true;
                        }
                    }
                    return false; // 默认返回 false
                }
            });

            loadingView.show();
            loadingDialog.show();

        } else {
            // Hiding does nothing when the dialog was never built or is already closed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingView.hide();
                loadingDialog.dismiss();
            }
        }
    }

    public void gotoHome() {
        Intent startIntent = new Intent(this, HomeActivity.class);
        // The home screen receives the stored login flag under the key islogin.
        startIntent.putExtra("islogin", PrefUtils.getIsLogin());
        startActivity(startIntent);

    }

    /**
     * 子类重新实现
     */
    protected void onLoginSuccess(LoginRespInfo loginrespInfo) {
        // setPushAlias reads the user id from PrefUtils at call time, after the response has been
        // saved.
        Utils.loginOkToSaveInfo(loginrespInfo);
        setPushAlias();
    }

    public void setPushAlias() {
        // Posted rather than called directly, so it shares the JPush path and 6002 retry with
        // clearPushAlias.
        handler.sendMessage(handler.obtainMessage(1001, PrefUtils.getUserId()));
    }

    public void clearPushAlias() {
        // An empty alias goes through the same path as setPushAlias.
        handler.sendMessage(handler.obtainMessage(1001, ""));
    }

    /**
     * 获取当前语言
     */
    public Locale getCurrentLocale() {

        // From API 24 the configuration holds a locale list and the first entry is the primary
        // one; older releases have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when at least one denied permission was refused with
        // do-not-ask-again; otherwise the denial is ignored here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_warmprompt))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .build().show();
        }
    }
}
