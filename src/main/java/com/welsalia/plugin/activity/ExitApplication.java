/*
 * Process-wide list of plugin pages: pages add themselves in onCreate, and exit finishes each one
 * and empties the list. The list itself isn't synchronized; the shown callers all run on the main
 * thread.
 */
package com.welsalia.plugin.activity;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录插件打开的页面，支付结束时一并关闭
 */
public class ExitApplication {

    private static ExitApplication instance;
    private final List<Activity> activities = new LinkedList<Activity>();

    /**
     * Synchronized so two threads calling at once can't create two instances.
     */
    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
