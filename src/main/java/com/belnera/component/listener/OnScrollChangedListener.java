/*
 * Callback that reports a scroll as the old and new x and y positions.
 */
package com.belnera.component.listener;

public interface OnScrollChangedListener {

    void onScroll(int oldx, int oldy, int x, int y);
}
