/*
 * A plain Switch under its own name that adds no behaviour.
 */
package com.rendania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 列表中的开关按钮
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
