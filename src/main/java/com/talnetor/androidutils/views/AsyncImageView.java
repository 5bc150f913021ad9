/*
 * Image view that always center-crops and loads its image through Glide from a fixed image host.
 * The static load() also works for any other ImageView.
 */
package com.talnetor.androidutils.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talnetor.androidutils.R;
import com.talnetor.androidutils.utils.Utils;

/**
 * Center-cropping image view that loads a path relative to the image host.
 */
public class AsyncImageView extends AppCompatImageView {

    public AsyncImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * The url is passed through Utils.getImageCompress, and the result is loaded as a path on the
     * image host.
     */
    public void loadCompressedImage(String url) {
        load(getContext(), this, Utils.getImageCompress(url));
    }

    /**
     * Loads a path relative to the image host into view, bound to the application context so the
     * load is not tied to an activity's lifecycle.
     */
    public static void load(Context context, ImageView view, String path) {
        // Decodes to a bitmap and caches both the source and the resized result on disk.
        // placeholder_square shows until the image is ready, and the fade-in is skipped.
        Glide.with(context.getApplicationContext())
                .load("http://images.example/" + path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_square)
                .dontAnimate()
                .into(view);
    }
}
