/*
 * Wraps a ViewPager and a dot indicator in one RelativeLayout and turns a data list into an
 * endless loop of pages. With more than one item, PagesAdapter adds an edge copy at each end, and
 * toRealPosition maps pager positions back to list indexes. An inner page listener forwards those
 * indexes to registered listeners, moves the dot and jumps off edge copies once scrolling stops.
 * Automatic paging is a self-reposting Runnable on this view: touch down, pause and detaching
 * cancel it, and start and touch release schedule it again. Call setInitialItemPosition before
 * setPages, and call start after setPages.
 */
package com.mivono.view.banner3d;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivono.view.banner3d.holder.BannerHolderCreator;
import com.mivono.view.banner3d.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner whose pages come from BannerViewHolders. In the 3D pattern the neighbouring
 * pages show at the sides, scaled down. Positions given to listeners are indexes in the list
 * passed to setPages.
 */
public class BannerViewPagerView extends RelativeLayout {

    /**
     * Milliseconds between automatic page turns, and from touch release to the next turn.
     */
    private static final int DELAY_TIME = 3000;
    /**
     * Scale of a page that sits one full page away from the centre in the 3D pattern; pages in
     * between scale linearly, so half a page away gives 0.925.
     */
    private static final float SIDE_SCALE = 0.85f;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Own copy of the list given to setPages; every size check and index in this class reads it.
     */
    private final List<Object> mDatas = new ArrayList<>();
    /**
     * These get list indexes, never raw pager positions, in all three callbacks.
     */
    private final List<ViewPager.OnPageChangeListener> mPageChangeListeners = new ArrayList<>();
    private final PagesAdapter mAdapter = new PagesAdapter();
    private BannerHolderCreator mCreator;
    private BannerPageClickListener mPageClickListener;
    /**
     * Read only by setPages, so a later change has no effect until the next setPages call.
     */
    private int mInitialPosition = 0;
    /**
     * List index last sent to onPageSelected, so the extra selection caused by an edge-copy jump
     * is not reported twice.
     */
    private int mLastReported = -1;
    /**
     * True between start and pause; touch release resumes paging only while this is set.
     */
    private boolean mStarted = false;

    /**
     * Each run turns one page right with animation and reposts itself. From the last real page it
     * lands on the trailing copy, and the idle state then jumps to page 1. It stops reposting once
     * the list has one item or fewer.
     */
    private final Runnable mAutoTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                postDelayed(this, DELAY_TIME);
            }
        }
    };

    public BannerViewPagerView(Context context) {
        this(context, null);
    }

    public BannerViewPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        // Turning off clipping on the pager and on this layout lets side pages show in the padding
        // that forceTo3DPattern adds.
        mViewPager.setClipToPadding(false);
        mViewPager.setClipChildren(false);
        setClipChildren(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        mIndicator.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The indicator sits bottom-centre over the pager and is added after it, so it draws on
        // top.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mIndicator, lp);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
                    // position is the leftmost page shown, mapped to its list index like any
                    // other; the offset and pixels pass through unchanged.
                    l.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toRealPosition(position);
                // The dot moves even when listeners are not told, so it always matches the shown
                // page.
                selectDot(real);
                // landing on an edge copy and jumping to its real page is one selection
                if (real == mLastReported) {
                    return;
                }
                mLastReported = real;
                for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
                    l.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumping during SETTLING would cut the animation short, so the jump waits for
                // IDLE or a new drag. It runs before forwarding, so listeners already see the real
                // page.
                if (state != ViewPager.SCROLL_STATE_SETTLING) {
                    jumpFromEdgeCopy();
                }
                for (ViewPager.OnPageChangeListener l : mPageChangeListeners) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Shows datas, one page per item, each drawn by a holder from creator.
     */
    public <T> void setPages(List<T> datas, BannerHolderCreator<? extends BannerViewHolder<T>> creator) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // Must be non-null whenever datas is not empty, because PagesAdapter asks it for a holder
        // for every page.
        mCreator = creator;
        mAdapter.notifyDataSetChanged();
        buildDots();
        // An initial index outside the list falls back to 0: with 3 items, both 5 and -1 open on
        // item 0.
        int initial = mInitialPosition >= 0 && mInitialPosition < mDatas.size() ? mInitialPosition : 0;
        // Set before setCurrentItem so the selection it triggers is suppressed; listeners are not
        // told of the opening page.
        mLastReported = initial;
        // With edge copies the pager position is the list index plus one, so item 0 is position 1;
        // with one item there are no copies.
        mViewPager.setCurrentItem(mDatas.size() > 1 ? initial + 1 : initial, false);
        selectDot(initial);
    }

    public void setInitialItemPosition(int position) {
        mInitialPosition = position;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Gap between pages, in px.
     */
    public void setPageMargin(int margin) {
        mViewPager.setPageMargin(margin);
    }

    /**
     * Shows the neighbouring pages at the sides, scaled down, around the current one.
     */
    public void forceTo3DPattern(boolean force) {
        if (force) {
            // 40 dp of padding on each side leaves room for the neighbouring pages to show.
            int side = dp(40);
            mViewPager.setPadding(side, 0, side, 0);
            mViewPager.setPageTransformer(false, (page, position) -> {
                int clientWidth = mViewPager.getMeasuredWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
                // With padding, ViewPager reports the centred page at paddingLeft / client width
                // instead of 0, so that offset is subtracted. For example, width 400 px and
                // padding 40 give a client width of 320 and an offset of 0.125. The centre page
                // then has distance 0 and scale 1, and a neighbour at 1.125 has distance 1 and
                // scale 0.85.
                float offset = clientWidth > 0 ? (float) mViewPager.getPaddingLeft() / clientWidth : 0f;
                // Capped at 1 so pages farther than one away stay at SIDE_SCALE.
                float distance = Math.min(1f, Math.abs(position - offset));
                float scale = 1f - (1f - SIDE_SCALE) * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
            });
        } else {
            mViewPager.setPadding(0, 0, 0, 0);
            mViewPager.setPageTransformer(false, null);
        }
    }

    /**
     * Listeners cannot be removed; one added twice is called twice, and null is ignored.
     */
    public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
        if (listener != null) {
            mPageChangeListeners.add(listener);
        }
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mPageClickListener = listener;
    }

    /**
     * Starts paging on by itself; it pauses while touched.
     */
    public void start() {
        mStarted = true;
        scheduleNext();
    }

    /**
     * Also clears mStarted, so a later touch release does not restart paging.
     */
    public void pause() {
        mStarted = false;
        removeCallbacks(mAutoTask);
    }

    /**
     * Watched at dispatch so touches the pager consumes still count: down cancels the pending
     * turn, and up or cancel restarts the full delay.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mAutoTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn but keeps mStarted, so paging resumes only at the next start call
        // or touch release.
        removeCallbacks(mAutoTask);
        super.onDetachedFromWindow();
    }

    private void scheduleNext() {
        // Removing first keeps at most one turn pending, however often this is called.
        removeCallbacks(mAutoTask);
        if (mStarted && mDatas.size() > 1) {
            postDelayed(mAutoTask, DELAY_TIME);
        }
    }

    /**
     * With more than one page the pager holds a copy of the last page before the first and a
     * copy of the first after the last; resting on a copy jumps to the real page unseen.
     */
    private void jumpFromEdgeCopy() {
        int count = mDatas.size();
        if (count <= 1) {
            return;
        }
        // With 3 items, position 0 (copy of item 2) jumps to 3 and position 4 (copy of item 0)
        // jumps to 1. The unanimated setCurrentItem still fires onPageSelected, which
        // mLastReported then suppresses.
        int current = mViewPager.getCurrentItem();
        if (current == 0) {
            mViewPager.setCurrentItem(count, false);
        } else if (current == count + 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Undoes the leading copy: with 3 items, positions 0..4 give 2, 0, 1, 2, 0, and adding count
     * keeps position 0 non-negative. One item or none means no copies, so the result is 0.
     */
    private int toRealPosition(int position) {
        int count = mDatas.size();
        if (count <= 1) {
            return 0;
        }
        return (position - 1 + count) % count;
    }

    private void buildDots() {
        mIndicator.removeAllViews();
        // No dots for one item or none, which also makes selectDot do nothing then.
        if (mDatas.size() <= 1) {
            return;
        }
        int size = dp(6);
        int margin = dp(3);
        for (int i = 0; i < mDatas.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mIndicator.addView(new View(getContext()), lp);
        }
    }

    private void selectDot(int realPosition) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // Each dot gets a new drawable on every call: white when chosen, the other colour
            // otherwise.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == realPosition ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            mIndicator.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * position is the list index; an edge copy reports the same index as its real page.
     */
    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /**
     * Serves count + 2 pages for two or more items (a copy at each end), and exactly count
     * otherwise.
     */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = mDatas.size();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            // A new holder for every instantiated page; holders are never reused.
            BannerViewHolder holder = mCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            container.addView(view);
            // onBind runs after the view is attached to the pager, and it gets the list index, not
            // the pager position.
            holder.onBind(container.getContext(), realPosition, mDatas.get(realPosition));
            view.setOnClickListener(v -> {
                if (mPageClickListener != null) {
                    mPageClickListener.onPageClick(v, realPosition);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are rebuilt after setPages
            return POSITION_NONE;
        }
    }
}
