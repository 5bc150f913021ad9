package com.talnetor.androidutils.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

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

    public void loadCompressedImage(String url) {
        Glide.with(getContext().getApplicationContext())
                .load("http://images.example/" + Utils.getImageCompress(url))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_square)
                .dontAnimate()
                .into(this);
    }
}
