/*
 * Measures the content child to the row's width and lays the menu children out past its right
 * edge, so opening is only a horizontal scroll of the whole row by the menu's total width. The
 * open flag records the settled state: open and close set it and animate with a Scroller that
 * computeScroll advances each frame. dragBy moves the row without changing the flag until settle
 * picks a side. The nested listener holds the gesture state for one RecyclerView: it sends finger
 * moves to dragBy and the release to settle, and remembers the open row so that a touch elsewhere
 * closes it first.
 */
package com.calvovo.orange.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that slides left to reveal a menu. The first child is the row's content and fills the
 * width; the other children are the menu buttons, laid out in order to the right of it. The
 * sliding is driven by {@link OnSwipeItemTouchListener} added to the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Animation length in milliseconds for both open and close.
     */
    private static final int SETTLE_DURATION = 250;

    private final Scroller scroller;
    /**
     * Settled state, not the live position: during a drag it still holds the value from before the
     * drag.
     */
    private boolean open;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The main child is first measured under the parent's spec to learn its wanted size, then
        // measured again exactly to the row's content box so it fills the width.
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(main.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        main.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // A menu child with a fixed width keeps it, while match_parent or wrap_content becomes
            // at most the content width. Example: two menu buttons 200 px wide give a 400 px menu
            // whatever the row width.
            int menuWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
            // Menu children always take the row's full content height.
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children follow one another from the left padding. Example: with a 1080 px content
            // child and no padding, the first menu child starts at x 1080, outside the visible
            // area.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Layout can run while the row is open, so the scroll is restored from the flag; without
        // this an open row would snap shut on relayout.
        scrollTo(open ? getMenuWidth() : 0, 0);
    }

    /**
     * Total width of the menu children, which is how far the row slides when open.
     */
    public int getMenuWidth() {
        // Uses measured widths, so the result is 0 before the first measure and for a row that has
        // only the content child.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        open = false;
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Any running animation is dropped and a new one starts from the current position, so
        // reversing mid-animation does not jump.
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs; each frame applies the new x
        // and asks for another draw until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Follows the finger: a move to the left (negative dx) reveals more of the menu.
     */
    void dragBy(float dx) {
        scroller.forceFinished(true);
        // The scroll grows as the finger goes left. Example: scrollX 100 and dx -30 give 130. The
        // result is clamped to 0..getMenuWidth(), so the row never slides past the menu or to the
        // right.
        int x = (int) (getScrollX() - dx);
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    /**
     * Ends a drag: a fling picks the side, otherwise the row opens when more than half the menu
     * shows.
     */
    void settle(float velocityX, int minFlingVelocity) {
        // Velocity is in pixels per second and negative to the left. Example with a 400 px menu
        // and no fling: scrollX 250 is past 200, so the row opens; 180 closes it.
        if (velocityX <= -minFlingVelocity) {
            open();
        } else if (velocityX >= minFlingVelocity) {
            close();
        } else if (getScrollX() > getMenuWidth() / 2) {
            open();
        } else {
            close();
        }
    }

    /**
     * Whether a point in this row's own coordinates falls on the revealed menu.
     */
    boolean isOnMenu(float x) {
        // Adding the scroll turns the touch into a layout position, which is then compared with
        // the content's right edge. Example: width 1080, no padding, scrolled 400; a touch at x
        // 800 maps to 1200, which is on the menu.
        return x + getScrollX() >= getWidth() - getPaddingRight();
    }

    /**
     * A row leaving the window comes back closed and at rest, so a recycled view never shows a
     * stale open menu, and the listener forgets it at the next down.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.forceFinished(true);
        open = false;
        scrollTo(0, 0);
    }

    /**
     * Slides the SwipeItemLayout rows of a RecyclerView. Only one row is open at a time: touching
     * anywhere but the open row's menu closes it and the touch goes no further.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Slop and the fling floor and ceiling are the platform's scaled values for this context.
         */
        private final int touchSlop;
        private final int minFlingVelocity;
        private final int maxFlingVelocity;

        /**
         * The row last settled open; it is dropped at the next down if it has closed since.
         */
        private SwipeItemLayout openItem;
        /**
         * The row under the current gesture. It is null when the touch missed a SwipeItemLayout or
         * the gesture was taken to close another row.
         */
        private SwipeItemLayout touchItem;
        private VelocityTracker velocityTracker;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;
        /**
         * Set when a down closes the open row; every later event of that gesture is then taken and
         * ignored, so nothing under the finger reacts.
         */
        private boolean consumeGesture;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event of the gesture feeds the velocity tracker, whether it is intercepted or
            // not.
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    consumeGesture = false;
                    // findChildViewUnder returns the direct list child, so only rows whose root
                    // view is a SwipeItemLayout can slide.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A row closed some other way, such as by detaching, is forgotten here.
                    if (openItem != null && !openItem.isOpen()) {
                        openItem = null;
                    }
                    if (openItem != null) {
                        // child is non-null whenever openItem equals touchItem, because touchItem
                        // came from it. Subtracting the child's left moves x into the row's own
                        // coordinates.
                        boolean onOpenMenu = openItem == touchItem && openItem.isOnMenu(e.getX() - child.getLeft());
                        if (!onOpenMenu) {
                            openItem.close();
                            openItem = null;
                            touchItem = null;
                            consumeGesture = true;
                            // Returning true takes the gesture away from the RecyclerView's
                            // children, so this tap only closes the menu.
                            return true;
                        }
                    }
                    // A tap on the open row's menu is left alone so its buttons can receive the
                    // click.
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (consumeGesture) {
                        return true;
                    }
                    // With no row, or a row without a menu, the list scrolls normally.
                    if (touchItem == null || touchItem.getMenuWidth() == 0) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A drag starts only once the finger has moved past the slop and more sideways
                    // than vertically; vertical moves are left to list scrolling.
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // lastX restarts at the current point, so the slop distance is not applied
                        // as a sudden jump on the first drag step.
                        lastX = e.getX();
                        if (rv.getParent() != null) {
                            // Stops outer views, such as a surrounding pager, from taking over the
                            // sideways gesture.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // After true is returned, the RecyclerView delivers the rest of the
                        // gesture to onTouchEvent.
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The flag is read before reset clears it.
                    boolean consumed = consumeGesture;
                    reset();
                    return consumed;
                default:
                    // Other actions, such as extra pointers, are taken only while a closing
                    // gesture is being consumed.
                    return consumeGesture;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            trackVelocity(e);
            // A gesture taken only to close a row moves nothing; its end still clears the state.
            if (consumeGesture || touchItem == null) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    reset();
                }
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Each move shifts the row by the distance since the previous event.
                    touchItem.dragBy(e.getX() - lastX);
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float velocityX = 0;
                    // A cancel has no release speed, so velocity stays 0 and the position alone
                    // decides. computeCurrentVelocity(1000, max) gives pixels per second, capped
                    // at the platform maximum.
                    if (velocityTracker != null && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        velocityX = velocityTracker.getXVelocity();
                    }
                    touchItem.settle(velocityX, minFlingVelocity);
                    // The row becomes the remembered open row only if settle opened it.
                    openItem = touchItem.isOpen() ? touchItem : null;
                    reset();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void trackVelocity(MotionEvent e) {
            // A tracker is obtained at the first event of a gesture and recycled in reset, so each
            // gesture measures its own speed.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        private void reset() {
            dragging = false;
            consumeGesture = false;
            touchItem = null;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
