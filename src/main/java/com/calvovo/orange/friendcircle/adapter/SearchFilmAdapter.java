/*
 * Lists FilmBean search results, one film name per row, and reports a tapped row's film to the
 * click listener that BaseAdapter supplies. Rows come from the layout id given to the constructor,
 * which must contain item_search_film_name.
 */
package com.calvovo.orange.friendcircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;

public class SearchFilmAdapter extends BaseAdapter {
    public SearchFilmAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * A null holder or item leaves the row unbound. Each bind sets a new click listener, which
     * replaces the one left from the row's previous item.
     */
    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener clickListener) {
        ViewHolder viewHolder = (ViewHolder) holder;
        FilmBean filmBean = (FilmBean) getItem(position);
        if (viewHolder == null || filmBean == null){
            return;
        }
        viewHolder.filmName.setText(filmBean.getFilmName());
        viewHolder.itemView.setOnClickListener(view -> {
            if (clickListener != null){
                clickListener.onItemClickListener(filmBean);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder{
        TextView filmName;
        public ViewHolder(View itemView) {
            super(itemView);
            filmName = (TextView) itemView.findViewById(R.id.item_search_film_name);
        }
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }
}
