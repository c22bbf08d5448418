/*
 * Lets a pull-to-refresh layout hand sideways drags to its children. Each gesture is measured from
 * its down point. Once a move goes farther across than down and beyond the touch slop,
 * interception is refused for the rest of that gesture. Otherwise the normal refresh handling
 * decides.
 */
package com.mivono.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves mainly horizontal drags to its children (banners, pagers), so
 * they don't start a refresh or get cut off.
 */
public class CustomSwipRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Set on the first move judged horizontal and held until the gesture ends, so a drag that
     * later turns vertical still never starts a refresh.
     */
    private boolean mHorizontalDrag;

    public CustomSwipRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // For example, with a slop of 8 px, a move 12 px across and 5 px down counts as
                // horizontal, and the child keeps every later event.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
