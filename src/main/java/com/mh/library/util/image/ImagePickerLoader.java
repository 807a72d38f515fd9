/*
 * Adapts Glide to the image picker library's loader interface. The picker passes a local file path
 * and a target size, and the image is decoded from that File at the overridden size rather than at
 * full resolution.
 */
package com.mh.library.util.image;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图片选择器用 Glide 加载本地图片
 */
public class ImagePickerLoader implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(new File(path))
                .apply(new RequestOptions().override(width, height))
                .into(imageView);
    }
}
