/*
 * Drives a code button's label and clickability; the caller still has to call start().
 */
package com.zensaza.haolai.Util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时：计时中显示"Ns"且不可点，结束后显示"重新获取"
 */
public class MyCountDownTimer extends CountDownTimer {
    private TextView button;

    public MyCountDownTimer(Context context, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // Locked at construction, so the button is not clickable even before the first tick.
        button.setClickable(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up to whole seconds: 59001 ms shows 60s and 1 ms shows 1s.
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setClickable(true);
    }
}
