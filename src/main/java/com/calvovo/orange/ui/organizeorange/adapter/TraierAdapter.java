/*
 * Adapter built on the shared BaseAdapter. The constructor passes the context and the item-click
 * id straight to the base class, and the class supplies the two hooks the base adapter calls to
 * create row holders and bind rows. A private holder type declares one image view field.
 */
package com.calvovo.orange.ui.organizeorange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belnera.component.base.adapter.BaseAdapter;

public class TraierAdapter extends BaseAdapter {

    public TraierAdapter(Context mContext, int itemClickId) {
        super(mContext, itemClickId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int poistion, OnItemClickListener onItemClickListener) {
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View rootView) {
        return null;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
