/*
 * Holds one Activity reference, set through setActivty after construction; nothing else is stored.
 */
package com.rendania.entitys;

import android.app.Activity;

/**
 * WebView 中页面脚本调用的对象（以 "js_invoke" 注册）
 */
public class JavaScript {

	private Activity activity;

	public void setActivty(Activity activity) {
		this.activity = activity;
	}
}
