/*
 * Shows a list of image URLs in a RecyclerView as square cells a quarter of the screen wide,
 * loading each one through ImageLoader. onBindViewHolder fills a cell from mDatas, tags the image
 * with its position and sets the adapter itself as the image's click listener. onClick then reads
 * the position back from the tag and reports the tapped image and its position to the optional
 * item listener.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.List;

public class UserPhotoAdapter  extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    private List<String> mDatas;


    public UserPhotoAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws from the new list when the adapter
     * is next notified or its cells are rebound.
     */
    public void setmDatas(List<String> datas) {
        this.mDatas = datas;
    }

    public void setmOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_show_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData((ViewHolder) holder, position);
    }

    private void setViewData(ViewHolder viewHolder, int position) {
        String bean = getItemBean(position);
        // A null or empty URL returns before loading, so the recycled cell keeps whatever it
        // showed before.
        if (viewHolder == null || TextUtils.isEmpty(bean)) {
            return;
        }

        ImageLoader.load(mContext, viewHolder.image, bean, ImageLoader.defConfig, null);

        if (position == 7) {
            viewHolder.moreImg.setVisibility(View.GONE);
        } else {
            viewHolder.moreImg.setVisibility(View.GONE);
        }

        // The position is stored under R.id.position_id so that one listener instance can serve
        // every cell.
        viewHolder.image.setTag(R.id.position_id, position);
        viewHolder.image.setOnClickListener(this);
    }


    private String getItemBean(int position) {
        // Returns null for a null or empty list; otherwise position must lie within the list's
        // size.
        if (mDatas != null && !mDatas.isEmpty()) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero items.
        if (mDatas != null && !mDatas.isEmpty()) {
            return mDatas.size();
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        Object obj = view.getTag(R.id.position_id);
        int position = 0;
        // A missing or non-Integer tag leaves the position at 0.
        if (obj instanceof Integer) {
            position = (int) obj;
        }
        // Only clicks on the image view are forwarded, and only when a listener has been set.
        if (view.getId() == R.id.item_show_image && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView moreImg;
        RelativeLayout rootView;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_show_image);
            moreImg = (TextView) view.findViewById(R.id.item_show_image_more);
            rootView = (RelativeLayout) view.findViewById(R.id.item_show_image_rootview);
            // The cast needs rootView to be the item's root view, whose layout params come from
            // the RecyclerView. On a 1080 px wide screen each cell becomes 270 × 270 px.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            params.width = UIUtils.getScreenWidth() / 4;
            params.height = UIUtils.getScreenWidth() / 4;
            rootView.setLayoutParams(params);
        }
    }

}
