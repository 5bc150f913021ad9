/*
 * Adapts Glide to the image picker's ImageLoader interface, so picked images load through Glide
 * using the application context from TalneTorApplication rather than the activity passed in.
 */
package com.welsalia.trip.common;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity act, String path, ImageView imageView, int width, int height) {//显示图片的设置
        // The path is read as a local file; one default image serves as both placeholder and error
        // image, and width and height are not applied.
        Glide.with(TalneTorApplication.getAppContext())
                .load(Uri.fromFile(new File(path)))
                .error(R.mipmap.default_image)
                .placeholder(R.mipmap.default_image)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(TalneTorApplication.getAppContext()).clearMemory();
    }
}
