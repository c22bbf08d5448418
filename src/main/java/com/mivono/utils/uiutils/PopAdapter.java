/*
 * Adapts a list to plain TextView rows, one row per item showing its String.valueOf text. Also
 * declares the click callback that UIUtils.showPopList uses to report the tapped item.
 */
package com.mivono.utils.uiutils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the popup list shown by UIUtils.showPopList: one centred text per item.
 */
public class PopAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDatas;

    public PopAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem relies on the list being non-null and on positions
        // below getCount.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always TextViews built below, so the cast holds; styling is applied
        // only when a new view is created.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#444444"));
        }
        // String.valueOf shows "null" for a null item instead of throwing.
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }

    public interface OnItemClickListener<T> {
        void onItemClickListener(T item, int position);
    }
}
