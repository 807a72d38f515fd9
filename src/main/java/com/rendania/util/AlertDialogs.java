/*
 * Builds and shows one app-wide alert dialog from a custom layout, with either a single centre
 * button or a left and right pair. The two-button and one-button entry points forward to
 * showWithThreeButtons with nulls in the unused slots, so the layout is chosen only by whether a
 * centre label is given. The dialog is kept in a static field, so dismiss can close the last shown
 * dialog from anywhere, and the dismiss listener clears that field once the window closes.
 */
package com.rendania.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.jvdian.R;
import com.mh.library.util.StringUtils;

public class AlertDialogs {

    /**
     * Replaced on every show call and reset to null by dismiss or by the dismiss listener.
     */
    private static AlertDialog dialog;

    /**
     * 弹出提示框
     *
     * @param context
     * @param title      提示标题
     * @param message    提示信息
     * @param leftText   左侧文本
     * @param onLeft     左侧点击事件
     * @param centerText 中间文本，如果有则隐藏左右按钮，显示中间按钮
     * @param onCenter   中间按钮点击事件
     * @param rightText  右侧文本
     * @param onRight    右侧点击事件
     */
    public static void showWithThreeButtons(Context context, String title, String message,
                                            String leftText, View.OnClickListener onLeft,
                                            String centerText, View.OnClickListener onCenter,
                                            String rightText, View.OnClickListener onRight) {
        dialog = new AlertDialog.Builder(context).create();
        // AlertDialog installs its own default layout when it is first shown, so the custom layout
        // has to be set after show() or it would be replaced; the findViewById calls below then
        // search that custom layout.
        dialog.show();
        dialog.setContentView(R.layout.alert_dialog_layout);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_alert_dialog_title);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_alert_dialog_message);
        LinearLayout llHint = (LinearLayout) dialog.findViewById(R.id.ll_ble_hint);

        TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_alert_dialog_left_button);
        TextView tvRight = (TextView) dialog.findViewById(R.id.tv_alert_dialog_right_button);
        TextView tvCenter = (TextView) dialog.findViewById(R.id.tv_alert_dialog_center_button);

        // A null or empty title removes the title view from the layout instead of showing blank
        // text.
        if (StringUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        // With no message the hint block takes the message's place; with a message the hint block
        // is hidden and the text shown.
        if (StringUtils.isEmpty(message)) {
            llHint.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
        } else {
            llHint.setVisibility(View.GONE);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(message);
        }

        // A non-empty centre label wins, so left and right are hidden even if their labels and
        // listeners were passed; showSimple relies on this path, and showWithTwoButtons passes
        // null to avoid it.
        if (!StringUtils.isEmpty(centerText)) {
            tvLeft.setVisibility(View.GONE);
            tvCenter.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);

            tvCenter.setText(centerText);
            // A supplied listener replaces the default dismiss, so it has to call dismiss() itself
            // if the dialog should close on click.
            if (onCenter != null) {
                tvCenter.setOnClickListener(onCenter);
            } else {
                tvCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvRight.setVisibility(View.VISIBLE);

            // A null label from a caller gives a blank button that still dismisses by default.
            tvLeft.setText(leftText);
            if (onLeft != null) {
                tvLeft.setOnClickListener(onLeft);
            } else {
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            tvRight.setText(rightText);
            if (onRight != null) {
                tvRight.setOnClickListener(onRight);
            } else {
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        // Runs on every close, including back press or an outside touch, so a later dismiss()
        // finds no dialog and does nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AlertDialogs.dialog = null;
            }
        });
    }

    /**
     * 显示带有两个按钮的提示框
     *
     * @param context
     * @param title
     * @param message
     * @param leftText
     * @param onLeft
     * @param rightText
     * @param onRight
     */
    public static void showWithTwoButtons(Context context, String title, String message,
                                          String leftText, View.OnClickListener onLeft,
                                          String rightText, View.OnClickListener onRight) {
        // A null centre label forces the left and right button layout.
        showWithThreeButtons(context, title, message, leftText, onLeft, null, null, rightText, onRight);
    }

    public static void showSimple(Context context, String title, String message,
                                  String centerText, View.OnClickListener onCenter) {
        showWithThreeButtons(context, title, message, null, null, centerText, onCenter, null, null);
    }

    /**
     * Does nothing when no dialog is held; otherwise closes it if it is still showing and drops
     * the reference in both cases.
     */
    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        }
    }
}
