/*
 * Shows a list of collected entries, each row a user avatar and user name taken from an
 * InfomationCollectionBean. BaseAdapter calls bindViewHolder to build a ViewHolder for each row
 * view and setViewData to fill it, which passes on to setChildViewData; a row click hands the bean
 * to the listener supplied by BaseAdapter, if there is one.
 */
package com.calvovo.orange.information.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.information.domain.InfomationCollectionBean;

import java.util.List;

public class InfomationCollectionAdapter extends BaseAdapter {
    private List<InfomationCollectionBean> mDatas;

    public InfomationCollectionAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener) {
        // The cast relies on bindViewHolder returning this class's ViewHolder for every row.
        ViewHolder viewHolder = (ViewHolder) holder;
        setChildViewData(viewHolder, position, listener);
    }

    private void setChildViewData(ViewHolder viewHolder, int position, OnItemClickListener listener) {
        final InfomationCollectionBean bean = (InfomationCollectionBean) getItem(position);
        ImageLoader.load(mContext, viewHolder.collectionThump, bean.getUserHeadImgUrl(), ImageLoader.defConfig, null);
        viewHolder.collectionName.setText(bean.getUserName());
        // The listener is replaced on each bind and captures the bean for this position; with a
        // null listener the click does nothing.
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClickListener(bean);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View v) {
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView collectionThump;
        TextView collectionName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binding a row does no view searches.
            collectionThump = (ImageView) itemView.findViewById(R.id.item_info_fragment_collection_header);
            collectionName = (TextView) itemView.findViewById(R.id.item_info_fragment_collection_name);
        }
    }

}
