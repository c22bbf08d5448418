/*
 * Shows a row of at most nine liker avatars in a RecyclerView, sizing each cell from the screen
 * width and the avatar's start margin. With nine or more users, the ninth cell becomes a "more"
 * button instead of an avatar. The adapter is its own click listener, telling the two views apart
 * by id and reading the bound UserInfo from the view tag. Set the data with setDatas, and the id
 * with setPkId before the button can be tapped.
 */
package com.calvovo.orange.friendcircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.friendcircle.activity.LikesListActivity;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;

import java.util.List;

/**
 * Avatar taps need the context to be an Activity, because onClick casts it.
 */
public class LikesImgsAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<UserInfo> mDatas;
    /**
     * Passed on unchanged to the full likes list.
     */
    private int pageType;

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    private String pkId;

    public LikesImgsAdapter(Context context, int pageType) {
        this.mContext = context;
        this.pageType = pageType;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Does not notify the RecyclerView, so callers must refresh it themselves after swapping data.
     */
    public void setDatas(List<UserInfo> datas) {
        this.mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_likes_img, parent, false);
        return new LikesImgsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData((LikesImgsAdapter.ViewHolder) holder, position);
    }

    /**
     * Holders are recycled, so every branch sets the visibility of both views again to clear state
     * left by an earlier position.
     */
    private void setViewData(LikesImgsAdapter.ViewHolder viewHolder, int position) {
        UserInfo info = getItem(position);
        if (viewHolder == null || info == null) {
            return;
        }
        RelativeLayout.LayoutParams laparam = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        // Example: with screenWidth 1080, marginStart 10 and dp2px(15f) giving 45, this is 1080/9
        // - (90 - 45) = 75, and in the nine-item case the cell shrinks to 75 - 10 = 65.
        int every_pic_wall_width = Math.abs(Constants.screenWidth / 9 - (laparam.getMarginStart() * 9 - DensityUtil.dp2px(15f)));
        // Only reached with nine or more users, since getItemCount caps at nine.
        if (getItemCount() == 9) {
            laparam.width = Math.abs(every_pic_wall_width - laparam.getMarginStart());
            laparam.height = Math.abs(every_pic_wall_width - laparam.getMarginStart());
            //第9个位置显示更多按钮
            if (position == 8) {
                viewHolder.moreBtn.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.GONE);
                // The tag is set even here because onClick ignores taps whose tag is not a
                // UserInfo.
                viewHolder.moreBtn.setOnClickListener(this);
                viewHolder.moreBtn.setTag(R.id.bean_id, info);
                RelativeLayout.LayoutParams layoutParamsMore
                        = (RelativeLayout.LayoutParams) viewHolder.moreBtn.getLayoutParams();
                layoutParamsMore.width = Math.abs(every_pic_wall_width - laparam.getMarginStart());
                layoutParamsMore.height = Math.abs(every_pic_wall_width - laparam.getMarginStart());
            } else {
                viewHolder.moreBtn.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.moreBtn.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            laparam.width = Math.abs(every_pic_wall_width);
            laparam.height = Math.abs(every_pic_wall_width);
        }
        // The avatar still loads for the eighth index, but that view is hidden there.
        ImageLoader.load(mContext, viewHolder.imageView, Utils.getHeadPaht(info.getUserCode()), ImageLoader.headerConfig, null);
        viewHolder.imageView.setOnClickListener(this);
        viewHolder.imageView.setTag(R.id.bean_id, info);
    }

    public UserInfo getItem(int pos) {
        // Positions stay below the list size because getItemCount never exceeds it.
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(pos);
    }

    @Override
    public int getItemCount() {
        if (mDatas == null || mDatas.isEmpty()) {
            return 0;
        }
        // Any list with more than eight users shows exactly nine cells, the last being the "more"
        // button.
        return mDatas.size() > 8 ? 9 : mDatas.size();
    }

    @Override
    public void onClick(View view) {
        Object bean = view.getTag(R.id.bean_id);
        UserInfo info = null;
        if (bean != null && bean instanceof UserInfo) {
            info = (UserInfo) bean;
        }
        switch (view.getId()) {
            case R.id.item_likes_imag_header://点击头像
                if (info != null) {
                    OtherUserFileActivity.newInstance((Activity) mContext, info.getUserCode());
                }
                break;
            case R.id.item_likes_more_btn://查看更多
                if (info != null) {
                    // Only the stored pkId and pageType are passed on; the tapped user is checked
                    // only for being non-null.
                    LikesListActivity.newInstance(mContext, pkId, pageType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the two views that overlap in each cell; only one is visible at a time.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView moreBtn;

        public ViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView) convertView.findViewById(R.id.item_likes_imag_header);
            moreBtn = (TextView) convertView.findViewById(R.id.item_likes_more_btn);
        }
    }

}
