/*
 * Turns the text view into a countdown button: startCount saves the current text, disables the
 * view and starts a 60-second CountDownTimer. stopCount is reached from onFinish or from
 * detaching, and it puts the saved text and enabling back. A non-null timer marks a countdown in
 * progress.
 */
package com.belnera.component.widget.textview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.belnera.component.widget.textview.base.CustomTextView;

/**
 * 获取短信验证码的按钮：startCount 后 60 秒内不可点击并显示剩余秒数，结束后恢复原来的文字
 */
public class CountTimeTextView extends CustomTextView {

    private static final int COUNT_SECONDS = 60;

    private CountDownTimer timer;
    private CharSequence normalText;

    public CountTimeTextView(Context context) {
        super(context);
    }

    public CountTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时；正在倒计时时不重新开始
     */
    public void startCount() {
        if (timer != null) {
            return;
        }
        normalText = getText();
        setEnabled(false);
        // The countdown runs 60 000 ms in 1 000 ms ticks. onTick rounds the time left, so a tick
        // at 59 980 ms shows 60 rather than 59.
        timer = new CountDownTimer(COUNT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(Math.round(millisUntilFinished / 1000f) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                stopCount();
            }
        }.start();
    }

    private void stopCount() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setEnabled(true);
            setText(normalText);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a running countdown before detaching, so its ticks stop rewriting this view and
        // the original text comes back.
        stopCount();
        super.onDetachedFromWindow();
    }
}
