/*
 * Binds a list of videos to rows showing a thumbnail, the name, and the formatted praise, reply
 * and play counts. A day-and-month header appears only where the date differs from the row above.
 * For videos whose owner matches the current user id, a review status label is shown, plus a cause
 * text for one status. Tapping a row opens the detail screen, and the delete button sends a
 * request that, on success, removes the bound item from the held list and redraws all rows. The
 * list is held by reference, so removals change the caller's list, and the setter does not notify.
 */
package com.calvovo.orange.ui.video.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.List;

public class MyVideoListAadapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; null and empty are both treated as having no rows.
     */
    private List<VideoBean.RowsBean> mDatas;

    public MyVideoListAadapter(Context context, List<VideoBean.RowsBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged afterwards.
     */
    public void setmDatas(List<VideoBean.RowsBean> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.itemm_my_video, parent, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        setViewDatas(myHolder, position);
    }

    private void setViewDatas(ViewHolder holder, int position) {
        // Fetched here rather than passed in. It is null for a null or empty list or a null
        // element, and in that case the row keeps whatever a recycled holder showed before.
        VideoBean.RowsBean item = getItem(position);
        if (holder == null || item == null) {
            return;
        }

        // The first row always shows its date header, since there is no row above to compare with.
        if (position == 0) {
            holder.dateRootView.setVisibility(View.VISIBLE);
            holder.dayTv.setText(DateUtils.getDay(item.viDatetime, "yyyy-MM-dd HH:mm:ss"));
            holder.monthTv.setText(mContext.getString(R.string.month,
                    DateUtils.getMonth(item.viDatetime, "yyyy-MM-dd HH:mm:ss")));
        } else {
            // Compares with the row directly above. If rows 4 and 5 fall on the same day according
            // to isSameDate, row 5 hides its header, and a row whose day differs from row 4's
            // shows its own.
            VideoBean.RowsBean lasteItem = position - 1 < getItemCount()
                    ? getItem(position - 1) : null;
            if (lasteItem != null
                    && DateUtils.isSameDate(item.viDatetime, lasteItem.viDatetime, "yyyy-MM-dd HH:mm:ss")) {
                // INVISIBLE rather than GONE keeps the header's space, so every row takes that
                // space whether or not the header is shown.
                holder.dateRootView.setVisibility(View.INVISIBLE);
            } else {
                // Every DateUtils call here parses viDatetime with the same yyyy-MM-dd HH:mm:ss
                // pattern.
                holder.dateRootView.setVisibility(View.VISIBLE);
                holder.dayTv.setText(DateUtils.getDay(item.viDatetime, "yyyy-MM-dd HH:mm:ss"));
                holder.monthTv.setText(mContext.getString(R.string.month,
                        DateUtils.getMonth(item.viDatetime, "yyyy-MM-dd HH:mm:ss")));
            }
        }

        // 审核提示
        if (TextUtils.equals(item.viUserCode, AppUserInfoManager.getInstance().getUserId())) {
            // Status is shown only when viUserCode equals the id from AppUserInfoManager. Code
            // "00" shows just the label, code "02" also fills the cause from viNoPassCause, and
            // any other code, or another user's video, hides both views.
            if (TextUtils.equals(item.viCheckStatus, "00")) {
                // 待审核
                holder.checkStatus.setVisibility(View.VISIBLE);
                holder.noPassCause.setVisibility(View.GONE);
                holder.checkStatus.setText("待审核");
            } else if (TextUtils.equals(item.viCheckStatus, "02")) {
                // 审核未通过
                holder.checkStatus.setVisibility(View.VISIBLE);
                holder.noPassCause.setVisibility(View.VISIBLE);
                holder.checkStatus.setText("审核未通过");
                holder.noPassCause.setText(item.viNoPassCause);
            } else {
                holder.checkStatus.setVisibility(View.GONE);
                holder.noPassCause.setVisibility(View.GONE);
            }
        } else {
            holder.checkStatus.setVisibility(View.GONE);
            holder.noPassCause.setVisibility(View.GONE);
        }



        holder.videoName.setText(item.viName);
        holder.supportNum.setText(Utils.formatNum(item.viPraiseCount));
        holder.commentNum.setText(Utils.formatNum(item.viReplyCount));
        holder.playNum.setText(Utils.formatNum(item.viShowCount));
        ImageLoader.load(mContext, holder.videoThumbIv, item.viFirstPhotoUrl,
                ImageLoader.defConfig, null);
        // A new listener is attached on each bind, capturing this bind's item, so a recycled
        // holder opens the video it now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailActivity.activityLauncher(mContext, item.pkId, item.viName);
            }
        });

        // Casts mContext to AppCompatActivity on tap, so the adapter must be built with an
        // activity context. This button's visibility is never changed in this adapter, so every
        // row offers delete, and a failed request leaves the list untouched.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除
                BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity) mContext).deleteVideo(
                        item.pkId, new HttpOnNextListener<String>() {
                            @Override
                            public void onNext(String o, String msg) {
                                // On success the captured item itself is removed, and the whole
                                // list is redrawn.
                                mDatas.remove(item);
                                MyVideoListAadapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String code, Throwable e, String msg) {

                            }
                        }
                ));
            }
        });
    }

    @Override
    public int getItemCount() {
        // 0 for both a null and an empty list.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        View dateRootView;
        TextView  dayTv;
        TextView monthTv;
        TextView videoName;
        ImageView videoThumbIv;
        TextView supportNum;
        TextView commentNum;
        TextView playNum;
        Button deleteBtn;
        TextView checkStatus;
        TextView noPassCause;

        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.item_my_video_rootview);
            dateRootView = view.findViewById(R.id.item_my_video_date_rootview);
            dayTv = (TextView) view.findViewById(R.id.item_my_video_day);
            monthTv = (TextView) view.findViewById(R.id.item_my_video_month);
            videoName = (TextView) view.findViewById(R.id.item_my_video_name);
            videoThumbIv = (ImageView) view.findViewById(R.id.item_my_video_thumb_img);
            supportNum = (TextView) view.findViewById(R.id.item_my_video_support_num);
            commentNum = (TextView) view.findViewById(R.id.item_my_video_comment_num);
            playNum = (TextView) view.findViewById(R.id.item_my_video_play_num);
            deleteBtn = (Button) view.findViewById(R.id.item_my_video_delete);
            checkStatus = (TextView) view.findViewById(R.id.item_my_video_check_status);
            noPassCause = (TextView) view.findViewById(R.id.item_my_video_check_nopass_cause);
        }
    }

    /**
     * Public, unlike the other adapters' getItem. It returns null for a null or empty list;
     * otherwise the position must be below the list size, since List.get throws past it.
     */
    public VideoBean.RowsBean getItem(int position){
        return mDatas == null || mDatas.isEmpty() ? null : mDatas.get(position);
    }
}
