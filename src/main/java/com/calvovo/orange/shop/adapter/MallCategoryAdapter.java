/*
 * Shows categories as checkable text rows with single selection. selectedPos holds the selected
 * row, and -1 means none. A click first notifies the item listener with the position, then clears
 * the old bean's isSelected, sets the new one and refreshes both rows. Each row's checked state
 * comes only from its bean's isSelected flag.
 */
package com.calvovo.orange.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.domain.goods.GoodsCategoryBean;

public class MallCategoryAdapter extends BaseAdapter {

    /**
     * setSelectedPos changes only this index, not any bean's isSelected, so the caller must keep
     * the two consistent.
     */
    private int selectedPos = -1;

    public MallCategoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener itemClickListener) {
        holder.itemView.setOnClickListener(v -> {
            itemClickListener.onItemClickListener(position);
            //当前选择
            if(selectedPos != position) {
                //之前取消
                if(selectedPos >= 0) {
                    GoodsCategoryBean goodsCategoryBean1 = (GoodsCategoryBean) getItem(selectedPos);
                    goodsCategoryBean1.isSelected = false;
                    notifyItemChanged(selectedPos);
                }
                //当前
                selectedPos = position;
                GoodsCategoryBean goodsCategoryBean2 = (GoodsCategoryBean) getItem(selectedPos);
                goodsCategoryBean2.isSelected = true;
                notifyItemChanged(selectedPos);
            }
        });
        setChildViewData((ViewHolder) holder,position);
    }

    private void setChildViewData(ViewHolder holder, int position) {
        GoodsCategoryBean item = (GoodsCategoryBean) getItem(position);
        holder.switchBtn.setText(item.cat_name);
        holder.switchBtn.setChecked(item.isSelected);
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView switchBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            switchBtn = itemView.findViewById(R.id.item_mall_category_switch_btn);
        }
    }
}
