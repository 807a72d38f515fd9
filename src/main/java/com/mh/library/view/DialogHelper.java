/*
 * Shows an AlertDialog whose window content is a given layout and whose width is a fraction of the
 * screen width, and returns the dialog already visible.
 */
package com.mh.library.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class DialogHelper {

    /**
     * 显示一个以布局为内容的对话框
     *
     * @param widthRatio 对话框宽度占屏幕宽度的比例
     */
    public static AlertDialog createDialog(Context context, int layoutRes, float widthRatio, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(cancelable);
        // The layout and width are set after show, because AlertDialog installs its own content
        // when first shown and would replace a layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layoutRes);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a 1080 px wide screen with ratio 0.8 gives 864 px.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        window.setAttributes(params);
        return dialog;
    }
}
