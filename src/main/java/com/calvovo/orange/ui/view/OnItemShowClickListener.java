/*
 * Receives a clicked image view and a T value, here its position.
 */
package com.calvovo.orange.ui.view;

import android.view.View;

public interface OnItemShowClickListener<T> {
    void onItemShowClick(View view, T t);
}
