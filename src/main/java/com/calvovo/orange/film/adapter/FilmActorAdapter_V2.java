/*
 * Binds participant entries into the same actor row layout as FilmActorAdapter, but reads them
 * from FilmParticipantBean.ParticipantInfo. getScName fills the name view and getActName the
 * second line. getAvatar is loaded as the head image with the header config.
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
import com.calvovo.orange.ui.organizeorange.model.FilmParticipantBean;

public class FilmActorAdapter_V2 extends BaseAdapter {

    public FilmActorAdapter_V2(Context context, int resId) {
        super(context, resId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener onItemClickListener) {
        // The cast holds because bindViewHolder always returns this file's ViewHolder.
        setChildViewData((ViewHolder) viewHolder, position, onItemClickListener);
    }

    private void setChildViewData(ViewHolder viewHolder, int position, OnItemClickListener onItemClickListener) {

        // getItem comes from BaseAdapter; a null item or holder leaves the row unchanged.
        final FilmParticipantBean.ParticipantInfo participantInfo = (FilmParticipantBean.ParticipantInfo) getItem(position);
        if (viewHolder == null || participantInfo == null) {
            return;
        }

        viewHolder.actorName.setText(participantInfo.getScName());
        viewHolder.actorShowName.setText(participantInfo.getActName());
        ImageLoader.load(mContext, viewHolder.actorAvatar, participantInfo.getAvatar(), ImageLoader.headerConfig, null);
        // Set again on every bind so a recycled row acts on its current entry; when getAvatar is
        // empty the tap does nothing.
        viewHolder.itemView.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(participantInfo.getAvatar())) {
                WebViewActivity.activityLauncher(mContext, participantInfo.getAvatar());
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View convertView) {
        // Each inflated row gets this holder, which setViewData then casts to.
        return new ViewHolder(convertView);
    }

    /**
     * Looks up the avatar and two text views once per row, by the same ids FilmActorAdapter uses.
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
