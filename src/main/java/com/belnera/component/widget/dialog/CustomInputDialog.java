/*
 * Shows a centred AlertDialog holding one text field and a confirm button, inflated from
 * layout_dialog_input. show() sets the width once the window exists and then opens the soft
 * keyboard on the field after a short delay. The confirm listener receives the typed text, and the
 * dialog then closes itself.
 */
package com.belnera.component.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带输入框的Dialog
 */
public class CustomInputDialog extends AlertDialog {
    private Context context;
    private ViewHolder holder;
    /**
     * Dialog width in dp, applied on every show; 300 unless setWidth is called before show.
     */
    private int width = 300;

    public CustomInputDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        holder = new ViewHolder(View.inflate(context, R.layout.layout_dialog_input, null));
        this.setView(holder.rootView);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Set after super.show(), once the window's attributes exist; the width value is read as
        // dp through COMPLEX_UNIT_DIP.
        params.width = (int) DensityUtil.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, width);
        this.getWindow().setAttributes(params);
        // A new Timer, with its own background thread, is created on each show.
        Timer timer = new Timer();
        // The keyboard is requested 300 ms after showing, once the dialog has had time to attach
        // and the field can take focus; the timer's thread hands it to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                holder.rootView.post(CustomInputDialog.this::showKeyboard);
            }
        }, 300);
    }

    public void setEditHint(String hin) {
        holder.editText.setHint(hin);
    }

    public void setConfirmOnClickListener(final OnInputDialogClicklistener onClickListener) {
        // A null listener leaves the confirm button without any click handler, so tapping it
        // neither reports the text nor closes the dialog.
        if (onClickListener != null) {
            holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback gets the text before dismiss runs, so it can read the dialog
                    // while it is still open; the dialog closes whatever the callback does.
                    onClickListener.onInputDialogClicklistener(v, holder.editText.getText().toString());
                    dismiss();
                }
            });
        }
    }

    /**
     * Public, so callers may invoke it directly; it must run on the UI thread, which is why show()
     * posts it through the root view.
     */
    public void showKeyboard() {
        if (holder.editText != null) {
            //设置可获得焦点
            holder.editText.setFocusable(true);
            // Both focus flags are set so that requestFocus succeeds even if the layout made the
            // field non-focusable.
            holder.editText.setFocusableInTouchMode(true);
            //请求获得焦点
            holder.editText.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) holder.editText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks for the keyboard without the SHOW_IMPLICIT or SHOW_FORCED behaviour.
            inputManager.showSoftInput(holder.editText, 0);
        }
    }

    /**
     * Looks up the field and the button by id in the inflated layout, once, in the constructor.
     */
    private static class ViewHolder {
        public View rootView;
        public EditText editText;
        public TextView confirmBtn;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            editText = rootView.findViewById(R.id.layout_dialog_input_et);
            confirmBtn = rootView.findViewById(R.id.layout_dialog_input_confirm_btn);
        }
    }

    public interface OnInputDialogClicklistener {
        void onInputDialogClicklistener(View view, String text);
    }
}
