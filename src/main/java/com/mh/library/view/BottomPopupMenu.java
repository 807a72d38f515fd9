/*
 * Builds a full-width menu of stacked buttons shown at the bottom of an activity's content view,
 * and dims the activity window while it is open. addButton fills the button container, and show
 * animates it in and sets the window alpha to 0.5. Dismissing by any route restores alpha 1 and
 * removes every button, so buttons must be added again before each show.
 */
package com.mh.library.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mh.library.R;
import com.mh.library.util.DensityUtils;

public class BottomPopupMenu {
    private Activity activity;
    private PopupWindow popupWindow;
    private LinearLayout buttonContainer;

    public BottomPopupMenu(Activity activity) {
        this.activity = activity;
        this.initPopupWindow();
    }

    /**
     * 初始化PopWindow、组件等
     */
    private void initPopupWindow() {
        this.popupWindow=new PopupWindow(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.popwindow_layout, null);
        this.buttonContainer = (LinearLayout) contentView.findViewById(R.id.ll_popup_btn_parent);

        this.popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background, together with the focusable and outside-touchable settings,
        // lets touches outside the popup dismiss it.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setContentView(contentView);


        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                buttonContainer.removeAllViews();
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

        // Taps on container area not covered by a button also close the menu.
        buttonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 添加一个字体居中的按钮。
     * 注意：如果当前按钮个数为0时，会默认添加一个无文字的按钮，该按钮只是用来作为显示区域，
     * 方便用户点击退出当前对话框。点击后无任何操作，点击后对话框消失。
     * 当前按钮个数为1时，新添加的按钮底部边距会粗一点。
     *
     * @param name            按钮名字
     * @param onClickListener 点击监听器
     * @return 返回当前类本身，可以继续添加按钮
     */
    public BottomPopupMenu addButton(String name, View.OnClickListener onClickListener) {
        // The spacer button is inserted only into an empty container, which is the case again
        // after every dismiss.
        if (this.buttonContainer.getChildCount() == 0) {
            this.addButtonWithMargin("", 5, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        // Buttons are inserted at index 0, so each new one stacks above earlier ones and the
        // spacer stays at the bottom; the first real button is child 1 and gets the wider 10dp gap
        // above the spacer.
        if (this.buttonContainer.getChildCount() == 1) {
            this.addButtonWithMargin(name, 10, onClickListener);
        } else
            this.addButtonWithMargin(name, 5, onClickListener);
        return this;
    }

    /**
     * 底部增加按钮,这个是可控按钮底部边距的。
     **/
    @SuppressLint("ClickableViewAccessibility")
    public void addButtonWithMargin(String name, int bottomMargin, View.OnClickListener onClickListener) {
        Button button = (Button) this.activity.getLayoutInflater().inflate(R.layout.popwindow_item, null);
        button.setText(name);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side margins are fixed at 5dp; only the bottom margin, given in dp, varies.
        buttonParams.setMargins(DensityUtils.dipToPx(activity, 5), DensityUtils.dipToPx(activity, 0), DensityUtils.dipToPx(activity, 5), DensityUtils.dipToPx(activity, bottomMargin));
        button.setOnClickListener(onClickListener);
        // Returning true for every event consumes the touch, bypassing the button's own click
        // handling; on ACTION_UP it calls performClick to run onClickListener, then dismisses.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        popupWindow.dismiss();
                        break;
                }
                return true;
            }
        });
        this.buttonContainer.addView(button, 0, buttonParams);
    }

    /**
     * 显示该对话框
     */
    public void show() {
        this.buttonContainer.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.activity_translate_in));
        this.popupWindow.showAtLocation((View) this.activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        // Halving the window alpha dims the activity until the dismiss listener sets it back to 1.
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.activity.getWindow().setAttributes(lp);
    }
}
