/*
 * Hosts the QR scanning CaptureFragment inside fl_content and wires three header buttons to it:
 * back finishes the Activity, the menu button asks the fragment to open the album, and the light
 * button toggles the flashlight. newInstance starts the Activity with startActivityForResult and
 * REQUEST_CODE, so the caller matches that code in onActivityResult.
 */
package com.belnera.component.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.belnera.component.R;
import com.belnera.component.qrscan.view.CaptureFragment;

public class MipcaCaptureActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 0x123;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, MipcaCaptureActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private CaptureFragment fragment;

    private ImageView iv_back;
    private ImageView iv_ablum;
    private ImageView iv_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);

        iv_back = (ImageView) findViewById(R.id.button_back);
        iv_ablum = (ImageView) findViewById(R.id.button_menu);
        iv_light = (ImageView) findViewById(R.id.btn_light);
        iv_back.setOnClickListener(this);
        iv_ablum.setOnClickListener(this);
        iv_light.setOnClickListener(this);

        // A new fragment is created and replaced into fl_content on every onCreate, including
        // after recreation.
        fragment = new CaptureFragment();
        // 活动中使用v4包时注意getFragmentManager要改成getSupportFragmentManager
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment, CaptureFragment.class.getName())
                .commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_back) {
            finish();
        } else if (id == R.id.button_menu) {
            fragment.openAlbum();
        } else if (id == R.id.btn_light) {
            // The current selected state is passed before it is flipped, so the fragment receives
            // the state from before this tap; the button's selection then holds the new state.
            fragment.openFlastlight(iv_light.isSelected());
            iv_light.setSelected(!iv_light.isSelected());
        }

    }
}
