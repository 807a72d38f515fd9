/*
 * A PopupWindow of the given width and height that adds no behaviour of its own.
 */
package com.rendania.view;

import android.widget.PopupWindow;

/**
 * 帮助说明弹窗
 */
public class HelpPopupWindow extends PopupWindow {

	public HelpPopupWindow(int width, int height) {
		super(width, height);
	}
}
