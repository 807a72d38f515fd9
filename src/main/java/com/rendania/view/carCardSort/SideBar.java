/*
 * A vertical strip of 27 letters split into equal bands. The touch position selects a band, which
 * is drawn in blue, sent to the listener and shown in the optional hint TextView. The choose field
 * holds the band under the finger and ties drawing to touch handling, with invalidate after each
 * touch event.
 */
package com.rendania.view.carCardSort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条 A-Z、#：触摸到的字母回调给监听，并显示在提示 TextView 中
 */
public class SideBar extends View {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index into LETTERS of the touched letter, or -1 when no finger is down.
	 */
	private int choose = -1;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal band, and its baseline sits a quarter band above the band's
		// bottom; in a 540px view each band is 20px and letter 0's baseline is at 15.
		float letterHeight = getHeight() / (float) LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, letterHeight * (i + 1) - letterHeight / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Lifting or cancelling clears the highlight and hides the hint, but sends nothing to the
		// listener.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else {
			// Maps the finger's Y to a band: at Y 270 in a 540px view, 270 / 540 * 27 = 13.5,
			// which truncates to 13, the letter N.
			int index = (int) (event.getY() / getHeight() * LETTERS.length());
			// The listener fires only when the band changes; indexes outside 0 to 26, from a
			// finger dragged well past either end, are ignored.
			if (index != choose && index >= 0 && index < LETTERS.length()) {
				choose = index;
				String letter = LETTERS.substring(index, index + 1);
				if (listener != null) {
					listener.onTouchingLetterChanged(letter);
				}
				if (textView != null) {
					textView.setText(letter);
					textView.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Always true, so the bar keeps receiving the whole gesture after the down event.
		return true;
	}
}
