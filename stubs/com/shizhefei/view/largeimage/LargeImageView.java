/*
 * Stand-in for shizhefei LargeImageView (not served): decodes the whole image from the factory's region
 * decoder, scaled down to at most MAX_SIDE pixels a side, and shows it. No tiles, no zoom.
 */
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LargeImageView extends ImageView {
    private static final int MAX_SIDE = 2048;

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * The whole image is decoded at once on the calling thread here, whereas the library's view
     * decodes its tiles in the background.
     */
    public void setImage(BitmapDecoderFactory factory) {
        Bitmap bitmap = null;
        try {
            BitmapRegionDecoder decoder = factory.made();
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(width, height) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            bitmap = decoder.decodeRegion(new Rect(0, 0, width, height), options);
            decoder.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setImageBitmap(bitmap);
    }
}
