/*
 * RecyclerView adapter for a grid of picked images: one square tile per URL in mDatas, plus a
 * trailing add tile while isShowAddImg is true. getItemCount and getItemViewType agree that the
 * add tile sits at index mDatas.size(), and onBindViewHolder dispatches on that type. All taps go
 * through the single onClick, which reads view tags to recover a position or URL and forwards to
 * whichever listener is set. Drag and swipe, through ItemTouchHelperAdapter, edit mDatas in place
 * and are allowed only after setRemove(true).
 */
package com.calvovo.orange.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.widget.recyclerview.ItemTouchHelperAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.UIUtils;

import java.util.Collections;
import java.util.List;

public class ImageSelectAdapter
        extends RecyclerView.Adapter implements View.OnClickListener, ItemTouchHelperAdapter {

    private static final int TYPE_ADD_IMG = 291;
    private static final int TYPE_DISPLAY_IMG = 292;

    private boolean isShowAddImg = true;
    private boolean isRemove = false;

    /**
     * The add tile is hidden when its position equals this count: with 9 images the add tile at
     * index 9 is GONE, though it still takes an item slot.
     */
    private int maxPhotoSize = 9;//最多九张

    /**
     * The list from the constructor or setmDatas is used directly, so moves and removals change
     * the caller's list.
     */
    private List<String> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnItemShowClickListener<Integer> mOnItemShowClickListener;
    private OnItemDeleteClickListener mOnItemDeleteClickListener;

    public ImageSelectAdapter(Context context, List<String> datas) {

        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public List<String> getmDatas() {
        return mDatas;
    }

    public void setShowAddImg(boolean showAddImg) {
        isShowAddImg = showAddImg;
    }

    public void setmDatas(List<String> datas) {
        this.mDatas = datas;
    }

    public void setmOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setmOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.mOnItemDeleteClickListener = onItemDeleteClickListener;
    }

    public void setmOnItemShowClickListener(OnItemShowClickListener<Integer> onItemShowClickListener) {
        this.mOnItemShowClickListener = onItemShowClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Empty-list example: getItemSize() is 0, so position 0 becomes the add tile and
        // getItemCount returns 1.
        if (position == getItemSize() && isShowAddImg) {
            return TYPE_ADD_IMG;
        }

        return TYPE_DISPLAY_IMG;
    }

    private int getItemSize() {
        if (mDatas == null || mDatas.isEmpty()) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_DISPLAY_IMG:
                View localView = mInflater.inflate(R.layout.item_show_img, parent, false);
                return new ViewHolder(localView);
            case TYPE_ADD_IMG:
                View addView = mInflater.inflate(R.layout.item_add_image, parent, false);
                return new ViewHolderForAdd(addView);
            default:
            				break;

        }

        // Reached only for view types other than the two that getItemViewType produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_DISPLAY_IMG:
                setViewData((ViewHolder) holder, position);
                break;
            case TYPE_ADD_IMG:
                setViewDataForAdd((ViewHolderForAdd) holder, position);
                break;
            default:
                break;
        }
    }

    private void setViewDataForAdd(ViewHolderForAdd holder, int position) {
        // The resource bitmap is decoded again on every bind.
        holder.image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_image_select));

        if (position == maxPhotoSize) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
        }

        // The add tile tags an Integer position while display tiles tag their ViewHolder; onClick
        // accepts both forms.
        holder.image.setTag(R.id.position_id, position);
        holder.image.setOnClickListener(this);
    }

    private void setViewData(ViewHolder holder, int position) {
        // The delete badge follows the same flag as the add tile, so it shows only while images
        // can still be added.
        if (isShowAddImg) {
            holder.deleteImg.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImg.setVisibility(View.GONE);
        }

        // Tagging the holder instead of the bound index lets onClick read getAdapterPosition() at
        // tap time, so positions stay right after drag moves without a rebind.
        holder.image.setTag(R.id.position_id, holder);
        holder.image.setOnClickListener(this);
        String url = getItemBean(position);

        // A null URL is handed to Glide as an empty string.
        Glide.with(mContext).load(url == null ? "" : url).into(holder.image);

        // The delete listener receives this URL, not an index.
        holder.deleteImg.setTag(R.id.bean_id, url);
        holder.deleteImg.setOnClickListener(this);
    }

    private String getItemBean(int position) {
        if (mDatas == null || mDatas.isEmpty()) {
            return null;
        }

        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        if (isShowAddImg) {
            if (mDatas == null || mDatas.isEmpty()) {
                return 1;
            }

            return mDatas.size() + 1;
        }

        if (mDatas == null || mDatas.isEmpty()) {
            return 0;
        }

        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        Object positionObj = v.getTag(R.id.position_id);
        // Stays 0 when no position tag exists, as on delete badges, which carry only bean_id.
        int position = 0;
        if (positionObj instanceof Integer) {
            position = (int) positionObj;
        } else if (positionObj instanceof RecyclerView.ViewHolder) {
            position = ((RecyclerView.ViewHolder) positionObj).getAdapterPosition();
        }

        Object beanObj = v.getTag(R.id.bean_id);
        String bean = null;

        if (beanObj instanceof String) {
            bean = (String) beanObj;
        }

        switch (v.getId()) {
            case R.id.item_add_image_iv:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
                break;
            case R.id.item_show_image:
                if (mOnItemShowClickListener != null) {
                    mOnItemShowClickListener.onItemShowClick(v, position);
                }

                break;
            case R.id.item_show_img_delete:
                if (mOnItemDeleteClickListener != null) {
                    mOnItemDeleteClickListener.onItemDeleteClick(v, bean);
                }

                break;
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Refuses to move the add tile (index mDatas.size()) and any item while editing is off,
        // returning false.
        if (fromPosition == mDatas.size() || !isRemove) {
            return false;
        }

        // Example: swapping 0 and 2 in [a, b, c] gives [c, b, a]; notifyItemMoved keeps the
        // displayed order in step with the list.
        Collections.swap(mDatas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Same guard as onItemMove, so the add tile can never be dismissed.
        if (position == mDatas.size() || !isRemove) {
            return;
        }
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootView;
        ImageView image;
        ImageView deleteImg;

        ViewHolder(View localView) {
            super(localView);
            image = (ImageView) localView.findViewById(R.id.item_show_image);
            deleteImg = (ImageView) localView.findViewById(R.id.item_show_img_delete);
            rootView = (RelativeLayout) localView.findViewById(R.id.item_show_image_rootview);
            RecyclerView.LayoutParams rootLayout = (RecyclerView.LayoutParams) rootView.getLayoutParams();

            // Square side = (screen width − 30dp) / 3; for example, on a 1080px-wide screen where
            // 30dp is 90px, each tile is 330px.
            rootLayout.width = (UIUtils.getScreenWidth() - DensityUtil.dp2px(30)) / 3;
            //获取imageview的宽
            rootLayout.height = (UIUtils.getScreenWidth() - DensityUtil.dp2px(30)) / 3;
            //宽高设为一样
            rootView.setLayoutParams(rootLayout);
        }
    }

    public class ViewHolderForAdd extends RecyclerView.ViewHolder {

        RelativeLayout rootView;
        ImageView image;

        /**
         * Sized exactly like ViewHolder so the add tile matches the image tiles.
         */
        ViewHolderForAdd(View localView) {
            super(localView);
            image = (ImageView) localView.findViewById(R.id.item_add_image_iv);
            rootView = (RelativeLayout) localView.findViewById(R.id.item_add_image_root_view);
            RecyclerView.LayoutParams rootLayout = (RecyclerView.LayoutParams) rootView.getLayoutParams();

            rootLayout.width = (UIUtils.getScreenWidth() - DensityUtil.dp2px(30)) / 3;
            //获取imageview的宽
            rootLayout.height = (UIUtils.getScreenWidth() - DensityUtil.dp2px(30)) / 3;
            //宽高设为一样
            rootView.setLayoutParams(rootLayout);
        }
    }
}
