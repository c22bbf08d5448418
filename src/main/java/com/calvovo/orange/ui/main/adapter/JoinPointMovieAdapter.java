/*
 * Binds FilmBean items into list rows showing film image, name, show time, cinema and a
 * status-dependent button, relying on BaseAdapter for item storage and holder creation.
 * BaseAdapter obtains a holder through bindViewHolder, then calls setViewData per position, which
 * reads the item with getItem and casts the holder back to the private ViewHolder.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;

public class JoinPointMovieAdapter extends BaseAdapter {

    /**
     * listsize is handed straight to BaseAdapter, which defines its meaning.
     */
    public JoinPointMovieAdapter(Context mContext, int listsize) {
        super(mContext, listsize);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener onItemClickListener) {
        // Both casts assume every item is a FilmBean and every holder came from bindViewHolder;
        // any other type throws ClassCastException.
        FilmBean filmBean = (FilmBean)getItem(position);
        ViewHolder holder = (ViewHolder)viewHolder;

        PicJsonListBean picJsonListBean = filmBean.getPicJsonListBean();
        // Only the first image of the film's picture list is shown; an empty image list makes
        // get(0) throw IndexOutOfBoundsException.
        ImageLoader.load(mContext,holder.filmImg, picJsonListBean.getImageList().get(0).upUrl, ImageLoader.defVideoConfig, null);
        holder.filmName.setText(filmBean.getFilmName());
        // The show date is treated as epoch milliseconds and formatted with pattern yyyy-MM-dd
        // HH:mm, so seconds are dropped.
        holder.filmShowDate.setText(DateUtils.formatByMilliseconds2Str(filmBean.getFilmShowDate(),"yyyy-MM-dd HH:mm"));
        holder.filmAddress.setText(filmBean.getCinema());
        // Each bind installs a new listener capturing this bind's filmBean, so a recycled row acts
        // on the item it was last bound to.
        holder.cancleBtn.setOnClickListener(view -> cancleAndrRest(filmBean));

        // ACTIVE and WAITING_FOR_PAYMENT each set the cancel button label; any other status leaves
        // whatever text the recycled view already holds.
        switch (filmBean.flagStatus){
            case "ACTIVE":
                holder.cancleBtn.setText("取消");
                break;
            case "WAITING_FOR_PAYMENT": /*失效*/
                holder.cancleBtn.setText("失效");
                break;
        }
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }


    private void cancleAndrRest(FilmBean bean){

    }

    /**
     * Holds the row's views, looked up once per inflated view so that setViewData does not repeat
     * findViewById on every bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView filmImg;             //电影图片
        TextView filmName;             //电影名称
        TextView filmShowDate;         //放映时间
        TextView filmAddress;          //影院地址
        TextView filmVerStatus;        //验证状态
        TextView cancleBtn;            //撤销、失效
        public ViewHolder(View itemView) {
            super(itemView);
            filmImg = itemView.findViewById(R.id.layout_card_img);
            filmName = itemView.findViewById(R.id.item_film_name);
            filmShowDate = itemView.findViewById(R.id.item_film_show_date);
            filmAddress = itemView.findViewById(R.id.item_film_address);
            filmVerStatus = itemView.findViewById(R.id.item_film_verify_status);
            cancleBtn = itemView.findViewById(R.id.item_film_cancle_btn);
        }
    }

}
