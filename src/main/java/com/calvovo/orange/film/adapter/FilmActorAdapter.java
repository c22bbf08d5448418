/*
 * Binds a film's actor entries into list rows: each row shows the entry's name, its desc text as
 * the second line, and a head image loaded with the header config. Tapping a row opens the entry's
 * url in WebViewActivity, and does nothing when that url is empty.
 */
package com.calvovo.orange.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.activity.WebViewActivity;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;

public class FilmActorAdapter extends BaseAdapter {

    public FilmActorAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener onItemClickListener) {
        // The cast holds because bindViewHolder always returns this file's ViewHolder.
        setChildViewData((ViewHolder) viewHolder, position, onItemClickListener);
    }

    private void setChildViewData(ViewHolder viewHolder, int position, OnItemClickListener onItemClickListener) {

        // getItem comes from BaseAdapter; a null item or holder leaves the row unchanged.
        final FilmAboutJsonBean.FilmJson filmJson = (FilmAboutJsonBean.FilmJson) getItem(position);
        if (viewHolder == null || filmJson == null) {
            return;
        }

        viewHolder.actorName.setText(filmJson.name);
        viewHolder.actorShowName.setText(filmJson.desc);
        ImageLoader.load(mContext, viewHolder.actorAvatar, filmJson.head, ImageLoader.headerConfig, null);
        // The listener is set again on every bind, replacing the previous one, so a recycled row
        // always opens the url of the entry it currently shows.
        viewHolder.itemView.setOnClickListener(view -> {
            if ( !TextUtils.isEmpty(filmJson.url) ) {
                WebViewActivity.activityLauncher(mContext, filmJson.url);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Finds the avatar and the two text views once per inflated row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView actorAvatar;
        TextView actorName;
        TextView actorShowName;

        public ViewHolder(View itemView) {
            super(itemView);
            actorAvatar = (ImageView) itemView.findViewById(R.id.item_film_actor_avatar);
            actorName = (TextView) itemView.findViewById(R.id.item_film_actor_name);
            actorShowName = (TextView) itemView.findViewById(R.id.item_film_actor_show_name);
        }
    }
}
