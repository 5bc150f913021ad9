/*
 * Holds one entry of a service info popup: an icon resource id, its text and the click listener to
 * run, all given to the constructor and changeable through the setters.
 */
package com.welsalia.trip.model.service;

import android.view.View;

public class ServiceInfoPopModel {

    private int iconRes;
    private String itemText;
    /**
     * Listener for the entry's view; nothing here checks it for null.
     */
    private View.OnClickListener itemClick;

    public ServiceInfoPopModel(int iconRes, String itemText, View.OnClickListener onClickListener) {
        this.iconRes = iconRes;
        this.itemText = itemText;
        itemClick = onClickListener;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public View.OnClickListener getItemClick() {
        return itemClick;
    }

    public void setItemClick(View.OnClickListener itemClick) {
        this.itemClick = itemClick;
    }
}
