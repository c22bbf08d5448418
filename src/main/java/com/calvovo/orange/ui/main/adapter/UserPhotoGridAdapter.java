/*
 * Shows a list of image URLs in a grid view through a BaseAdapter, loading each image with Glide
 * into a square cell a little under a quarter of the screen wide. getView builds each cell, and
 * setViewData loads the image, toggles a "more" label and tags the image with its position.
 * onClick reads that tag back to report the tapped image and its position to the optional
 * listener.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.List;

public class UserPhotoGridAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    private List<String> mDatas;


    public UserPhotoGridAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setmDatas(List<String> datas) {
        this.mDatas = datas;
        // Notifies the grid right away, so it redraws from the new list.
        notifyDataSetChanged();
    }

    public void setmOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    private void setViewData(ViewHolder viewHolder, int position) {
        String bean = getItemBean(position);
        // A null or empty URL returns before loading, and the freshly inflated cell stays empty.
        if (viewHolder == null || TextUtils.isEmpty(bean)) {
            return;
        }

        Glide.with(mContext).load(bean).into(viewHolder.image);

        // Only index 7, the eighth cell, shows the "more" label; every other cell hides it.
        if(position == 7){
            viewHolder.moreImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.moreImg.setVisibility(View.GONE);
        }

        // The position is stored under R.id.position_id so that onClick can recover it from the
        // image view.
        viewHolder.image.setTag(R.id.position_id, position);
        viewHolder.image.setOnClickListener(this);
    }


    private String getItemBean(int position) {
        if (mDatas != null && !mDatas.isEmpty()) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        Object obj = view.getTag(R.id.position_id);
        int position = 0;
        // A missing or non-Integer tag leaves the position at 0.
        if (obj instanceof Integer) {
            position = (int) obj;
        }
        if (view.getId() == R.id.item_show_image && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report a count of zero.
        if (mDatas != null && !mDatas.isEmpty()) {
            return mDatas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Follows the same rule as getItemBean: null for a null or empty list, otherwise the index
        // must be within range.
        if (mDatas != null && !mDatas.isEmpty()) {
            return mDatas.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh cell and holder rather than reusing the passed view, so no
        // image or label state carries over from another position.
        view = mInflater.inflate(R.layout.item_show_img, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        setViewData(holder, i);
        return view;
    }

    public class ViewHolder {
        ImageView image;
        TextView moreImg;
        RelativeLayout rootView;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.item_show_image);
            moreImg = (TextView) view.findViewById(R.id.item_show_image_more);
            rootView = (RelativeLayout) view.findViewById(R.id.item_show_image_rootview);
            // The params are read as plain ViewGroup.LayoutParams, so any parent's type works.
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // Each side is a quarter of the screen width minus 10 px; on a 1080 px screen that
            // gives 270 − 10 = 260 px.
            params.width = UIUtils.getScreenWidth() / 4 - 10;
            params.height = UIUtils.getScreenWidth() / 4 - 10;
            rootView.setLayoutParams(params);
        }
    }

}
