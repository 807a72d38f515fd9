/*
 * Loads images by URL into an ImageView through Glide, with or without a placeholder.
 * Glide.with(context) ties each request to that context's lifecycle.
 */
package com.mh.library.util.image;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 网络图片加载（Glide）
 */
public class ImageLoader {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** 加载完成前显示 placeholder */
    public static void display(Context context, String url, int placeholder, ImageView imageView) {
        // placeholder is a drawable resource id, resolved here with ContextCompat.getDrawable.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(ContextCompat.getDrawable(context, placeholder))).into(imageView);
    }
}
