package com.welsalia.trip.common;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welsalia.trip.R;
import com.welsalia.trip.act.TalneTorApplication;
import com.lzy.imagepicker.c.a_2;

import java.io.File;

/**
 * Treats path as a local file, so a remote URL will not load here. The image loads through the
 * application context rather than act.
 */
public class GlideImageLoader implements a_2 {

    @Override
    public void a(Activity act, String path, ImageView imageView, int width, int height) {//显示图片的设置
        Glide.b(TalneTorApplication.getAppContext())
                .a(Uri.fromFile(new File(path)))
                .b(R.mipmap.default_image)
                .a(R.mipmap.default_image)
                .into(imageView);
    }
}
