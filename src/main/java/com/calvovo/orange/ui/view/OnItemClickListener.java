/*
 * Callback receiving a clicked view plus an item of type T.
 */
package com.calvovo.orange.ui.view;

import android.view.View;

public interface OnItemClickListener<T>
{
  void onItemClick(View view, T t);
}
