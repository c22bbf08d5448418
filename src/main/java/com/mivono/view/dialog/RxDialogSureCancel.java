/*
 * Builds a title-less dialog with a transparent window background from
 * R.layout.rx_dialog_sure_cancel and looks up its message, sure and cancel TextViews; the setters
 * change only their text or click handling.
 */
package com.mivono.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mivono.R;

/**
 * Confirm dialog with a message and two buttons. The cancel button cancels the dialog, so it
 * reaches the OnCancelListener just like the back key does.
 */
public class RxDialogSureCancel extends Dialog {

    private TextView mContentView;
    private TextView mSureView;
    private TextView mCancelView;

    public RxDialogSureCancel(Context context) {
        super(context);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain the three ids looked up below, or the click setup that follows
        // fails on a null view.
        setContentView(R.layout.rx_dialog_sure_cancel);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mContentView = (TextView) findViewById(R.id.rx_dialog_sure_cancel_content);
        mSureView = (TextView) findViewById(R.id.rx_dialog_sure_cancel_sure);
        mCancelView = (TextView) findViewById(R.id.rx_dialog_sure_cancel_cancel);
        // Sure only dismisses, so OnDismissListener runs but OnCancelListener does not.
        mSureView.setOnClickListener(v -> dismiss());
        mCancelView.setOnClickListener(v -> cancel());
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public void setSure(String sure) {
        mSureView.setText(sure);
    }

    public void setCancel(String cancel) {
        mCancelView.setText(cancel);
    }

    /**
     * Replaces the dismiss handler set in the constructor, so the dialog stays open unless this
     * listener dismisses it.
     */
    public void setSureListener(View.OnClickListener listener) {
        mSureView.setOnClickListener(listener);
    }
}
