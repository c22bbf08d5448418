/*
 * Turns the close-system-dialogs broadcast into home-key callbacks on a listener set by the code
 * that registers the receiver.
 */
package com.mivono.utils.commonutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Registered for Intent.ACTION_CLOSE_SYSTEM_DIALOGS: the system sends it with reason "homekey"
 * when the home key is pressed and "recentapps" on a long press / the recent-apps key.
 */
public class KeyListenerReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private OnKeyListener mListener;

    public void setmListener(OnKeyListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, or for any other action, the broadcast is dropped.
        if (mListener == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // TextUtils.equals accepts a null reason, so a missing extra or any other reason calls
        // nothing.
        if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
            mListener.onHomePressed();
        } else if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS)) {
            // onHomeLongPressed is the callback used for the recent-apps reason.
            mListener.onHomeLongPressed();
        }
    }

    public interface OnKeyListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
