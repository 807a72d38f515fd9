/*
 * A title-less dialog built from update_dialog; its title, text and two buttons are exposed as
 * public fields for the caller to fill.
 */
package com.rendania.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendania.jvdian.R;

/**
 * 版本更新提示对话框
 */
public class UpdateDialog extends Dialog {

	public TextView titleView;
	public TextView contentView;
	public TextView confirmButton;
	public TextView cancelButton;

	public UpdateDialog(Context context) {
		super(context);
		// Must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		titleView = (TextView) findViewById(R.id.update_dialog_title);
		contentView = (TextView) findViewById(R.id.update_dialog_content);
		confirmButton = (TextView) findViewById(R.id.update_dialog_confirm);
		cancelButton = (TextView) findViewById(R.id.update_dialog_cancel);
	}

	/**
	 * 设置确认、取消按钮的点击事件并显示
	 */
	public void show(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		// The listeners are set before show, so the buttons work as soon as the dialog is visible;
		// nothing here dismisses the dialog on a tap.
		confirmButton.setOnClickListener(confirmListener);
		cancelButton.setOnClickListener(cancelListener);
		show();
	}
}
