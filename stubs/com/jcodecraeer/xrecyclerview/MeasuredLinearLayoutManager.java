// Stand-in for XRecyclerView's MeasuredLinearLayoutManager: a grid of the given column count whose scrolling can be switched off.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class MeasuredLinearLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public MeasuredLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
