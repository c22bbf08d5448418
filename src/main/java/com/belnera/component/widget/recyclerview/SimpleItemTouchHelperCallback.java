/*
 * Turns ItemTouchHelper gestures into calls on the ItemTouchHelperAdapter given at construction: a
 * drag becomes onItemMove and a swipe becomes onItemDismiss. The allowed movements depend on the
 * layout manager. A grid can be dragged in four directions but not swiped, while any other layout
 * is dragged vertically and swiped sideways. During a swipe the row fades in step with how far it
 * has moved. Holders that implement ItemTouchHelperViewHolder are told when they become active and
 * when the gesture ends, and full opacity is restored at the end.
 */
package com.belnera.component.widget.recyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Any layout manager that is not a GridLayoutManager, including a linear one, takes this
        // branch.
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {

            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {

            //从左到右，从上到下的流式排列的Grid
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Zero swipe flags turn swiping off for grids even though isItemViewSwipeEnabled
            // returns true.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap places, and returning false tells the helper
        // that no move happened.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter gets both adapter positions and does the actual reordering; returning true
        // lets the helper treat the drag as applied.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * 重写拖拽可用
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * 重写滑动可用
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                     RecyclerView.ViewHolder viewHolder, float dX, float dY,
                     int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // Alpha falls linearly with swipe distance: on a 1000 px wide row, dX of -250 gives 1
            // - 250/1000 = 0.75, and a full-width swipe reaches 0.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);

        } else {

            // Drag and idle states keep the default translation-based drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Holders that do not implement the interface still get the default selection handling
            // from super.
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                final ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the opacity lowered in onChildDraw, so a row that was partly swiped and then
        // released does not stay faded.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {

            final ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

}
