/*
 * Holds a root view and activity, caching child views by id so later lookups of a found id skip
 * findViewById.
 */
package com.mivono.base;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder {
    private SparseArray<View> mViews;
    public View rootView;
    public Activity mActivity;

    public BaseViewHolder(View view, Activity activity) {
        rootView = view;
        mActivity = activity;
        mViews = new SparseArray<>();
    }

    /**
     * Missing ids cache null, so they are searched again on each call.
     */
    protected <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
