/*
 * Shows a row of filter previews, one per FilterBean, and tracks which one is picked. Each bind
 * decodes the same source image, runs it through VideoUtils.getGPUImageResult with the bean's
 * filterType, and shows the result with the filter's name. The bean's isSelect flag chooses
 * between a border drawable and a transparent background. A click passes the position to the
 * listener, then moves isSelect from the bean at mSelectedPos to the clicked bean and refreshes
 * both rows.
 */
package com.calvovo.orange.videoedit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronor.videoedit_lib.utils.VideoUtils;
import com.belnera.component.widget.image.RoundImageView;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.FilterBean;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.List;

public class VideoFilterSelectAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Position of the bean last marked selected by a click. It starts at 0 and setDatas resets it
     * to 0, whatever bean's isSelect is actually true in the data.
     */
    private int mSelectedPos = 0;
    private List<FilterBean> mDatas;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public VideoFilterSelectAdapter(Context mContext, List<FilterBean> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_filter_select, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData((ViewHolder) holder,position);
    }

    private void setViewData(ViewHolder viewHolder, final int position) {
        FilterBean bean = getItemBean(position);
        if (viewHolder == null || bean==null) return ;
        // The background comes only from the bean's flag, not from mSelectedPos, so a row shows a
        // border only after a click set isSelect or if the data arrived with it set.
        if(bean.isSelect)
            viewHolder.rootView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_filter_border));
        else
            viewHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        // The preview is rebuilt from the resource on every bind, so each time a row is bound a
        // fresh bitmap is decoded and filtered.
        final Bitmap srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_filter_image);
        final Bitmap bitmap = VideoUtils.getGPUImageResult(mContext, srcBitmap, bean.filterType);
        final BitmapDrawable bitmapDrawable=new BitmapDrawable(mContext.getResources(),bitmap);
        viewHolder.imageView.setBackground(bitmapDrawable);
        viewHolder.filterName.setText(VideoUtils.FilterType2Name(bean.filterType));
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection only moves when a listener is set; without one, clicks change nothing.
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.onItemClick(v, position);
                    // Example: with 2 selected, tapping 5 clears bean 2, refreshes row 2, sets
                    // bean 5 and refreshes row 5; tapping 5 again only calls the listener.
                    if (mSelectedPos != position) {
                        final FilterBean previousItem = getItemBean(mSelectedPos);
                        if(previousItem!=null)
                            previousItem.isSelect =false;
                        notifyItemChanged(mSelectedPos);//刷新上一次选中的item

                        mSelectedPos = position;
                        FilterBean currItem = getItemBean(mSelectedPos);
                        if(currItem!=null)
                            currItem.isSelect = true;
                        notifyItemChanged(mSelectedPos);//刷新这一次选中的item
                    }

                }
            }
        });
    }

    private FilterBean getItemBean(int position) {
        // Returns null only for a null or empty list; otherwise the position goes straight to
        // List.get.
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView imageView;
        TextView filterName;
        RelativeLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.item_filter_select_rootview);
            imageView = (RoundImageView) itemView.findViewById(R.id.item_filter_select_img);
            filterName = (TextView) itemView.findViewById(R.id.item_filter_select_name);
        }
    }

    /**
     * No notify call is made here, so the caller has to refresh the list. mSelectedPos goes back
     * to 0, as it is for a newly constructed adapter.
     */
    public void setDatas(List<FilterBean> datas) {
        this.mDatas = datas;
        mSelectedPos = 0;
    }
}
