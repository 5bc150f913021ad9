/*
 * A rounded image view that always center-crops its picture and loads it from a URL through
 * AsyncImageView.load. loadCompressedImage first passes the URL through Utils.getImageCompress.
 */
package com.welsalia.trip.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talnetor.androidutils.utils.Utils;
import com.talnetor.androidutils.views.AsyncImageView;
import com.makeramen.roundedimageview.RoundedImageView;

public class AsyncRoundedImageView extends RoundedImageView {
    /**
     * Stored by each constructor because loadImage passes it to the loader.
     */
    private Context context;

    public AsyncRoundedImageView(Context context) {
        super(context);
        this.context = context;
        // Every constructor sets center-crop, so the picture fills the rounded shape however the
        // view was created.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setScaleType(ScaleType.CENTER_CROP);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void loadImage(String url) {
        AsyncImageView.load(context, this, url);
    }

    public void loadCompressedImage(String url) {
        loadImage(Utils.getImageCompress(url));
    }
}
