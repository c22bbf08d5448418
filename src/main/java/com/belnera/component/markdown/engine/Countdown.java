package com.belnera.component.markdown.engine;

import android.os.CountDownTimer;

public class Countdown extends CountDownTimer {

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public Countdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }


    /**
     * Takes whole seconds and ticks once per second. For example, 60 gives 60000 ms and about 60
     * onUpdate calls.
     */
    public Countdown(long seconds, CountdownListener listener) {
        this(seconds * 1000, 1000);
        this.listener = listener;
    }

    private CountdownListener listener;

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A listener is optional. Callbacks are skipped while it is null, and it may be replaced
        // at any time with setListener.
        if (null != listener) {
            listener.onUpdate(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (null != listener) {
            listener.onFinish();
        }
    }

    /**
     * Unlike a plain cancel(), this also tells the listener through onCancel, after the timer has
     * stopped.
     */
    public void setCancel() {
        super.cancel();
        if (null != listener) {
            listener.onCancel();
        }
    }

    public interface CountdownListener {
        void onUpdate(long millis);

        void onFinish();

        void onCancel();
    }
}
