/*
 * Runs a looping image carousel in a ViewPager with a row of dots laid over it. With more than one
 * image, the adapter adds a copy at each end. toRealPosition maps pager pages back to image
 * indexes, and jumpFromEdgeCopy swaps a copy for its real page once scrolling stops, so paging
 * never reaches an end. A self-reposting Runnable moves one page every delay time. It stops on
 * touch down and on detach, and restarts on release, on attach and in update. Images load only
 * into pages created while a loader is set.
 */
package com.mivono.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivono.view.banner.listener.OnBannerListener;
import com.mivono.view.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner that pages through its images in an endless loop, advancing by itself every
 * delay time (paused while touched), with a row of dots for the current image. Images are
 * loaded through the ImageLoader; clicks report the image's index to the OnBannerListener.
 */
public class Banner extends FrameLayout {

    /** Banner styles: no indicator, or one dot per image. */
    public static final int NOT_INDICATOR = 0;
    /**
     * Any style other than NOT_INDICATOR shows the dots.
     */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator positions along the bottom edge. */
    public static final int LEFT = 5;
    /**
     * Any value other than LEFT or RIGHT centres the dots.
     */
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private static final int DEFAULT_DELAY = 2000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<Object> mImageUrls = new ArrayList<>();
    private final BannerAdapter mAdapter = new BannerAdapter();

    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mDelayTime = DEFAULT_DELAY;

    private final Runnable mAutoTask = new Runnable() {
        @Override
        public void run() {
            // Reposts itself after each step, so one post keeps the loop running until
            // removeCallbacks; with one image or none it neither moves nor reposts.
            if (mImageUrls.size() > 1) {
                // Moving onto the end copy is allowed, since jumpFromEdgeCopy replaces it with the
                // real first page once the scroll settles.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER);
        int padding = dp(8);
        mIndicator.setPadding(padding, padding, padding, padding);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_SETTLING) {
                    // Runs when the pager goes idle or a drag begins, so a swipe that starts on a
                    // copy starts from the matching real page.
                    jumpFromEdgeCopy();
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        mIndicator.setVisibility(bannerStyle == NOT_INDICATOR ? GONE : VISIBLE);
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        int gravity;
        switch (type) {
            case LEFT:
                gravity = Gravity.START;
                break;
            case RIGHT:
                gravity = Gravity.END;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | gravity;
        mIndicator.setLayoutParams(lp);
        return this;
    }

    /**
     * Replaces the images and starts again from the first one.
     */
    public void update(List<?> imageUrls) {
        // Stops the timer first so it cannot move the pager while the pages change.
        stopAutoPlay();
        mImageUrls.clear();
        if (imageUrls != null) {
            mImageUrls.addAll(imageUrls);
        }
        // The pager learns the new page count here, before setCurrentItem below picks a page from
        // it.
        mAdapter.notifyDataSetChanged();
        buildDots();
        // With copies present, page 1 holds the first real image; with one image or none the pager
        // starts at 0.
        mViewPager.setCurrentItem(mImageUrls.size() > 1 ? 1 : 0, false);
        selectDot(0);
        startAutoPlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Any touch pauses auto-play and release restarts the full delay, so a slide never
            // starts under the finger.
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void startAutoPlay() {
        // Removing before posting keeps at most one task pending, so repeated starts do not speed
        // up the slides.
        removeCallbacks(mAutoTask);
        // A delay of zero or less turns auto-play off.
        if (mImageUrls.size() > 1 && mDelayTime > 0) {
            postDelayed(mAutoTask, mDelayTime);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(mAutoTask);
    }

    /**
     * With more than one image the pager holds a copy of the last image before the first and a
     * copy of the first after the last; resting on a copy jumps to the real page unseen.
     */
    private void jumpFromEdgeCopy() {
        int count = mImageUrls.size();
        if (count <= 1) {
            return;
        }
        // With three images the pages are 0 to 4: page 0 copies image 2 and jumps to page 3, and
        // page 4 copies image 0 and jumps to page 1.
        int current = mViewPager.getCurrentItem();
        if (current == 0) {
            mViewPager.setCurrentItem(count, false);
        } else if (current == count + 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    private int toRealPosition(int position) {
        int count = mImageUrls.size();
        if (count <= 1) {
            return 0;
        }
        // Shifts by one for the front copy and wraps: with three images, page 0 maps to 2, pages 1
        // to 3 map to 0 to 2, and page 4 maps to 0.
        return (position - 1 + count) % count;
    }

    private void buildDots() {
        mIndicator.removeAllViews();
        // A single image gets no dots, matching a pager that has no copies and no auto-play.
        if (mImageUrls.size() <= 1) {
            return;
        }
        int size = dp(6);
        int margin = dp(3);
        for (int i = 0; i < mImageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mIndicator.addView(dot, lp);
        }
    }

    private void selectDot(int realPosition) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The current image's dot is opaque white and the others are translucent white.
            drawable.setColor(i == realPosition ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            mIndicator.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = mImageUrls.size();
            // With two or more images, two extra pages hold the edge copies; an empty list gives
            // no pages.
            return count > 1 ? count + 2 : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mImageLoader != null) {
                // A real page and its copy load the same image, found through realPosition.
                mImageLoader.displayImage(getContext(), mImageUrls.get(realPosition), imageView);
            }
            imageView.setOnClickListener(v -> {
                if (mListener != null) {
                    // Clicks report the image index, so a copy reports the same index as its real
                    // page.
                    mListener.OnBannerClick(realPosition);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt after update
            return POSITION_NONE;
        }
    }
}
