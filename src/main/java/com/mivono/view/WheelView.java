/*
 * Shows a list of strings as a wheel. Touch moves and flings change one scroll offset. moveTo
 * clamps that offset and derives the selected index from it, and onDraw paints the rows around the
 * band from it. After a drag or fling, the wheel scrolls the selected row exactly into the band,
 * and only when that settling scroll ends is endSelect called. The Scroller drives both the fling
 * and the settle through computeScroll, and mFlinging tells the two apart.
 */
package com.mivono.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the rows scroll and fling under a fixed centre band, and the row
 * that comes to rest in the band is the selected one. OnSelectListener.selecting reports each
 * row passing the band while scrolling, endSelect the row it settles on.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> mData = new ArrayList<>();
    /**
     * Index of the row nearest the band; moveTo keeps it between 0 and the last index, and it is 0
     * for an empty list.
     */
    private int mSelected = 0;
    /** Scroll position in px: row i sits in the centre band at i * mItemHeight. */
    private float mScrollY = 0;

    private final int mItemHeight;
    private final Paint mSelectedPaint;
    private final Paint mNormalPaint;
    private final Paint mLinePaint;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastY;
    /**
     * True while a fling runs, so the end of that scroll starts a settle instead of reporting
     * endSelect.
     */
    private boolean mFlinging;

    private OnSelectListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHeight = dp(40);
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.parseColor("#333333"));
        mSelectedPaint.setTextSize(sp(18));
        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mNormalPaint.setColor(Color.parseColor("#999999"));
        mNormalPaint.setTextSize(sp(15));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(dp(1));
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mScroller.forceFinished(true);
        mFlinging = false;
        mSelected = 0;
        // Returns to the first row without calling either listener method.
        mScrollY = 0;
        invalidate();
    }

    /**
     * Moves the wheel straight to index and reports it through endSelect; an index outside the
     * list is ignored.
     */
    public void setDefault(int index) {
        if (index < 0 || index >= mData.size()) {
            return;
        }
        mScroller.forceFinished(true);
        mFlinging = false;
        mSelected = index;
        // Sets the offset directly instead of through moveTo, so selecting is not called for the
        // rows in between.
        mScrollY = index * mItemHeight;
        invalidate();
        if (mListener != null) {
            mListener.endSelect(mSelected, getSelectedText());
        }
    }

    public int getSelected() {
        // -1 tells an empty wheel apart from one resting on its first row.
        return mData.isEmpty() ? -1 : mSelected;
    }

    public String getSelectedText() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public String getListSize() {
        return String.valueOf(mData.size());
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for five rows' height, for example 200 dp with 40 dp rows, unless the parent's spec
        // fixes or limits the height.
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        if (mData.isEmpty()) {
            return;
        }
        // Draws only the rows that can reach the view, plus one on each side: with a centre of 100
        // px, 40 px rows and an offset of 200, first is (int)2.5 − 1 = 1 and last is (int)7.5 + 1
        // = 8, capped at the last index.
        int first = Math.max(0, (int) ((mScrollY - centerY) / mItemHeight) - 1);
        int last = Math.min(mData.size() - 1, (int) ((mScrollY + centerY) / mItemHeight) + 1);
        for (int i = first; i <= last; i++) {
            float itemCenter = centerY + i * mItemHeight - mScrollY;
            Paint paint = i == mSelected ? mSelectedPaint : mNormalPaint;
            // rows fade out towards the edges
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / centerY);
            // Alpha falls linearly from 255 at the centre to 76 at the edge and beyond.
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting by the average of ascent and descent puts the text's vertical middle on the
            // row's centre.
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mData.get(i), centerX, baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mFlinging = false;
                mLastY = event.getY();
                // Keeps parents from intercepting the moves of this gesture, so a scrolling
                // container does not take over the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                // A finger moving down (positive dy) lowers the offset and brings earlier rows
                // into the band.
                moveTo(mScrollY - dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                // The tracker is released at the end of every gesture and obtained again on the
                // next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mFlinging = true;
                    // The velocity is negated for the same reason as the drag, and the fling's end
                    // is bounded to the scroll range.
                    mScroller.fling(0, (int) mScrollY, 0, -velocity, 0, 0, 0, maxScroll());
                    invalidate();
                } else {
                    // Slow releases skip the fling and settle straight onto the row nearest the
                    // band.
                    snapToSelected();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            moveTo(mScroller.getCurrY());
            // moveTo has already clamped the offset and updated the selection for this frame; a
            // finished scroller runs the finish step, and an unfinished one requests another
            // frame.
            if (mScroller.isFinished()) {
                onScrollFinished();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void onScrollFinished() {
        // A fling may stop between rows, so a settle follows; when that settle ends, mFlinging is
        // false and endSelect is reported.
        if (mFlinging) {
            mFlinging = false;
            snapToSelected();
        } else if (mListener != null) {
            mListener.endSelect(mSelected, getSelectedText());
        }
    }

    private void snapToSelected() {
        int target = mSelected * mItemHeight;
        // Compares the truncated offset, so up to a pixel past the target counts as aligned; the
        // offset is then set exactly and the listener is told at once, since no scroll will run to
        // report it.
        if ((int) mScrollY == target) {
            mScrollY = target;
            invalidate();
            if (mListener != null) {
                mListener.endSelect(mSelected, getSelectedText());
            }
            return;
        }
        // Settles over 200 ms; computeScroll moves the wheel each frame, and onScrollFinished
        // reports the result.
        mScroller.startScroll(0, (int) mScrollY, 0, target - (int) mScrollY, 200);
        invalidate();
    }

    private void moveTo(float y) {
        mScrollY = Math.max(0, Math.min(maxScroll(), y));
        // Rounding picks the nearest row: with 40 px rows an offset of 61 gives round(1.525) = 2.
        int index = Math.round(mScrollY / mItemHeight);
        index = Math.max(0, Math.min(mData.size() - 1, index));
        // selecting fires only when the index changes, not on every pixel of movement.
        if (index != mSelected) {
            mSelected = index;
            if (mListener != null) {
                mListener.selecting(mSelected, getSelectedText());
            }
        }
        invalidate();
    }

    private int maxScroll() {
        // Offset at which the last row sits in the band; 0 for an empty or one-row list.
        return Math.max(0, (mData.size() - 1) * mItemHeight);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
