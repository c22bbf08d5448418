/*
 * Follows the same flow as BaseAdapter, but when the list is null or empty it reports exactly one
 * row of type TYPE_EMPTY, inflates layout_empty_data for it and binds nothing. isEmpty drives
 * getItemCount, getItemViewType and, through the view type, onCreateViewHolder, so all three agree
 * on whether the placeholder row exists. Subclasses reach setViewData only for positions that hold
 * real data.
 */
package com.belnera.component.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnera.component.R;

import java.util.List;

/**
 * 与 BaseAdapter 用法相同，没有数据时显示一行空数据提示（layout_empty_data）。
 */
public abstract class BaseEmptyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative so it cannot match type 0, which super.getItemViewType returns for every data row.
     */
    private static final int TYPE_EMPTY = -1;

    protected Context mContext;
    private int mLayoutId;
    private List mDatas;
    private OnItemClickListener mOnItemClickListener;

    public BaseEmptyAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    public void notifyData(List datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private boolean isEmpty() {
        return mDatas == null || mDatas.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Example: a null or empty list gives a count of 1 for the placeholder, and a list of 3
        // items gives 3.
        return isEmpty() ? 1 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? TYPE_EMPTY : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_empty_data, parent, false));
        }
        return bindViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has no data to bind, and its position 0 must not reach setViewData,
        // where getItem(0) would be null.
        if (holder instanceof EmptyViewHolder) {
            return;
        }
        setViewData(holder, position, mOnItemClickListener);
    }

    protected abstract RecyclerView.ViewHolder bindViewHolder(View view);

    protected abstract void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener);

    public interface OnItemClickListener {
        void onItemClickListener(Object item);
    }

    /**
     * Marker type only: onBindViewHolder recognizes the placeholder row by this class.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
