package com.belnera.component.widget.recyclerview;

/**
 * SimpleItemTouchHelperCallback 把拖动和滑动交给实现它的 Adapter
 */
public interface ItemTouchHelperAdapter {

    /**
     * 条目从 fromPosition 拖到 toPosition
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 条目被滑出列表
     */
    void onItemDismiss(int position);
}
