/*
 * Clickable vertical tile that stacks an icon above a centred label, used for each platform entry
 * on the share board.
 */
package com.welsalia.trip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UMImageButtonShareItem extends LinearLayout {
    private ImageView imageView;
    private TextView label;

    public UMImageButtonShareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children are built with the tile's own XML attributes, so attributes such as an
        // image source or text reach the image and the label.
        this.imageView = new ImageView(context, attrs);
        this.label = new TextView(context, attrs);
        this.label.setGravity(Gravity.CENTER_HORIZONTAL );
        setClickable(true);
        setFocusable(true);
        setOrientation(VERTICAL);
        addView(this.imageView);
        addView(this.label);
    }

    /**
     * SharePopupWindow animates this image when the tile is clicked.
     */
    public ImageView getImageViewbutton() {
        return imageView;
    }

    public void setImageViewbutton(ImageView imageView) {
        this.imageView = imageView;
    }
}
