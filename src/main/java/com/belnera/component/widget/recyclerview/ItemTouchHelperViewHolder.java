/*
 * Lets a ViewHolder react when a drag or swipe starts and when it ends.
 */
package com.belnera.component.widget.recyclerview;

/**
 * ViewHolder 实现它，在被拖动或滑动时和放开后得到通知
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
