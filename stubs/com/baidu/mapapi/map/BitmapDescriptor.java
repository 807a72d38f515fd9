package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for Baidu's BitmapDescriptor: the image of a marker (a resource id or a bitmap). */
public class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
