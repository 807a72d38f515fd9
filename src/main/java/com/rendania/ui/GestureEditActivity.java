/*
 * Lets the user set a gesture password by tapping points on a 3x3 grid, then tapping them again in
 * the same order. Each tapped point appends its digit 1-9 to the shared pattern buffer, which
 * bindPoints fills and clearPoints empties. The done button moves from the first drawing to the
 * confirming one. A match writes the pattern and two enable flags to preferences and then
 * finishes. bindPoints and clearPoints are static so GestureVerifyActivity can reuse the same grid
 * handling with its own buffer.
 */
package com.rendania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.SpUtils;

/**
 * 创建/修改手势密码：在 3x3 点阵上依次点选，绘制两次一致后保存
 */
public class GestureEditActivity extends Activity implements View.OnClickListener {

    /**
     * Digits of the points tapped so far, in order; the listeners from bindPoints append to this
     * same instance, so it is emptied in place and never replaced.
     */
    private final StringBuilder pattern = new StringBuilder();
    /** 第一次绘制的手势 */
    private String firstPattern;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gesture_edit);
        TextView titleCenter = (TextView) findViewById(R.id.TextView_title_center);
        titleCenter.setText(com.mh.library.R.string.setting_gesture_pwd_title);
        findViewById(R.id.TextView_title).setOnClickListener(this);
        findViewById(R.id.gesture_done).setOnClickListener(this);
        findViewById(R.id.gesture_reset).setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.gesture_tip);
        // Must come after setContentView, since bindPoints looks up gesture_grid in the inflated
        // layout.
        bindPoints(this, pattern);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_title:
                finish();
                break;
            case R.id.gesture_reset:
                // Reset drops the first drawing too, so the next done starts the two-step flow
                // over.
                firstPattern = null;
                clearPoints(this, pattern);
                tipView.setText("请绘制手势密码");
                break;
            case R.id.gesture_done:
                // Done with nothing tapped returns before clearPoints, keeping both the first
                // drawing and the grid as they are.
                if (pattern.length() == 0) {
                    return;
                }
                if (firstPattern == null) {
                    firstPattern = pattern.toString();
                    tipView.setText("请再次绘制手势密码");
                } else if (firstPattern.equals(pattern.toString())) {
                    // The pattern, the set marker and the switch flag are written together;
                    // GestureVerifyActivity later compares drawings against the "gesturePsd"
                    // value.
                    SpUtils.put(AppContext.context, "gesturePsd", firstPattern);
                    SpUtils.put(AppContext.context, "isSetGesturePassWord", true);
                    SpUtils.put(AppContext.context, "isSwitchStatus", true);
                    AppInitHelper.showToast("手势密码设置成功");
                    finish();
                } else {
                    // A mismatch discards the first drawing as well, so the user must draw twice
                    // again.
                    firstPattern = null;
                    tipView.setText("两次绘制不一致，请重新绘制");
                }
                // Every done that gets past the empty check clears the grid for the next drawing.
                clearPoints(this, pattern);
                break;
        }
    }

    /** 点阵 gesture_grid 的九个点依次点选，点号 1-9 记入 pattern */
    static void bindPoints(Activity activity, final StringBuilder pattern) {
        // The grid is read as three row layouts of three point views each; index i maps to row i /
        // 3 and column i % 3, so i = 5 is row 1, column 2 and records "6".
        LinearLayout grid = (LinearLayout) activity.findViewById(R.id.gesture_grid);
        for (int i = 0; i < 9; i++) {
            final TextView point = (TextView) ((LinearLayout) grid.getChildAt(i / 3)).getChildAt(i % 3);
            final String number = String.valueOf(i + 1);
            point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A point already in the pattern is ignored, so each digit appears at most
                    // once and a pattern has at most nine digits.
                    if (pattern.indexOf(number) < 0) {
                        pattern.append(number);
                        point.setText("●");
                    }
                }
            });
        }
    }

    static void clearPoints(Activity activity, StringBuilder pattern) {
        // Empties the shared buffer in place so the listeners bound earlier keep writing to it,
        // then resets every point to the hollow mark.
        pattern.setLength(0);
        LinearLayout grid = (LinearLayout) activity.findViewById(R.id.gesture_grid);
        for (int i = 0; i < 9; i++) {
            ((TextView) ((LinearLayout) grid.getChildAt(i / 3)).getChildAt(i % 3)).setText("○");
        }
    }
}
