// Stand-in for ImagePicker 0.4.x (com.lzy.imagepicker), not served by any registry: one chosen
// image, as the picker returns it.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Holds only a path and equality is identity, while the library's item also compares add time.
 */
public class ImageItem implements Serializable {
    public String path;
}
