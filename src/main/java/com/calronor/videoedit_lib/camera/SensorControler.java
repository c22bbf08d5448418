/*
 * Watches the accelerometer and calls one weakly held listener's onFocus when the phone comes to
 * rest after moving. A single process-wide instance registers with SensorManager when a listener
 * is set. It unregisters when the listener is cleared or collected, or when the listener is an
 * Activity that is finishing or destroyed. Each reading is compared with the previous one: a jump
 * marks movement, and the first reading more than STILL_DURATION ms after the last jump triggers
 * one focus.
 */
package com.calronor.videoedit_lib.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/*
 *@描述：加速度传感器监听，手机移动后静止时触发对焦
 */
public class SensorControler implements SensorEventListener {
    /**
     * Change in any axis, in m/s², that counts as the phone moving.
     */
    private static final float MOVE_THRESHOLD = 1.5f;
    /**
     * How long the phone must stay still after moving before a focus is asked for.
     */
    private static final long STILL_DURATION = 500;

    private static SensorControler mInstance;

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    /**
     * Held weakly so this long-lived singleton does not keep an Activity listener alive.
     */
    private WeakReference<CameraFocusListener> mListener;
    private boolean mRegistered;
    private boolean mHasLast;
    private float mLastX, mLastY, mLastZ;
    private boolean mMoving;
    private long mLastMoveTime;

    private SensorControler(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized SensorControler getInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context so the singleton never holds the Activity it was first
            // asked from.
            mInstance = new SensorControler(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Starts watching the accelerometer for this listener (the last one set wins). Watching stops
     * once the listener is gone or, for an Activity, finishing or destroyed.
     */
    public void setCameraFocusListener(CameraFocusListener listener) {
        mListener = listener == null ? null : new WeakReference<>(listener);
        if (listener == null) {
            stop();
            return;
        }
        // The first still moment after (re)starting also asks for a focus.
        mHasLast = false;
        mMoving = true;
        mLastMoveTime = SystemClock.elapsedRealtime();
        if (!mRegistered && mSensor != null) {
            // Stores registerListener's result, so a failed registration is tried again on the
            // next set. With no accelerometer nothing is registered and onFocus never fires.
            mRegistered = mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void stop() {
        if (mRegistered) {
            mSensorManager.unregisterListener(this, mSensor);
            mRegistered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        CameraFocusListener listener = mListener == null ? null : mListener.get();
        if (listener == null || (listener instanceof Activity
                && (((Activity) listener).isFinishing() || ((Activity) listener).isDestroyed()))) {
            mListener = null;
            stop();
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (mHasLast) {
            // Largest single-axis change between two readings; x going from 0.2 to 2.0 gives 1.8,
            // which is above 1.5 and counts as moving.
            float delta = Math.max(Math.abs(x - mLastX), Math.max(Math.abs(y - mLastY), Math.abs(z - mLastZ)));
            if (delta > MOVE_THRESHOLD) {
                mMoving = true;
                mLastMoveTime = now;
            } else if (mMoving && now - mLastMoveTime > STILL_DURATION) {
                mMoving = false;
                listener.onFocus();
            }
        }
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        mHasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
