/*
 * Stand-in for shizhefei LargeImageView's FileBitmapDecoderFactory (not served): a region decoder over
 * an image file.
 */
package com.shizhefei.view.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import com.shizhefei.view.largeimage.BitmapDecoderFactory;

import java.io.File;
import java.io.IOException;

public class FileBitmapDecoderFactory implements BitmapDecoderFactory {
    private final String path;

    public FileBitmapDecoderFactory(File file) {
        path = file.getAbsolutePath();
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        return BitmapRegionDecoder.newInstance(path, false);
    }
}
