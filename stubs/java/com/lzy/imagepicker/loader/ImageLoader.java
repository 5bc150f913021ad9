// Stand-in for ImagePicker 0.4.x (com.lzy.imagepicker), not served by any registry: the app's
// image loader, used by the picker screen to show thumbnails.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
