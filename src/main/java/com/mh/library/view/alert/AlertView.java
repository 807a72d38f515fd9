/*
 * Builds a Dialog entirely in code: title and message text, an empty container for extra views,
 * and a row or column of buttons, all inside one white vertical layout. Button positions are fixed
 * in the constructor. A click dismisses the dialog and then reports the position to the listener.
 * Nothing appears until show is called, and addExtView and setMarginBottom adjust the same views
 * before or after that.
 */
package com.mh.library.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容、可添加的扩展视图和一组按钮。
 * Alert 居中显示，ActionSheet 显示在底部；点任一按钮后关闭并回调。
 */
public class AlertView {

    /**
     * Alert lays buttons out side by side in a centred dialog; ActionSheet stacks them full width
     * and moves the window to the bottom.
     */
    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog dialog;
    private final LinearLayout content;
    /**
     * Container placed between the texts and the buttons, filled only by addExtView.
     */
    private final LinearLayout extViews;
    private final OnDialogClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnDialogClickListener listener) {
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12 dp converted to pixels, for example 24 px at density 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        if (title != null) {
            addText(context, title, 18);
        }
        if (msg != null) {
            addText(context, msg, 15);
        }
        // extViews is added to content before the buttons, which keeps any extra views above them.
        extViews = new LinearLayout(context);
        extViews.setOrientation(LinearLayout.VERTICAL);
        content.addView(extViews);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(style == Style.Alert ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (cancel != null) {
            // Cancel is added first, so it sits leftmost or on top, and it reports -1.
            addButton(buttons, cancel, -1);
        }
        // Positions count across both arrays in order: destructive {"X"} with others {"Y", "Z"}
        // gives X=0, Y=1 and Z=2. Either array may be null.
        int position = 0;
        for (String[] names : new String[][]{destructive, others}) {
            if (names != null) {
                for (String name : names) {
                    addButton(buttons, name, position++);
                }
            }
        }
        content.addView(buttons);

        FrameLayout root = new FrameLayout(context);
        // content gets FrameLayout.LayoutParams here, which setMarginBottom later casts back to.
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        if (style == Style.ActionSheet) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private void addText(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        content.addView(view);
    }

    private void addButton(LinearLayout buttons, String name, final int which) {
        Button button = new Button(buttons.getContext());
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the callback sees it already
                // dismissed; with a null listener the click only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogClick(AlertView.this, which);
                }
            }
        });
        // In a horizontal row each button has zero width and weight 1, so they share the width
        // equally; in a column each button fills the width.
        buttons.addView(button, buttons.getOrientation() == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 在内容和按钮之间加入自定义视图 */
    public AlertView addExtView(View view) {
        extViews.addView(view);
        return this;
    }

    /** 向上抬起的距离（像素），用于避开软键盘 */
    public void setMarginBottom(int marginBottom) {
        // Relies on the params set when content was added to root; the margin raises the white
        // panel by that many pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.bottomMargin = marginBottom;
        content.setLayoutParams(params);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
