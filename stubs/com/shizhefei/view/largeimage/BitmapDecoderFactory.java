/*
 * Stand-in for shizhefei LargeImageView's BitmapDecoderFactory (not served): makes the region decoder
 * for one image.
 */
package com.shizhefei.view.largeimage;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
}
