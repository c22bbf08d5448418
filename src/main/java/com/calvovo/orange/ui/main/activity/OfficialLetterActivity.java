/*
 * Shows a fixed image of the official letter, with a back button that closes the screen and a save
 * button that copies the letter image to the gallery. The saved image comes from the bundled
 * mipmap resource, not from what the ImageView displays.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.conmon.FileUtil;
import com.belnera.component.imageutils.ImageUtils;
import com.calvovo.orange.R;

import java.io.File;

public class OfficialLetterActivity extends BaseActivity {
    private ImageView backBtn;
    private TextView saveBtn;
    private ImageView offcialImg;

    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, OfficialLetterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offcial_letter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        backBtn = (ImageView) findViewById(R.id.activity_offcial_letter_back_btn);
        backBtn.setOnClickListener(view -> finish());
        saveBtn = (TextView) findViewById(R.id.activity_offcial_letter_save_btn);
        saveBtn.setOnClickListener(view -> {
            saveToGalley();
        });

        offcialImg = (ImageView) findViewById(R.id.activity_offcial_letter);

    }

    /**
     * Decodes the bundled letter image, saves it through FileUtil under the name "orangeQrCode",
     * then adds that file to the gallery. The success toast is shown after these calls without
     * checking their results.
     */
    private void saveToGalley() {
        String filePath = FileUtil.saveBitmap("orangeQrCode", BitmapFactory.decodeResource(getResources(), R.mipmap.icon_auth_official_letter));
        ImageUtils.savePicOrVideoToGallery(mContext, new File(filePath), false);
        ToastUtils.showToast("保存到相册成功");
    }

}
