/*
 * Shows a list of AddressBean items as rows and wires up each row's actions. BaseAdapter calls
 * bindViewHolder to create the private ViewHolder and calls setViewData to fill it. setViewData
 * casts back to that holder, so the two must match. A row tap goes to the caller's listener and
 * edit opens EditAddressActivity. Delete and set-default send the address_id through UserModel,
 * and their callbacks do nothing with the reply. An is_default of exactly "1" marks the default
 * row.
 */
package com.calvovo.orange.shop.address.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.stringutils.StringUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.address.activity.EditAddressActivity;
import com.calvovo.orange.shop.domain.user.AddressBean;
import com.calvovo.orange.shop.user.model.UserModel;

import java.util.HashMap;
import java.util.Map;

public class MyAddressAdapter extends BaseAdapter{

    /**
     * dataItemLayoutId is passed to BaseAdapter, and that layout must contain every item_address_*
     * id the ViewHolder looks up.
     */
    public MyAddressAdapter(Context context, int dataItemLayoutId) {
        super(context, dataItemLayoutId);
    }


    @Override
    protected void setViewData(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener onItemClickListener) {
        // The cast holds only because bindViewHolder returns this adapter's ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        setChildViewData(holder, position, onItemClickListener);
    }

    private void setChildViewData(ViewHolder holder, int position, OnItemClickListener onItemClickListener) {
        final AddressBean item = (AddressBean) getItem(position);
        // A null holder or item skips binding entirely, so a recycled row keeps whatever it showed
        // last.
        if(holder != null){
            if(null != item){
                // The click reads getItem again at the position captured when the row was bound.
                // onItemClickListener must be non-null, or the tap throws.
                holder.rootView.setOnClickListener(v -> onItemClickListener.onItemClickListener(getItem(position)));
                holder.userNameTv.setText(item.getConsignee());
                holder.mobileNumTv.setText(StringUtils.formatString2Secret(item.getMobile()));
                holder.addressTv.setText(item.getAddress());
                // TextUtils.equals is null-safe, so a null is_default counts as not default. Any
                // value other than "1", such as "0" or "", leaves the view unchecked.
                holder.editBtn.setChecked(TextUtils.equals(item.getIs_default(),"1"));
                holder.editBtn.setOnClickListener(v -> {
                    // mContext is cast to Activity here and to AppCompatActivity in the network
                    // calls, so the adapter needs an AppCompatActivity context.
                    EditAddressActivity.newInstance((Activity) mContext,item);
                });
                holder.deleteBtn.setOnClickListener(v -> deleteAddress(item));
                holder.setDefaultBtn.setOnClickListener(v -> setDefaultAddress(item));
                holder.locationBtn.setChecked(TextUtils.equals(item.getIs_default(),"1"));
                // This uses the same "1" test as above. For other rows the hint is GONE rather
                // than INVISIBLE, so it takes up no space.
                holder.defaultHintBtn.setVisibility(TextUtils.equals(item.getIs_default(),"1") ?View.VISIBLE:View.GONE);
            }
        }

    }

    /**
     * Sends only address_id; mContext must be an AppCompatActivity or the cast throws.
     */
    private void setDefaultAddress(AddressBean addressBean ){
        Map<String,Object> params = new HashMap<>();
        params.put("address_id",addressBean.getAddress_id());
        UserModel.getInstance().setDefaultAddress((AppCompatActivity) mContext, params, new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult o, String mothodName) {
            }

            @Override
            public void onError(String message, Throwable e, String errorCode) {

            }
        });
    }


    /**
     * Removes the address using address_id alone. Like setDefaultAddress, it casts mContext and
     * ignores both success and error.
     */
    private void deleteAddress(AddressBean addressBean){
        Map<String,Object> params = new HashMap<>();
        params.put("address_id",addressBean.getAddress_id());
        UserModel.getInstance().deleteAddress((AppCompatActivity) mContext, params, new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult o, String mothodName) {
            }

            @Override
            public void onError(String message, Throwable e, String errorCode) {

            }
        });
    }

    /**
     * Called once per inflated row layout. The holder type returned here is the type setViewData
     * casts to.
     */
    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View inflate) {
        return new ViewHolder(inflate);
    }

    /**
     * Caches row views once per inflated layout so binding does not repeat findViewById.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView defaultHintBtn;
        CheckedTextView locationBtn;
        TextView userNameTv;
        TextView mobileNumTv;
        TextView addressTv;
        CheckedTextView editBtn;
        CheckedTextView setDefaultBtn;
        ImageView deleteBtn;
        /**
         * findViewById returns null for an id missing from the layout, and setChildViewData would
         * then throw when it sets that view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_address_box);
            defaultHintBtn = itemView.findViewById(R.id.item_address_default_hint);
            locationBtn = itemView.findViewById(R.id.item_address_location);
            userNameTv = itemView.findViewById(R.id.item_address_username);
            mobileNumTv = itemView.findViewById(R.id.item_address_user_phonenum);
            addressTv = itemView.findViewById(R.id.item_address_detail);
            editBtn = itemView.findViewById(R.id.item_address_edit_btn);
            setDefaultBtn = itemView.findViewById(R.id.item_address_setting_default);
            deleteBtn = itemView.findViewById(R.id.item_address_delete_btn     );
        }
    }
}
