/*
 * Stand-in for the lzy image picker's ImageGridActivity (com.lzy.imagepicker, not served): a grid of the
 * pictures in the media store, or with extra "TAKE" the camera app (its picture comes back as the
 * bitmap extra "data" and is saved to the cache folder); the picked picture is cropped as
 * ImagePicker is set and returned as RESULT_CODE_ITEMS with an ImageItem list under EXTRA_RESULT_ITEMS.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private static final int REQUEST_CAMERA = 1001;
    private static final int THUMB_SIZE = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            // With no EXTRA_OUTPUT, the camera app returns only a small thumbnail bitmap, whereas
            // the lzy picker has the camera write a full-size photo to a file.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            return;
        }
        final ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = new GridView(this);
        // There is never a camera cell in the grid, whatever setShowCamera said, whereas the lzy
        // picker can put one first.
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new GridView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this,
                        paths.get(position), view, THUMB_SIZE, THUMB_SIZE);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One tap always returns that single picture at once, whatever setMultiMode said,
                // whereas the lzy picker in multi mode lets several be ticked and confirmed.
                pick(paths.get(position));
            }
        });
        setContentView(grid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
            if (photo == null) {
                finish();
                return;
            }
            File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                finish();
                return;
            }
            pick(file.getAbsolutePath());
        }
    }

    private void pick(String path) {
        ImageItem item = new ImageItem();
        try {
            item.path = ImagePicker.getInstance().cropImage(this, path);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, items));
        finish();
    }
}
