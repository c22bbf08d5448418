/*
 * A ListView-style adapter that shows a list of recommended videos. Each row has the uploader's
 * avatar and name, the video title, a thumbnail and a verification badge, and tapping a row opens
 * that video's detail screen. Rows are inflated once and then recycled. getView inflates a view
 * and caches its child views in a ViewHolder through setUpView, and setViewData binds the data for
 * the current position on every call. The adapter holds the list it is given by reference.
 */
package com.calvovo.orange.ui.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.MyBaseAdapter;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.List;

/**
 * 热门视频为你推荐
 */
public class VideoDetailRecommendAdapter extends MyBaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, so changes the owner makes to this list show up the next time rows are
     * drawn.
     */
    private List<VideoBean.RowsBean> mDatas ;

    /**
     * Only swaps the list reference; nothing here triggers a redraw.
     */
    public void setmDatas(List<VideoBean.RowsBean> mDatas) {
        this.mDatas = mDatas;
    }

    public VideoDetailRecommendAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Both a null list and an empty list count as zero rows, so an adapter with no data set
        // renders nothing instead of failing.
        return mDatas != null && !mDatas.isEmpty() ? mDatas.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // setUpView runs only when a new view is inflated. A recycled view reuses the holder
        // stored in its tag, which saves repeated findViewById calls.
        if (convertView == null) {
            convertView =  mInflater.inflate(R.layout.fragment_video_detail_recommend_video, parent, false);
            holder = new ViewHolder();
            setUpView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled views alike, so every field that setViewData touches
        // is overwritten with this position's data.
        setViewData(holder, position);
        return convertView;
    }

    @Override
    public VideoBean.RowsBean getItem(int position) {
        // Returns null when the list is null or empty. Otherwise the index goes straight to
        // List.get, so a position at or beyond size() throws.
        return mDatas != null && !mDatas.isEmpty() ? mDatas.get(position) : null ;
    }


    private void setViewData(ViewHolder holder, int position){
        final VideoBean.RowsBean videoBean = getItem(position);
        if (holder != null && videoBean != null) {
            // The click listener is set again on every bind so a recycled row opens the video it
            // now shows, not the one it showed before.
            holder.rootView.setOnClickListener((View v)->{
                VideoDetailActivity.activityLauncher(context, videoBean.pkId, videoBean.viName);
            });

            ImageLoader.load(context,holder.uHeaderIv, Utils.getHeadPaht(videoBean.viUserCode),ImageLoader.headerConfig,null);
            holder.uNameTv.setText(videoBean.viUserName);
            holder.videoName.setText(videoBean.viName);
            ImageLoader.load(context,holder.videoThumbIv,videoBean.viFirstPhotoUrl,ImageLoader.defVideoConfig,null);

            // Every branch sets the badge's visibility, because a recycled row could still carry a
            // badge from its earlier data. The badge shows only when the status equals "02" and
            // the auth type is non-empty. Auth type "个人" gets the orange icon, and any other
            // non-empty type gets the blue icon.
            if(TextUtils.equals(videoBean.userRealAuthStatus,"02")){
                if(TextUtils.isEmpty(videoBean.userAuthType)){
                    holder.authIv.setVisibility(View.GONE);
                }else{
                    holder.authIv.setVisibility(View.VISIBLE);
                    if(TextUtils.equals("个人",videoBean.userAuthType)){
                        holder.authIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_vip_orange));
                    }else{
                        holder.authIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_vip_blue));
                    }
                }
            }else{
                holder.authIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up each child view once, right after inflation, and caches it on the holder.
     */
    private void setUpView(ViewHolder holder, View convertView){
        holder.rootView = convertView.findViewById(R.id.fragement_video_recommend_box);
        holder.videoName = (TextView) convertView.findViewById(R.id.activity_video_detail_commend_vname);
        holder.uNameTv = (TextView)convertView.findViewById(R.id.activity_video_detail_commend_user_name);
        holder.uLevelNumTv = (TextView)convertView.findViewById(R.id.activity_video_detail_commend_user_vip_leve_num);
        holder.uHeaderIv = (ImageView)convertView.findViewById(R.id.activity_video_detail_commend_user_header);
        holder.videoThumbIv = (ImageView)convertView.findViewById(R.id.activity_video_detail_commend_thumb);
        holder.videoTimeTv = (TextView)convertView.findViewById(R.id.activity_video_detail_commend_dur);
        holder.authIv = (ImageView) convertView.findViewById(R.id.activity_video_detail_commend_auth_vip);
    }

    private static class ViewHolder{
        private View rootView ;
         TextView videoName ;
         TextView uNameTv ;
         TextView uLevelNumTv ;
         ImageView uHeaderIv ;
         ImageView videoThumbIv ;
         TextView videoTimeTv ;
         ImageView authIv ;
    }
}
