/*
 * Shows a list of area entries in a RecyclerView, one text row per AreaBean, inflated from a
 * layout the caller passes in. Each bound row shows the entry's label, coloured by its status
 * flag, and reports clicks to an optional listener along with the row position. The adapter holds
 * the caller's list itself, so changes made to those entries appear on the next bind.
 */
package com.mivono.view.seletaddress;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivono.R;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private int mLayoutResID;
    private LayoutInflater mInflater;
    private List<AddressBean.CityBean.AreaBean> mDatas;

    /**
     * Gets this adapter, the row's TextView and the clicked position; while it is null, clicks do
     * nothing.
     */
    private OnItemClickListener<Integer> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<Integer> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AreaAdapter(Context context, int layoutResID, List<AddressBean.CityBean.AreaBean> data) {
        mContext = context;
        mLayoutResID = layoutResID;
        mInflater = LayoutInflater.from(mContext);
        mDatas = data;
    }

    private void convert(ViewHolder helper, AddressBean.CityBean.AreaBean item, final int position) {

        if (helper == null || item == null) {
            return;
        }

        // The listener is replaced on every bind because a holder is recycled across positions;
        // the captured position is the one in effect when this bind ran.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickListener(AreaAdapter.this, helper.textView, position);
                }
            }
        });
        helper.textView.setText(item.getLabel());
        // selected areas are shown in green
        helper.textView.setTextColor(Color.parseColor(item.isStatus()?"#65C15C":"#444444"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mLayoutResID, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        convert((ViewHolder) holder, getItem(position), position);
    }

    private AddressBean.CityBean.AreaBean getItem(int pos) {
        // Gives null for a null or empty list, which convert skips, though getItemCount reports
        // zero then, so binding is not requested.
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(pos);
    }

    @Override
    public int getItemCount() {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }


    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            // The TextView is found once per holder and reused on each bind, so the inflated
            // layout must contain item_edit_address.
            textView = (TextView) itemView.findViewById(R.id.item_edit_address);
        }
    }
}
