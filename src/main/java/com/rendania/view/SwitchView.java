/*
 * A clickable on/off view whose look follows the selected state, which setOpened keeps in step
 * with the stored flag.
 */
package com.rendania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.rendania.jvdian.R;

/**
 * 开关控件：点击时关闭状态调用 onOpened，打开状态调用 onClosed；setOpened 只改状态不回调
 */
public class SwitchView extends View {

	/**
	 * Mirrored into the selected state so the background drawable can show the position.
	 */
	private boolean opened;
	private OnStateChangedListener listener;

	public interface OnStateChangedListener {
		void onOpened(SwitchView view);

		void onClosed(SwitchView view);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.switch_view_bg);
		setClickable(true);
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		setSelected(opened);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so a listener that reads the view sees the new
		// position.
		setOpened(!opened);
		if (listener != null) {
			if (opened) {
				listener.onOpened(this);
			} else {
				listener.onClosed(this);
			}
		}
		return super.performClick();
	}
}
