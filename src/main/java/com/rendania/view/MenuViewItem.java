/*
 * Image view that filters ACTION_DOWN by sampling its background bitmap at the touch point; every
 * other action goes straight to ImageView.
 */
package com.rendania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MenuViewItem extends ImageView {
	
	private Bitmap bitmap;
	/**
	 * Stays -1 until the first press; the size and bitmap are cached then and not read again.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;

	public MenuViewItem(Context context) {
		super(context);
	}

	public MenuViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		}

		int x = (int) event.getX();
		int y = (int) event.getY();
		if (viewWidth == -1 || viewHeight == -1) {
			// The background's current drawable must be a BitmapDrawable for this cast.
			BitmapDrawable drawable = (BitmapDrawable) getBackground().getCurrent();
			bitmap = drawable.getBitmap();
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
		if (bitmap == null || !(x >= 0 && y >= 0 && x < viewWidth && y < viewHeight)) {
			return false;
		}
		
		// 只有点在背景图非透明区域才响应
		int bitmapX = x * bitmap.getWidth() / viewWidth;
		// Touch points are scaled to bitmap pixels: a 200px wide view over a 100px bitmap maps x
		// 150 to 75.
		int bitmapY = y * bitmap.getHeight() / viewHeight;
		int pixel = bitmap.getPixel(bitmapX, bitmapY);
		// 0 is a fully transparent pixel with zero colour; returning false on ACTION_DOWN lets the
		// touch go to views beneath.
		if (pixel == 0) {
			return false;
		}
		return super.onTouchEvent(event);
	}

}
