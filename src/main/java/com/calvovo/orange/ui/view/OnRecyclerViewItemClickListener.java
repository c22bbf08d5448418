/*
 * Receives a clicked view and its int position, such as the add tile.
 */
package com.calvovo.orange.ui.view;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    void onItemClick(View view, int position);
}
