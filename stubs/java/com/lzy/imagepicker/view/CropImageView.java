// Stand-in for ImagePicker 0.4.x (com.lzy.imagepicker), not served by any registry: only the crop
// box shape the app sets; the picker crops without this view.
package com.lzy.imagepicker.view;

public class CropImageView {
    /**
     * Only RECTANGLE is defined in this stub; the ImagePicker library's Style also has CIRCLE.
     */
    public enum Style {
        RECTANGLE
    }
}
