/*
 * Lists cinemas with name and address from each CinemaBean, building rows through the base
 * adapter's setViewData and bindViewHolder hooks and passing the tapped row's cinema to the click
 * listener.
 */
package com.calvovo.orange.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.film.model.CinemaBean;

public class SelectCinemaAdapter extends BaseAdapter {

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cinemaName;
        TextView cinemaAddress;

        public ViewHolder(View itemView) {
            super(itemView);

            cinemaName = itemView.findViewById(R.id.item_select_cinema_name);
            cinemaAddress = itemView.findViewById(R.id.item_select_cinema_address);
        }
    }

    public SelectCinemaAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener) {
        // Null items leave the row as it was; a non-null item must be a CinemaBean or the cast
        // fails.
        Object obj = getItem(position);
        if (obj == null) {
            return;
        }

        setChildViewData((ViewHolder) holder, (CinemaBean) obj, position, listener);

    }

    private void setChildViewData(ViewHolder holder, CinemaBean data, int position, OnItemClickListener listener) {

        holder.cinemaName.setText(data.getCinemaName());
        holder.cinemaAddress.setText(data.getCinemaAddr());

        // The listener is captured at bind time; with a null listener, taps do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClickListener(data);
        });
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }
}
