/*
 * Callback for a row click in a RecyclerView list; it receives the adapter, the clicked view and a
 * value of type T.
 */
package com.mivono.view.seletaddress;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row click of the address picker lists.
 */
public interface OnItemClickListener<T> {
    void onClickListener(RecyclerView.Adapter adapter, View v, T position);
}
