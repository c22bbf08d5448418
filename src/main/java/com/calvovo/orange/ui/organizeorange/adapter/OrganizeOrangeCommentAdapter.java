/*
 * Binds comment rows (OrangeCircleBeans.Rows) to item_organize_orange_comment views. Each row
 * shows the text from the row's content bean, the publisher name, the date, and an avatar loaded
 * from a path built from the publisher code. Rows arrive through setmDatas, and taps go to the
 * listener set by setOnItemClickListener. onBindViewHolder fetches the row with getItem, and
 * setViewData fills the holder.
 */
package com.calvovo.orange.ui.organizeorange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OrganizeOrangeCommentAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Keeps the caller's list reference; null and empty both mean no rows.
     */
    private List<OrangeCircleBeans.Rows> mDatas;

    private OnItemClickListener<OrangeCircleBeans.Rows> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<OrangeCircleBeans.Rows> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must refresh it
     * afterward.
     */
    public void setmDatas(List<OrangeCircleBeans.Rows> mDatas) {
        this.mDatas = mDatas;
    }

    public OrganizeOrangeCommentAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_organize_orange_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this class's ViewHolder.
        setViewData((ViewHolder) holder, position);
    }

    private void setViewData(final ViewHolder holder, int position) {
        final OrangeCircleBeans.Rows bean = getItem(position);
        // A missing row leaves the holder showing whatever it displayed before.
        if (holder == null || bean == null) {
            return;
        }
        // When the content bean is null, the text view is cleared so no recycled value remains.
        OrangeCircleContentBean contentBean = bean.getContentBean();
        if (contentBean != null) {
            holder.contentTv.setText(contentBean.getContent());

            List<ImageInfoBean> imageUrls = contentBean.getImageUrls();
            List<String> pics = new ArrayList<>();
            if (imageUrls != null) {
                for (ImageInfoBean imageInfoBean : imageUrls) {
                    pics.add(imageInfoBean.upUrl);
                }
            }
        } else {
            holder.contentTv.setText(null);
        }

        holder.uNameTv.setText(bean.getMoPublisherName());
        holder.dateTv.setText(bean.getMoDatetime());

        // The avatar URL comes from Utils.getHeadPaht applied to the publisher code, and it is
        // loaded with the header image settings.
        ImageLoader.load(mContext, holder.uHeaderIv, Utils.getHeadPaht(bean.getMoPublisherCode()), ImageLoader.headerConfig, null);

        // Reattached on every bind so a reused row reports its current bean. The callback field is
        // read at tap time.
        holder.itemView.setOnClickListener(v ->
        {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mDatas == null || mDatas.isEmpty()) ? 0 : mDatas.size();
    }

    /**
     * Looks up the avatar, name, content and date views when the holder is created.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView uHeaderIv;
        TextView uNameTv;
        TextView contentTv;
        TextView dateTv;
        TextView thumbNum;
        RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            uHeaderIv = itemView.findViewById(R.id.item_organize_orange_comment_uheader);
            uNameTv = itemView.findViewById(R.id.item_organize_orange_comment_uname);
            contentTv = itemView.findViewById(R.id.item_organize_orange_comment_content);
            dateTv = itemView.findViewById(R.id.item_organize_orange_comment_date);
        }
    }

    /**
     * Returns null for a null or empty list; otherwise List.get throws for a position outside the
     * list.
     */
    public OrangeCircleBeans.Rows getItem(int position) {
        return (mDatas == null || mDatas.isEmpty()) ? null : mDatas.get(position);
    }
}
