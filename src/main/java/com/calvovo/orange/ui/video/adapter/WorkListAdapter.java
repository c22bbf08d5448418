/*
 * A RecyclerView adapter for a grid or list of one author's videos. Each row shows a thumbnail and
 * the collect count, and tapping it opens the video's detail screen. When the signed-in user owns
 * a video, its row also shows the review status. Delete mode, switched by setShowDelete, shows a
 * delete button and disables the like button. A confirmed delete or a like tap sends a request
 * through OrangeVideoImpl, and on success the bean is removed from the shared list and the whole
 * list is refreshed. The context must be an AppCompatActivity, because both requests cast it to
 * one.
 */
package com.calvovo.orange.ui.video.adapter;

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
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.belnera.component.widget.image.RoundImageView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.List;

/**
 * 作者的作品列表
 */
public class WorkListAdapter extends RecyclerView.Adapter {

    private  Context mContext ;
    /**
     * This is the same list object the constructor or setmVideoBeans received, and getmVideoBeans
     * returns it too. Removals made by the callbacks therefore also change the caller's list.
     */
    List<VideoBean.RowsBean> mVideoBeans;

    private boolean isShowDelete = false;//true 显示删除按钮  false 不显示删除按钮

    private LayoutInflater mInflater;

    public WorkListAdapter(Context context, List<VideoBean.RowsBean> data) {
        mContext = context;
        mVideoBeans = data;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Stores the flag only. Rows that are already bound change when they are next rebound.
     */
    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public void setmVideoBeans(List<VideoBean.RowsBean> mVideoBeans) {
        this.mVideoBeans = mVideoBeans;
    }

    public List<VideoBean.RowsBean> getmVideoBeans() {
        return mVideoBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_my_work_video, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem can return null only when the list is null or empty. In that case getItemCount
        // is zero, so this is not reached.
        setViewData((ViewHolder) holder, getItem(position), position);
    }


    /**
     * i is the position captured at bind time. The delete and like callbacks remove the bean itself,
     * not this index.
     */
    private void setViewData(ViewHolder holder, VideoBean.RowsBean bean,final int i) {
        if (holder != null && bean != null) {

            // String.valueOf hands the text view a string whatever the field's type.
            holder.videoName.setText(String.valueOf(bean.viCollectCount));
            ImageLoader.load(mContext, holder.imageView, bean.viFirstPhotoUrl, ImageLoader.defConfig,null);

            holder.rootView.setOnClickListener((View view) -> {
                VideoDetailActivity.activityLauncher(mContext, bean.pkId, bean.viName);
            });
            // Visibility is set in both cases because holders are recycled between positions.
            if (isShowDelete) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBtn.setVisibility(View.GONE);
            }

            // Review state is shown only when the video's user code equals the current user's id.
            // Status "00" shows "审核中" and hides the cause. Status "02" shows "审核未通过" together with
            // viNoPassCause. Any other status, or someone else's video, hides both views.
            if (TextUtils.equals(bean.viUserCode, AppUserInfoManager.getInstance().getUserId())) {
                if (TextUtils.equals(bean.viCheckStatus, "00")) {
                    holder.checkStatus.setVisibility(View.VISIBLE);
                    holder.noPassCause.setVisibility(View.GONE);
                    holder.checkStatus.setText("审核中");

                } else if (TextUtils.equals(bean.viCheckStatus, "02")) {
                    holder.checkStatus.setVisibility(View.VISIBLE);
                    holder.noPassCause.setVisibility(View.VISIBLE);
                    holder.checkStatus.setText("审核未通过");
                    holder.noPassCause.setText(bean.viNoPassCause);


                }else{
                    holder.checkStatus.setVisibility(View.GONE);
                    holder.noPassCause.setVisibility(View.GONE);
                }
            }else {
                holder.checkStatus.setVisibility(View.GONE);
                holder.noPassCause.setVisibility(View.GONE);
            }

            // The tap only opens a confirmation dialog. deleteWork runs only from the "确定"
            // button's callback.
            holder.deleteBtn.setOnClickListener((View v)->{
                DialogUtils.createAlertDialog(mContext, "提示", "是否删除？", new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                    @Override
                    public void onClick(CustomWidthAlertDialog dialog, View v) {
                        WorkListAdapter.this.deleteWork(i,bean);
                    }
                }).show();
            });

            // In delete mode the like button cannot be clicked, so the only way to remove a row is
            // through the delete dialog.
            if(isShowDelete){
                holder.likeBtn.setEnabled(false);
            }else{
                holder.likeBtn.setEnabled(true);
            }

            // Calls collect with false for this video. On success the bean is removed locally.
            // The error callback does nothing, so on failure the row stays.
            holder.likeBtn.setOnClickListener((View v)->{
                // The request object is built by OrangeVideoImpl and then handed to the shared
                // HTTP manager to run. The cast throws ClassCastException if mContext is not an
                // AppCompatActivity.
                BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity)mContext).collect(false,bean.pkId,bean.viUserCode,bean.viFirstPhotoUrl,new HttpOnNextListener<String>(){

                    @Override
                    public void onNext(String result, String mothead) {
                        // Removes the bean itself, then refreshes the whole list.
                        WorkListAdapter.this.mVideoBeans.remove(bean);
                        WorkListAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String e, Throwable throwable, String type) {

                    }
                }));

            });
        }

    }

    /**
     * Deletes the video on the server and, on success, drops bean from the list. A failed
     * request leaves the list unchanged.
     */
    final void deleteWork(final int i,final VideoBean.RowsBean bean) {
        // Sends the delete request keyed by the bean's pkId, and the listener handles the reply.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity)mContext).deleteVideo(bean.pkId,new HttpOnNextListener<String>(){

            @Override
            public void onNext(String result, String mothead) {
               // List.remove(Object) drops the first element equal to bean. This stays correct
               // even if rows moved after the delete button was bound.
               WorkListAdapter.this.mVideoBeans.remove(bean) ;
               WorkListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(String e, Throwable throwable, String type) {

            }
        }));
    }

    @Override
    public int getItemCount() {

        // A null list and an empty list both give zero items.
        return mVideoBeans != null && !mVideoBeans.isEmpty() ? mVideoBeans.size() : 0;
    }

    private VideoBean.RowsBean getItem(int position) {
        // Returns null when there is no data. Otherwise List.get is used directly, so an index at
        // or beyond size() throws.
        return mVideoBeans != null && !mVideoBeans.isEmpty() ? mVideoBeans.get(position) : null ;
    }

    /**
     * Resolves all child views once, when the holder is created. rootView is the item view itself
     * and receives the row click.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RoundImageView imageView;
        private TextView videoName;
        private ImageView likeBtn;
        private ImageView deleteBtn;
        private TextView noPassCause;
        private TextView checkStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (RoundImageView) itemView.findViewById(R.id.item_my_collection_video_image);
            videoName = (TextView) itemView.findViewById(R.id.item_my_collection_video_name);
            likeBtn = (ImageView) itemView.findViewById(R.id.item_my_collection_like);
            deleteBtn = (ImageView) itemView.findViewById(R.id.item_my_collection_delete);
            checkStatus = (TextView) itemView.findViewById(R.id.item_my_video_check_status) ;
            noPassCause = (TextView) itemView.findViewById(R.id.item_my_video_check_nopass_cause) ;
        }
    }

}
