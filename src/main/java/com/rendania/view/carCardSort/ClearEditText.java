/*
 * An EditText under its own name that adds no behaviour to the base class.
 */
package com.rendania.view.carCardSort;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 品牌搜索输入框
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
