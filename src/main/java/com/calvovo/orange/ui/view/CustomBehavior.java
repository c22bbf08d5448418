/*
 * CoordinatorLayout behavior that passes nested scroll events unchanged to the base Behavior.
 */
package com.calvovo.orange.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class CustomBehavior extends CoordinatorLayout.Behavior {
    /**
     * The (Context, AttributeSet) constructor lets CoordinatorLayout create this behavior when it
     * is named in layout XML.
     */
    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed, type);

    }
}
