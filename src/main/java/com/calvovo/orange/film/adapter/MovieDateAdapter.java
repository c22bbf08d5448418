/*
 * Lists date strings, showing the selected one in orange and the rest in black. Tapping a row
 * makes it the selection, rebinds every row so only one stays highlighted, and then reports the
 * position to the item listener if one is set.
 */
package com.calvovo.orange.film.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;

public class MovieDateAdapter extends BaseAdapter {

    public MovieDateAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * Starts at 0, so the first date is highlighted before any tap.
     */
    int selectedPosition = 0;

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener) {
        String text = (String) getItem(position);

        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tvDate.setText(text);

        if (position == selectedPosition) {
            viewHolder.tvDate.setTextColor(Color.parseColor("#FAA550"));

        } else {
            viewHolder.tvDate.setTextColor(Color.parseColor("#000000"));

        }
        viewHolder.itemView.setOnClickListener(v -> {
            // The position captured at bind time becomes the selection.
            selectedPosition = position;
            notifyDataSetChanged();

            if (listener != null) {
                listener.onItemClickListener(position);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Changes the highlight from code without calling the item listener.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);

        }
    }
}
