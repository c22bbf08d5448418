/*
 * Turns horizontal swipes on a view into steps through every filter type, in enum order, wrapping
 * at both ends. The owning view passes each touch event and its current width to onTouchEvent. The
 * down position is remembered, and on the up event a long enough swipe moves the index and reports
 * the new type to the listener. The index lives only in this object and always starts at the first
 * enum value.
 */
package com.calronor.videoedit_lib.gpufilter;

import android.view.MotionEvent;

import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;

/*
 *@描述：相机预览的滤镜组，左右滑动切换滤镜
 */
public class SlideGpuFilterGroup {
    /**
     * Cached once; the declaration order of the enum decides the order of the swipe steps.
     */
    private static final MagicFilterType[] TYPES = MagicFilterType.values();

    private int mCurIndex = 0;
    private float mDownX;
    private OnFilterChangeListener mListener;

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        mListener = listener;
    }

    /**
     * A horizontal swipe longer than a quarter of viewWidth moves to the next filter (right to
     * left) or the previous one (left to right), wrapping at both ends.
     */
    public void onTouchEvent(MotionEvent event, int viewWidth) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                // A width of 0 means the view has not been laid out yet. For a 1080-pixel-wide
                // view the swipe has to cover at least 270 pixels.
                if (viewWidth <= 0 || Math.abs(dx) < viewWidth / 4f) {
                    break;
                }
                // Adding length - 1 is the same as stepping back by one under the modulo, and it
                // keeps the value non-negative. With 20 types, a backward swipe from index 0 gives
                // 19 and a forward swipe from 19 gives 0.
                mCurIndex = (mCurIndex + (dx < 0 ? 1 : TYPES.length - 1)) % TYPES.length;
                if (mListener != null) {
                    mListener.onFilterChange(TYPES[mCurIndex]);
                }
                break;
            default:
                break;
        }
    }

    public interface OnFilterChangeListener {
        void onFilterChange(MagicFilterType type);
    }
}
