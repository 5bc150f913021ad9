/*
 * Base activity that adds a swipe-to-finish gesture through SwipeBackActivityHelper and makes the
 * status bar transparent, with content drawn beneath it. The helper is created in onCreate and
 * wired up in onPostCreate, so getSwipeBackLayout and setSwipeEnabled work only after onCreate has
 * run. findViewById falls back to the helper when the normal lookup finds nothing. Screens that
 * have a view with id R.id.toolbar also get a tinted view, the height of the status bar, added to
 * the content container.
 */
package com.welsalia.trip.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welsalia.trip.R;
import com.example.swipebackactivity.SwipeBackLayout;
import com.example.swipebackactivity.app.SwipeBackActivityHelper;

/**
 * 支持滑动退出的Activity父类
 */
public abstract class SwipeBackActivity extends AppCompatActivity implements SwipeBackLayout.OnFinishActivityListener {

    /**
     * Null until onCreate runs, which is why findViewById checks it before falling back to it.
     */
    private SwipeBackActivityHelper swipeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeHelper = new SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate, so hasToolbar can look for R.id.toolbar in a layout that has
        // already been set.
        setStatusBarTransparent(this);
        swipeHelper.onPostCreate();
        getSwipeBackLayout().setOnFinishActivityListener(this);
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views the normal lookup misses are searched through the swipe helper.
        if (v == null && swipeHelper != null)
            return swipeHelper.findViewById(id);
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    @Override
    public void onFinishActivity() {
        //滑动关闭后要做的事情
    }

    /**
     * set status bar translucency
     *
     * @param activity
     */
    public void setStatusBarTransparent(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            final Window window = activity.getWindow();
            // Lollipop and later: the translucent flag is cleared and the layout is extended under
            // the status bar. The window then draws the bar background itself, in a transparent
            // color. KitKat only gets the translucent flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //如果当前页面有toolbar,就为状态栏设置颜色透明度
        if (hasToolbar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            addStatusBarView(activity, mContentView, getResources().getColor(R.color.c22000000));
            mContentView.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /**
     * 为状态栏设置统一样式
     * @param activity
     * @param statusBarViewContainer
     * @param colorId
     */
    private static void addStatusBarView(Activity activity, ViewGroup statusBarViewContainer, int colorId) {
        View statusBarView = new View(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarViewContainer.addView(statusBarView, layoutParams);
        // colorId holds an already resolved color value, not a resource id, because it is passed
        // straight to setBackgroundColor.
        statusBarView.setBackgroundColor(colorId);
    }

    /**
     * 获取全屏的时候状态栏的高度
     * @param context
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // The height is read from the platform's own "status_bar_height" dimension resource rather
        // than measured.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    protected boolean hasToolbar() {
        View view = findViewById(R.id.toolbar);
        return view != null;
    }
}
