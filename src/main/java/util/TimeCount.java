/*
 * Counts down on a button. While running it blocks clicks and shows the whole seconds left; when
 * done it restores the button's earlier label and allows clicks again.
 */
package util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时
 */

public class TimeCount extends CountDownTimer {

    private Button button;

    private CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The label is captured here, so onFinish restores the text the button had when the timer
        // was constructed.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division floors the value: 59500 ms left shows 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setClickable(true);
    }
}
