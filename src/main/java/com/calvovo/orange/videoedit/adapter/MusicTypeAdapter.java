/*
 * Shows music category names as square grid cells and reports each tap to the listener as a
 * position. It keeps the caller's list as its data and only reads from it.
 */
package com.calvovo.orange.videoedit.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.orange.R;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * 音乐类型
 */

public class MusicTypeAdapter extends RecyclerView.Adapter {
    /**
     * This is the list passed to setDatas, held by reference. Later changes the caller makes to
     * that list appear after a notify.
     */
    private List<String> mDatas;
    private Context mContext;
    private OnRecyclerViewItemClickListener onItemClickListener;
    private LayoutInflater mInflater;

    public MusicTypeAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * No change notification is sent, so the grid shows the new list only after the caller
     * notifies.
     */
    public void setDatas(List<String> data) {
        this.mDatas = data;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns null for a null or empty list. Otherwise the position must be in range.
     */
    public String getItem(int position) {
        return (mDatas != null && !mDatas.isEmpty()) ? mDatas.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_music_type_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        setViewData((ViewHolder) holder, position);
    }

    private void setViewData(final ViewHolder holder, final int position) {
        final String info = mDatas.get(position);
        // A null or empty name returns early. A recycled cell then keeps the text and click
        // listener from its previous bind.
        if (holder == null || TextUtils.isEmpty(info)) {
            return;
        }

        holder.musicType.setText(info);
        holder.musicType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position reported is the one captured at bind time.
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ((mDatas != null && !mDatas.isEmpty()) ? mDatas.size() : 0);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView musicType;

        public ViewHolder(View itemView) {
            super(itemView);
            musicType = (TextView) itemView.findViewById(R.id.item_music_type_select_name);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) musicType.getLayoutParams();
            // Cells are square, a quarter of the screen width minus 10 px. On a 1080 px wide
            // screen that is 270 - 10 = 260 px.
            params.width = UIUtils.getScreenWidth() / 4 - 10;
            params.height = UIUtils.getScreenWidth() / 4 - 10;
            musicType.setLayoutParams(params);
        }
    }
}
