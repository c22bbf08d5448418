/*
 * Shows a centred loading dialog with a spinning image and a message line. show() restarts the
 * rotation each time, and an empty message is replaced by the loading_tips string.
 */
package com.belnera.component.widget.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.R;

public class CustomProgressDailog extends AlertDialog {

    private ImageView imageView;
    private Animation operatingAnim;
    private Context context;
    private TextView textView;

    public CustomProgressDailog(Context context) {
        super(context, R.style.CustomProgress);
        this.context = context;
        initView();

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }


    private void initView() {
        View rootView = View.inflate(context, R.layout.layout_progress, null);
        textView = rootView.findViewById(R.id.tv_content);
        imageView = (ImageView) rootView.findViewById(R.id.iv_progress);

        // 加载动画
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // 匀速旋转
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        setView(rootView);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Empty titles are ignored, so any earlier title stays as it was.
        if (!TextUtils.isEmpty(title)) {
            super.setTitle(title);
        }
    }

    @Override
    public void setMessage(CharSequence message) {

        // Null or empty input is replaced by the loading_tips string resource; the second check
        // only skips setText if that string is empty too.
        if (TextUtils.isEmpty(message)) {
            message = this.context.getResources().getString(R.string.loading_tips);
        }
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
    }

    @Override
    public void show() {

        // Clearing first makes each show start the rotation from the beginning.
        imageView.clearAnimation();
        imageView.startAnimation(operatingAnim);
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Applied after super.show(), once the window's attributes are in place.
        params.alpha = 1;//透明度
        this.getWindow().setAttributes(params);

    }


}
