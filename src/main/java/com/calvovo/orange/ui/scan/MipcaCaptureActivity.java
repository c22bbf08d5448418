/*
 * Hosts a QR-code scanner screen. onCreate inflates the layout, makes this activity the click
 * listener for the back, album and flashlight buttons, and places a new CaptureFragment into the
 * content container. onClick passes album and flashlight taps on to that fragment, so the fragment
 * field must be set in onCreate before any tap can arrive. Callers launch the screen through
 * newInstance, which starts it for a result under REQUEST_CODE.
 */
package com.calvovo.orange.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.belnera.component.qrscan.view.CaptureFragment;
import com.calvovo.orange.R;

public class MipcaCaptureActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 0x123;

    private CaptureFragment fragment;

    private ImageView iv_back;
    private ImageView iv_ablum;
    private ImageView iv_light;

    public static void newInstance(Activity context) {
        Intent intent = new Intent(context, MipcaCaptureActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);
        iv_back = findViewById(R.id.button_back);
        iv_ablum = findViewById(R.id.button_menu);
        iv_light = findViewById(R.id.btn_light);

        iv_back.setOnClickListener(this);
        iv_ablum.setOnClickListener(this);
        iv_light.setOnClickListener(this);

        fragment = new CaptureFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, CaptureFragment.class.getName()).commit();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.button_back) {
            finish();
        } else if (i == R.id.button_menu) {
            fragment.openAlbum();
        } else if (i == R.id.btn_light) {
            // The fragment gets the button's state from before the toggle. For example, an
            // unselected button passes false and then becomes selected, so the next tap passes
            // true.
            fragment.openFlastlight(iv_light.isSelected());
            iv_light.setSelected(!iv_light.isSelected());
        }
    }
}
