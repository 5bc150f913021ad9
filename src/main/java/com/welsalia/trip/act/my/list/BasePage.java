/*
 * Base for a page that builds its own view: each constructor stores the activity, and the
 * three-argument one also stores the layout ids, then calls createView and keeps its result as
 * rootView.
 */
package com.welsalia.trip.act.my.list;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;

/**
 * 页面基类
 */
public abstract class BasePage {
    protected int  itemLayoutId        ;
    protected int  emptyLayoutId       ;
    public    View rootView;
    protected Gson gson;
    public Activity activity;

    public BasePage(Activity activity, int itemLayoutId, int emptylayoutId) {
        this.itemLayoutId = itemLayoutId;
        this.emptyLayoutId = emptylayoutId;
        this.activity = activity;
        // createView runs inside this constructor, before gson is set and before any subclass
        // field initializers, so it may use only activity and the layout ids.
        this.rootView = createView();
        this.gson = new Gson();
    }

    public BasePage(Activity activity) {
        this.activity = activity;
        this.rootView = createView();
        this.gson = new Gson();
    }


    public void onLoad() {
    }

    public abstract View createView();
}
