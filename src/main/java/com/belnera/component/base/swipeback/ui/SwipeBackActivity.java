/*
 * Implements swipe-to-close by intercepting every touch event of the window. A gesture is tracked
 * only when the press lands within edgeSize of the left edge. It becomes a drag once it moves
 * right past the touch slop by more than it moves vertically; during a drag the content view
 * follows the finger and the moves are kept from the children. On release, settle either animates
 * the content off screen and finishes the activity or springs it back to 0. The tracking fields
 * carry state from one event of a gesture to the next.
 */
package com.belnera.component.base.swipeback.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 所有页面的根：从屏幕左边缘向右滑动可以关闭页面。滑动时内容跟随手指移动，松手时超过
 * 内容宽度的三分之一即关闭，否则弹回。继承 RxAppCompatActivity，网络请求可绑定页面生命周期。
 */
public class SwipeBackActivity extends RxAppCompatActivity {

    /**
     * 左边缘的触发宽度(dp)
     */
    private static final int EDGE_SIZE_DP = 20;
    /**
     * Duration in milliseconds of both the close and the spring-back animation.
     */
    private static final long ANIM_DURATION = 200;

    private boolean swipeBackEnable = true;
    /**
     * Edge width in pixels, computed once in onCreate; for example 20 dp at density 3.0 gives 60
     * px.
     */
    private float edgeSize;
    private int touchSlop;
    private boolean isTracking;
    private boolean isDragging;
    private float downX;
    private float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edgeSize = EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    /**
     * 是否允许滑动返回
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        if (!enable) {
            // Clearing both flags stops any gesture in progress, so later events are not treated
            // as part of it.
            isTracking = false;
            isDragging = false;
        }
    }

    private View getSwipeView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeBackEnable) {
            return super.dispatchTouchEvent(ev);
        }
        View swipeView = getSwipeView();
        if (swipeView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only a press within edgeSize of the left edge starts tracking, and every new
                // press clears the drag state.
                isTracking = downX <= edgeSize;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTracking) {
                    break;
                }
                float dx = ev.getX() - downX;
                if (!isDragging) {
                    // Example with a touch slop of 24 px: moving 30 px right and 10 px down starts
                    // a drag, while moving 10 px right and 30 px down stops tracking for the rest
                    // of the gesture.
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        isDragging = true;
                        // 子 View 已收到的按下事件改为取消
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent through super so the children see the cancel while this method
                        // keeps the moves that follow; the copy was obtained here, so it is
                        // recycled right after.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(ev.getY() - downY) > touchSlop) {
                        isTracking = false;
                    }
                }
                if (isDragging) {
                    // Moves left of the start point are clamped to 0, so the content never slides
                    // left of its place; returning true keeps the move from the children.
                    swipeView.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTracking = false;
                if (isDragging) {
                    isDragging = false;
                    // Example: with content 1080 px wide, the page closes when released more than
                    // 360 px right of the press; a cancel always springs back.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && ev.getX() - downX > swipeView.getWidth() / 3f;
                    settle(swipeView, close);
                    return true;
                }
                break;
        }
        // Events outside a drag, the press included, still reach the children as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 松手后滑出并关闭页面，或者弹回原位
     */
    private void settle(View swipeView, boolean close) {
        if (close) {
            // Slides the content its full width to the right, then finishes with no exit
            // transition because the slide has already moved the page off screen.
            swipeView.animate().translationX(swipeView.getWidth()).setDuration(ANIM_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }).start();
        } else {
            swipeView.animate().translationX(0).setDuration(ANIM_DURATION).start();
        }
    }
}
