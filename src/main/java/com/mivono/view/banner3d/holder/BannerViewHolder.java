/*
 * The pager calls createView, adds the view, then calls onBind with the list index.
 */
package com.mivono.view.banner3d.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page; each page gets its own holder.
 */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
