/*
 * A RecyclerView adapter base where every row inflates the same layout. onCreateViewHolder
 * inflates mLayoutId and hands the view to the subclass's bindViewHolder, and onBindViewHolder
 * forwards the position and the click listener to setViewData. notifyData keeps the caller's list
 * itself and redraws every row, so later edits to that list appear only after another refresh.
 * getItem and getItemCount both treat a null list as empty.
 */
package com.belnera.component.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 的基础适配器：每一行用同一个布局 layoutId，数据由 notifyData 交给适配器（保存的是
 * 调用方的列表本身），子类在 bindViewHolder 中创建 ViewHolder，在 setViewData 中绑定数据。
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    private int mLayoutId;
    private List mDatas;
    /**
     * Handed to setViewData on each bind, so setting it after rows are bound reaches only rows
     * that are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    public BaseAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    /**
     * 设置数据并刷新
     */
    public void notifyData(List datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * position 处的数据，越界时返回 null
     */
    public Object getItem(int position) {
        // A null list counts as empty, so getItem returns null for every position before
        // notifyData is first called.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params from the RecyclerView, and
        // attachToRoot is false because the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return bindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData(holder, position, mOnItemClickListener);
    }

    /**
     * 用一行的布局创建 ViewHolder
     */
    protected abstract RecyclerView.ViewHolder bindViewHolder(View view);

    /**
     * 绑定 position 处的数据，listener 为 setOnItemClickListener 设置的监听
     */
    protected abstract void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener);

    public interface OnItemClickListener {
        void onItemClickListener(Object item);
    }
}
