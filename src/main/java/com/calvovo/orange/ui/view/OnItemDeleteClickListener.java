/*
 * Receives the tapped delete view and the image URL bound to it.
 */
package com.calvovo.orange.ui.view;

import android.view.View;

public interface OnItemDeleteClickListener {
    void onItemDeleteClick(View view, String url);
}
