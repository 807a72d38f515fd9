/*
 * Stand-in for the lzy image picker's ImageLoader (com.lzy.imagepicker, not served): the app's way of
 * showing a picture file in the picker's grid.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
