/*
 * Creates small progress dialogs in code and remembers the one shown most recently in a static
 * field, so dismiss can close it from anywhere without a reference. create and createWait differ
 * only in whether the back key can cancel. Both are built by build, and neither closes on a touch
 * outside.
 */
package com.mh.library.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class LoadingDialog {

    /** 最后显示的加载框 */
    private static Dialog lastShown;

    /** 可按返回键取消的加载框 */
    public static Dialog create(Context context, String msg) {
        Dialog dialog = build(context, msg);
        dialog.setCancelable(true);
        return dialog;
    }

    /** 等待结果的加载框，不能取消 */
    public static Dialog createWait(Context context, String msg) {
        Dialog dialog = build(context, msg);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void setMessage(String msg, Dialog dialog) {
        ((TextView) dialog.findViewById(android.R.id.message)).setText(msg);
    }

    /** 关闭最后显示的加载框 */
    public static void dismiss() {
        if (lastShown != null && lastShown.isShowing()) {
            lastShown.dismiss();
        }
        // Cleared even when the dialog was already closed, so a second call does nothing.
        lastShown = null;
    }

    private static Dialog build(Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // 16 dp converted to pixels, for example 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setPadding(padding, 0, 0, 0);
        message.setText(msg);
        layout.addView(message);
        dialog.setContentView(layout);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                lastShown = dialog;
            }
        });
        return dialog;
    }
}
