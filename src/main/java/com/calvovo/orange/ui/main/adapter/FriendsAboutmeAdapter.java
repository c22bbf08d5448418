/*
 * Binds UserInfo rows for the fans, follows and likes lists and sends follow or unfollow requests
 * straight from each row's button. The page type set through setType can mark every row as
 * followed; otherwise each row's own isAttend decides. The current user's own row hides the
 * button. The request callbacks are empty, so a label changes only when the owning screen
 * refreshes the list.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.List;

/**
 * User list of the fans, follows and likes screens: avatar, name, signature and a follow button.
 * On the follows page (type "02") every row is already followed. The button sends the follow or
 * unfollow request; the screens update the rows when the request's follow event arrives.
 */
public class FriendsAboutmeAdapter extends RecyclerView.Adapter {

    /**
     * Type of the follows page; "01" is the fans page, and the likes list sets no type.
     */
    private static final String TYPE_FOLLOWS = "02";

    private Context mContext;
    private LayoutInflater mInflater;
    private List<UserInfo> mDatas;
    /**
     * Compared with TYPE_FOLLOWS on each bind; null is allowed and means every row uses its own
     * isAttend.
     */
    private String type;
    private OnItemClickListener<UserInfo> onItemClickListener;

    public FriendsAboutmeAdapter(Context mContext, List<UserInfo> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list without notifying; the caller must refresh the adapter afterwards.
     */
    public void setmDatas(List<UserInfo> mDatas) {
        this.mDatas = mDatas;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener<UserInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_friends_aboutme, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Null entries are not bound.
        final UserInfo item = mDatas.get(position);
        if (item == null) {
            return;
        }
        viewHolder.nameTv.setText(item.getUserName());
        viewHolder.signTv.setText(item.getUserSign());
        ImageLoader.load(mContext, viewHolder.headerIv, Utils.getHeadPaht(item.getUserCode()), ImageLoader.headerConfig, null);

        // On the follows page every row counts as followed even when isAttend is false. On the
        // fans page, a row with isAttend true is also followed, and its button sends an unfollow.
        final boolean followed = TextUtils.equals(TYPE_FOLLOWS, type) || item.isAttend();
        // Compared with the logged-in user's id, so the button is hidden on the user's own row.
        boolean isSelf = TextUtils.equals(item.getUserCode(), AppUserInfoManager.getInstance().getUserId());
        viewHolder.followBtn.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        viewHolder.followBtn.setText(followed ? "已关注" : "+关注");
        // The button sends the opposite of the state computed at bind time; the label is not
        // changed here.
        viewHolder.followBtn.setOnClickListener(v -> follow(!followed, item.getUserCode()));

        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, item);
            }
        });
    }

    private void follow(boolean isAdd, String userCode) {
        // The API object needs an AppCompatActivity, and a user without a code cannot be followed;
        // in either case no request is sent.
        if (!(mContext instanceof AppCompatActivity) || TextUtils.isEmpty(userCode)) {
            return;
        }
        OrangeVideoImpl api = new OrangeVideoImpl((AppCompatActivity) mContext);
        BaseApplication.getHttpManager().executNetworkRequests(api.addOrDeleteFans(isAdd, userCode,
                new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult responseResult, String msg) {
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                    }
                }));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas != null ? mDatas.size() : 0;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headerIv;
        TextView nameTv;
        TextView signTv;
        TextView followBtn;

        public ViewHolder(View v) {
            super(v);
            headerIv = v.findViewById(R.id.item_friends_aboutme_header);
            nameTv = v.findViewById(R.id.item_friends_aboutme_name);
            signTv = v.findViewById(R.id.item_friends_aboutme_sign);
            followBtn = v.findViewById(R.id.item_friends_aboutme_follow_btn);
        }
    }
}
