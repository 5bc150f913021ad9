/*
 * A PopupWindow whose content is a vertical LinearLayout. setItems fills it with one TextView row
 * per ServiceInfoPopModel, and show places it at the screen's top-right edge just below the
 * anchor. It is focusable and outside-touchable with a background drawable, so a tap outside or
 * Back dismisses it; older Android versions need the background for outside touches to dismiss.
 */
package com.welsalia.trip.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.model.service.ServiceInfoPopModel;

import java.util.List;

/**
 * Drop-down menu under the toolbar's right end: one row (icon and text) per item; a tap runs the
 * item's own listener.
 */
public class MoreMenuPopup extends PopupWindow {

    private final Context context;
    private final LinearLayout menuLayout;

    public MoreMenuPopup(Context context) {
        // The window wraps its rows in both directions.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(menuLayout);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.cffffff)));
    }

    /**
     * Rebuilds the rows, so a changed item text shows the next time the menu opens.
     */
    public void setItems(List<ServiceInfoPopModel> items) {
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        menuLayout.removeAllViews();
        // One dimension drives every gap. With 30px: 15 between icon and text, 15 above and below,
        // 30 on the left and 60 on the right.
        int padding = context.getResources().getDimensionPixelSize(R.dimen._30px2dp);
        for (ServiceInfoPopModel item : items) {
            TextView row = new TextView(context);
            row.setText(item.getItemText());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(context.getResources().getColor(R.color.c3c3c3c));
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The item's icon goes left of the text; a resource id of 0 means no icon.
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            row.setCompoundDrawablePadding(padding / 2);
            row.setPadding(padding, padding / 2, padding * 2, padding / 2);
            // The tap runs only the item's listener; the popup itself is not dismissed here.
            row.setOnClickListener(item.getItemClick());
            menuLayout.addView(row);
        }
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The y offset is the anchor's bottom edge on screen: an anchor at y 72 with height 112
        // puts the popup top at 184. An x offset of 0 with END gravity keeps it flush with the
        // right edge.
        showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, location[1] + anchor.getHeight());
    }
}
