/*
 * Plain RecyclerView.ViewHolder that only keeps the row view; adapters extend it to hold their
 * child views.
 */
package com.belnera.component.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 适配器的 ViewHolder 基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
