/*
 * Shows music names as square grid cells in which at most one cell is marked. The marked cell
 * shows the label "编辑" instead of its name. lastPosition holds the marked index, or -1 when none
 * is marked. setDatas rebuilds the beans from plain strings and marks the one at lastPosition. A
 * tap moves the mark to the tapped cell, rebinds the whole list, and then reports the tapped
 * position to the listener.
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
import com.calvovo.orange.domain.MusicInfoBean;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter {
    private List<MusicInfoBean> mDatas = new ArrayList<MusicInfoBean>();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener onItemClickListener;

    /**
     * This index is read by setDatas to place the initial mark, and it is the starting point for
     * the next tap.
     */
    private int lastPosition = -1;

    public MusicAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Old beans are dropped and new ones are built, never merged. A null list keeps the current
     * data. No change notification is sent here, so the grid redraws only when the caller notifies
     * it.
     */
    public void setDatas(List<String> datas) {
        if (datas != null) {
            if (mDatas != null && !mDatas.isEmpty()) {
                mDatas.clear();
            }
            for (int i = 0; i < datas.size(); i++) {
                MusicInfoBean info = new MusicInfoBean();
                info.musicName = datas.get(i);
                if (i == lastPosition) {
                    info.musicEdit = "编辑";
                }
                this.mDatas.add(info);
            }
        }
    }


    /**
     * The new value changes marks only at the next setDatas call, or as the cell that the next tap
     * clears. It does not redraw anything by itself.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns null for an empty list. Otherwise the position must be in range, or List.get throws.
     */
    public MusicInfoBean getItem(int position) {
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
        final MusicInfoBean info = mDatas.get(position);
        if (holder == null || info == null) {
            return;
        }

        // A marked bean has a non-empty musicEdit, and that label replaces the music name.
        if (TextUtils.isEmpty(info.musicEdit)) {
            holder.musicName.setText(info.musicName);
        } else {
            holder.musicName.setText(info.musicEdit);
        }

        holder.musicName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping item 0 clears the previously selected item's mark, marks item 0 and
                // makes it the selection.
                if (position == 0) {//第一次点击
                    // Item 0 is the only cell not cleared when lastPosition is 0, because it is
                    // re-marked just below. At -1 there is nothing to clear.
                    if (lastPosition > 0) {
                        mDatas.get(lastPosition).musicEdit = "";
                    }
                    mDatas.get(position).musicEdit = "编辑";
                    lastPosition = position;
                } else if (position != lastPosition) {
                    // With no previous mark, lastPosition is first set to the tapped index so the
                    // clear on the next line uses a valid index. For example, with lastPosition 3,
                    // tapping 5 clears item 3, marks item 5 and stores 5. Tapping the cell that is
                    // already marked changes no data, but the list still refreshes and the
                    // listener is still called.
                    if (lastPosition == -1) {
                        lastPosition = position;
                    }
                    mDatas.get(lastPosition).musicEdit = "";
                    lastPosition = position;
                    mDatas.get(lastPosition).musicEdit = "编辑";
                }

                // The whole list is rebound so both the old and the new marked cells redraw.
                notifyDataSetChanged();

                if (onItemClickListener != null) {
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
        private TextView musicName;

        public ViewHolder(View itemView) {
            super(itemView);
            musicName = (TextView) itemView.findViewById(R.id.item_music_type_select_name);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) musicName.getLayoutParams();
            // Each cell is made square, a quarter of the screen width minus 20 px. On a 1080 px
            // wide screen that is 270 - 20 = 250 px.
            params.width = UIUtils.getScreenWidth() / 4 - 20;
            params.height = UIUtils.getScreenWidth() / 4 - 20;
            musicName.setLayoutParams(params);
        }
    }
}
