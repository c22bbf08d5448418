/*
 * Binds a RecyclerView list of invitees, each row showing a name, user code, masked phone number,
 * registration date and a header image. The list is held by reference, and getItemCount reports 0
 * for a null or empty list. onBindViewHolder sends every row through setViewData, which skips
 * binding when the holder or the item is null. The item click listener is read at bind time, so a
 * listener set after rows are bound reaches only rows bound later.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.InviteeBean;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.List;

public class InviteeItemAdaptor extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<InviteeBean> mDatas;
    private OnItemClickListener<InviteeBean> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<InviteeBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_invitee_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        setViewData(viewHolder, position);
    }

    private void setViewData(ViewHolder viewHolder, int position) {
        InviteeBean item = getItem(position);
        // A null item, such as from an empty list, leaves the recycled row showing its previous
        // contents.
        if (viewHolder != null && item != null) {
            viewHolder.uName.setText(item.getSysUserName());
            viewHolder.uInviteeID.setText(item.getSysUserCode());
            viewHolder.uPhoneNumber.setText(item.getMaskedTel());
            viewHolder.uRegisterDate.setText(item.getSysUserRegisterDate());

            // Avatars load with the header config rather than the default one used for covers
            // elsewhere.
            ImageLoader.load(mContext, viewHolder.uHeader, item.getSysUserHeadImgUrl(), ImageLoader.headerConfig, null);
            // Rows bound while no listener is set get no click handler. A recycled row keeps
            // whatever handler it was last given.
            if (onItemClickListener != null) {
                viewHolder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, item));
            }
        }
    }

    public InviteeBean getItem(int position) {
        // Returns null for a null or empty list. Otherwise, an out-of-range position throws from
        // List.get.
        return mDatas != null && !mDatas.isEmpty() ? mDatas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mDatas != null && !mDatas.isEmpty() ? mDatas.size() : 0;
    }

    /**
     * The inflater is built from the given context. A later setmContext does not rebuild it.
     */
    public InviteeItemAdaptor(Context mContext, List<InviteeBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    /**
     * A replaced inflater is used only for holders created after the call.
     */
    public void setmInflater(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }

    public List<InviteeBean> getmDatas() {
        return mDatas;
    }

    /**
     * Only swaps the reference and makes no notify call, so the rows refresh only when the caller
     * notifies the adapter.
     */
    public void setmDatas(List<InviteeBean> mDatas) {
        this.mDatas = mDatas;
    }

    public OnItemClickListener<InviteeBean> getOnItemClickListener() {
        return onItemClickListener;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView uHeader;
        TextView uName;
        TextView uPhoneNumber;
        TextView uInviteeID;
        TextView uRegisterDate;

        public ViewHolder(View v) {
            super(v);
            this.uHeader = v.findViewById(R.id.item_invitee_aboutme_header);
            this.uName = v.findViewById(R.id.item_invitee_info_name);
            this.uPhoneNumber = v.findViewById(R.id.item_invitee_info_phone_number);
            this.uInviteeID = v.findViewById(R.id.item_invitee_info_id_number);
            this.uRegisterDate = v.findViewById(R.id.item_invitee_info_date_text);
        }
    }
}
