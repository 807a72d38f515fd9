/*
 * Shows the prompts that tell the user why a car feature is unavailable, choosing text and target
 * screen from AppContext.loginType. showStatusPrompt maps each status code to a message, button
 * labels and an activity class, then showPrompt builds a standard AlertDialog whose positive
 * button opens that activity, whose neutral button turns on demo mode and whose negative button
 * just closes. isNoCarStatus reports status 0, which showStatusPrompt itself ignores.
 */
package com.rendania.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.ui.AddCar;
import com.rendania.ui.BindCarManage;
import com.rendania.ui.CarManageUI;
import com.rendania.ui.PayActivity;
import com.mh.library.util.StringUtils;

public class CarPromptDialog {
    private static AlertDialog dialog;

    public static void showPrompt(final Context context, String title, String message,
                                  String positiveButton, String neutralButton, String negativeButton,
                                  final Class target) {
        // A custom title view is used so the title can be larger and centred.
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextSize(22);// 设置字体大小
        tv.setPadding(0, 10, 0, 10);
        tv.setGravity(Gravity.CENTER);
        // AlertDialog leaves out any button whose label is null, so callers drop buttons by
        // passing null; status 5, for example, shows only the negative button.
        dialog = new AlertDialog.Builder(context).setCustomTitle(tv)
                .setMessage(message)
                .setPositiveButton(positiveButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // With no target the button only closes the dialog, as in the
                                // non-owner prompt of status 2.
                                if (target != null) {
                                    Intent intent = new Intent(context, target);
                                    context.startActivity(intent);
                                }
                            }
                        }).setNeutralButton(neutralButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // In status 1 the neutral button is offered only while demo mode
                                // is off, so once chosen it no longer appears in later prompts.
                                AppContext.isDemoMode = true;
                            }
                        }).setNegativeButton(negativeButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    public static void showStatusPrompt(final Context context) {
        // Only codes 1 to 5 show a prompt; 0 and any other value show nothing.
        switch (AppContext.loginType) {
            case 1:
                if (AppContext.isDemoMode) {
                    CarPromptDialog.showPrompt(context, "提示",
                            "未增加车辆，是否前往增加？", "立刻前往", null,
                            "容我等等", AddCar.class);
                } else {
                    CarPromptDialog.showPrompt(context, "提示",
                            "未增加车辆，是否前往增加？", "立刻前往", "模拟演示",
                            "容我等等", AddCar.class);
                }
                break;
            case 2:
                // Only the owner (flag "1") is sent to bind a device; others are told to ask the
                // owner. userCarsMessage has to be set when the status is 2.
                if (StringUtils.isEqual("1",
                        AppContext.userCarsMessage.getOwnerFlag())) {
                    CarPromptDialog.showPrompt(context, "提示",
                            "未绑定设备，是否前往绑定？", "立刻前往", null,
                            "容我等等", BindCarManage.class);
                } else {
                    CarPromptDialog.showPrompt(context, "提示",
                            "本车辆未绑定设备请联系车主前往绑定", "我知道了", null,
                            null, null);
                }
                break;
            case 3:
                CarPromptDialog.showPrompt(context, "提示",
                        "服务已过期   (服务已暂停使用)", "前往充值", null, "容我等等",
                        PayActivity.class);
                break;
            case 4:
                CarPromptDialog.showPrompt(context, "提示",
                        "未选中车辆，是否前往选中？", "立刻前往", null, "容我等等",
                        CarManageUI.class);
                break;
            case 5:
                CarPromptDialog.showPrompt(context, "提示",
                        "您选中的车辆未被车主授权使用", null, null, "我知道了", null);
                break;
            default:
                break;
        }
    }

    public static boolean isNoCarStatus(Activity context) {
        // True only for loginType 0.
        if (0 == AppContext.loginType) {
            return true;
        } else {
            return false;
        }
    }
}
