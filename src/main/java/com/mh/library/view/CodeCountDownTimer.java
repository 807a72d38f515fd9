/*
 * Counts down 180 seconds in 1-second ticks on a TextView, showing the remaining whole seconds
 * with the view disabled, then restoring a fixed prompt string and enabling it again; a colour of
 * 0 leaves that colour unchanged.
 */
package com.mh.library.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.mh.library.R;

/**
 * 获取验证码按钮。获取验证码到后显示频率时间。
 */
public class CodeCountDownTimer extends CountDownTimer {
    private TextView textView;
    private int finishTextRes;
    private int finishColor;
    private int tickColor;

    public CodeCountDownTimer(TextView textView) {
        super(180000, 1000);
        this.textView = textView;
        this.finishTextRes = R.string.txt_getMsgCode_validate;
    }

    public CodeCountDownTimer(TextView textView, int finishColor, int tickColor) {
        this(textView);
        this.finishColor = finishColor;
        this.tickColor = tickColor;
    }

    @Override
    public void onFinish() {
        if (finishColor != 0)
            this.textView.setTextColor(finishColor);
        this.textView.setText(finishTextRes);
        this.textView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (tickColor != 0) {
            this.textView.setTextColor(tickColor);
        }
        this.textView.setEnabled(false);
        // Integer division truncates, so 179500 ms left shows 179.
        this.textView.setText(millisUntilFinished / 1000 + "");
    }
}
