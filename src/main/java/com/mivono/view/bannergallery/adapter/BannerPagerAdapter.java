/*
 * Builds each gallery page as a RelativeLayout holding one centred, center-cropped ImageView that
 * fills it. The page is added to the pager, and the ImageView goes to the loader with that
 * position's item. Destroying a page removes the wrapper.
 */
package com.mivono.view.bannergallery.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Gallery pages of images; each page's ImageView is filled by the OnBannerImageLoader.
 */
public class BannerPagerAdapter<T> extends PagerAdapter {

    /**
     * The list is held as given, not copied.
     */
    private final List<T> mDatas;
    private final OnBannerImageLoader<T> mImageLoader;

    public BannerPagerAdapter(List<T> datas, OnBannerImageLoader<T> imageLoader) {
        mDatas = datas;
        mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager creates no pages.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // the image sits in a RelativeLayout page, so a loader may resize it through its
        // RelativeLayout.LayoutParams
        RelativeLayout page = new RelativeLayout(container.getContext());
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        page.addView(imageView, lp);
        container.addView(page);
        // Without a loader the page is still created, with an empty ImageView.
        if (mImageLoader != null) {
            // parent is the pager container, not the page wrapper.
            mImageLoader.onLoad(mDatas.get(position), container, imageView);
        }
        // The wrapper, not the ImageView, is what isViewFromObject compares and destroyItem
        // removes.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnBannerImageLoader<T> {
        void onLoad(T data, ViewGroup parent, ImageView imageView);
    }
}
