/*
 * Shows a list of image locations as full-screen, zoomable pages loaded with Glide, starting at a
 * given index. intentActivity passes the list and the start index as extras; onCreate reads them
 * before the layout is set, and setViewPager builds an adapter that creates one PhotoView per
 * page. Tapping any image closes the screen.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity {
    /**
     * Must be non-null by the time setViewPager runs, because getCount reads its size.
     */
    private ArrayList<String> imgsId;
    /**
     * Start page index; defaults to 0 when the extra is missing.
     */
    private int position = 0;
    private ViewPager viewPager;

    public static void intentActivity(Context context, ArrayList<String> imgsId, int position) {
        Intent intent = new Intent();
        intent.setClass(context, ImagePreviewActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, imgsId);
        intent.putExtra(Constants.EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * 获取intent传递过来的数据
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            imgsId = intent.getStringArrayListExtra(Constants.EXTRA_BEAN);
            position = intent.getIntExtra(Constants.EXTRA_POSITION, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentValue();
        setContentView(R.layout.activity_picture_preview);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_picture_preview_viewpager);
    }

    @Override
    protected void initData() {
        setViewPager();
    }

    private void setViewPager() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {//获取页卡数量
                return imgsId.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new view is built for each page and removed again in destroyItem, so no page
                // view is reused.
                PhotoView photoView = new PhotoView(ImagePreviewActivity.this);
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(photoView);
                // The string at this index is handed straight to Glide, which loads it into the
                // page view.
                Glide.with(mContext).load(imgsId.get(position)).into(photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {//删除页卡
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {//判断页面是否来自于组件本身
                // instantiateItem returns the view itself as the page key, so an identity check is
                // enough.
                return arg0 == arg1;
            }
        });
        // ViewPager clamps an out-of-range index to the first or last page.
        viewPager.setCurrentItem(position);//设置优先显示位置
    }

}
