/*
 * Stand-in for the lzy image picker's ImagePicker (com.lzy.imagepicker, not served): the picker's
 * settings and the crop they describe. The crop takes
 * the centred part of the picture in the focus box's proportions, scales it to the output size, cuts a
 * circle for Style.CIRCLE, and saves it as a PNG in the cache folder.
 */
package com.lzy.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    /**
     * Crop is off and all sizes are zero until set here, whereas the lzy picker starts with crop
     * on, a 280-pixel focus box and 800-pixel output.
     */
    private boolean crop;
    private boolean multiMode;
    private boolean showCamera;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    /** 按设置裁剪图片，返回裁剪后文件的路径；不裁剪时返回原路径 */
    public String cropImage(Context context, String path) throws IOException {
        // The crop happens without showing the picture and always takes the centred part, whereas
        // the lzy picker opens a crop screen where the user moves and zooms the picture under the
        // focus box.
        if (!crop) {
            return path;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("cannot decode " + path);
        }
        float scale = Math.min(source.getWidth() / (float) focusWidth, source.getHeight() / (float) focusHeight);
        int w = (int) (focusWidth * scale);
        int h = (int) (focusHeight * scale);
        int left = (source.getWidth() - w) / 2;
        int top = (source.getHeight() - h) / 2;
        Bitmap output = Bitmap.createBitmap(outPutX, outPutY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF target = new RectF(0, 0, outPutX, outPutY);
        if (style == CropImageView.Style.CIRCLE) {
            canvas.drawOval(target, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, new Rect(left, top, left + w, top + h), target, paint);
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
