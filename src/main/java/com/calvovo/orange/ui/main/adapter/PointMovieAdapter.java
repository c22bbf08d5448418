/*
 * Lists point-movie requests as rows of FilmBean. setViewData fills in the poster, film name,
 * session time and cinema, then sets the status text and the action button label from flagStatus.
 * The button's listener reads the same flagStatus at tap time and either relaunches the request in
 * PointMovieJoinActivity or sends a cancel request. A successful cancel rewrites the bean's status
 * and redraws the list, so the row switches to its relaunch form.
 */
package com.calvovo.orange.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.film.activity.PointMovieJoinActivity;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;

import java.util.HashMap;
import java.util.Map;

public class PointMovieAdapter extends BaseAdapter {
    public PointMovieAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener mItemClickListener) {

        // Items must be FilmBean, or this cast throws ClassCastException.
        FilmBean info = (FilmBean) getItem(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        PicJsonListBean picJsonListBean = info.getPicJsonListBean();
        // Only the first image is shown; a bean with an empty image list throws
        // IndexOutOfBoundsException here.
        ImageLoader.load(mContext, viewHolder.filmImg, picJsonListBean.getImageList().get(0).upUrl, ImageLoader.defVideoConfig, null);
        viewHolder.filmName.setText(info.getFilmName());
        // Session time is a string of epoch milliseconds; a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        viewHolder.filmShowDate.setText(DateUtils.formatByMilliseconds2Str(Long.valueOf(info.getFilmSessionTime()),"yyyy-MM-dd HH:mm"));
        viewHolder.filmAddress.setText(info.getCinema());
        // Each bind replaces the previous listener, so a recycled row acts on its current bean,
        // and flagStatus is read at tap time rather than at bind time.
        viewHolder.cancleBtn.setOnClickListener(view -> {

            // "-1", "4" and "10" relaunch; "2" and "3" cancel; other statuses do nothing.
            switch (info.flagStatus) {
                case "-1":
                case "4":
                case "10":
                    // Relaunch uses the film pkId, while cancel sends the bean's own pkId. The
                    // adapter context must be an Activity here and an AppCompatActivity for the
                    // cancel request.
                    PointMovieJoinActivity.newInstance((Activity) mContext, info.getFilmPkId());
                    break;
                case "2":
                case "3":
                    cancleAndrRest(info);
                    break;
            }
        });


        // Each case sets a status word on the status view and a label on the button. An unknown
        // status leaves whatever text the recycled view last had.
        switch (info.flagStatus) {
            case "-1":
                viewHolder.filmVerStatus.setText("失效");
                viewHolder.cancleBtn.setText("重新发起");
                break;
            case "2":
                viewHolder.filmVerStatus.setText("审核中");
                viewHolder.cancleBtn.setText("取消");
                break;
            case "3":
                viewHolder.filmVerStatus.setText("通过");
                viewHolder.cancleBtn.setText("取消");
                break;
            case "4":
                viewHolder.filmVerStatus.setText("确认");
                viewHolder.cancleBtn.setText("重新发起");
                break;
            case "10":
                viewHolder.filmVerStatus.setText("驳回");
                viewHolder.cancleBtn.setText("重新发起");
                break;
        }
    }

    /**
     * Sends the cancel request by pkId. On success the item is marked invalid ("-1"), so the
     * redrawn row offers a relaunch instead of a second cancel; errors are ignored.
     */
    private void cancleAndrRest(FilmBean info) {
        Map<String, Object> map = new HashMap<>();
        map.put("pkId", info.getPkId());
        // The request is built with the adapter context cast to AppCompatActivity and run through
        // the shared HTTP manager; onNext handles the reply and onError receives the code and
        // message.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity) mContext).getCanclePoint(map, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s, String value) {
                info.flagStatus = "-1";
                // Redraws every row, not only this one, so the status switch in setViewData runs
                // again for the changed bean.
                notifyDataSetChanged();
            }

            @Override
            public void onError(String code, Throwable e, String message) {

            }
        }));
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View itemView) {
        // Returns the holder type that setViewData casts to.
        return new ViewHolder(itemView);
    }

    /**
     * Looks up the six child views once per item view, so binding does not repeat findViewById.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            filmImg = itemView.findViewById(R.id.layout_card_img);
            filmName = itemView.findViewById(R.id.item_film_name);
            filmShowDate = itemView.findViewById(R.id.item_film_show_date);
            filmAddress = itemView.findViewById(R.id.item_film_address);
            filmVerStatus = itemView.findViewById(R.id.item_film_verify_status);
            cancleBtn = itemView.findViewById(R.id.item_film_cancle_btn);
        }

        ImageView filmImg;

        TextView filmName;

        TextView filmShowDate;

        TextView filmAddress;

        TextView filmVerStatus;

        TextView cancleBtn;

    }
}
