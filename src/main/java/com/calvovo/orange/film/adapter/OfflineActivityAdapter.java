/*
 * Binds a list of ActivityBean items to item_activity_for_offline rows. Each row shows the name,
 * time range, address, a seat progress bar, a cover image and a join button whose label and
 * behaviour depend on the enrollment times and the remaining seats. The host supplies data through
 * setDatas and a row click listener through setOnItemClickListener. onBindViewHolder hands each
 * position to setViewData, which fills the text and then calls setJoinStatusView to decide the
 * button state. A tap on the button either runs a cancel request that updates the bean and button
 * on success, or opens RegisterForActivity.
 */
package com.calvovo.orange.film.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.ui.organizeorange.activity.RegisterForActivity;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.List;

public class OfflineActivityAdapter extends RecyclerView.Adapter {

    /**
     * Host activity, used as the inflater context, the image-loading context and the launcher for
     * the registration screen.
     */
    private AppCompatActivity mActivity;
    private LayoutInflater mInflater;

    /**
     * Kept as the same list passed to setDatas; a null list and an empty list both mean no rows.
     */
    private List<ActivityBean> mDatas;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemClickListener<ActivityBean> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<ActivityBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OfflineActivityAdapter(AppCompatActivity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = mInflater.inflate(R.layout.item_activity_for_offline, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(viewHolder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        setViewData((ViewHolder) viewHolder, position);
    }

    /**
     * getData returns null for a null or empty list, and in that case the row is left unbound.
     */
    private void setViewData(ViewHolder holder, int position) {
        ActivityBean data = getData(position);
        if (null == holder || null == data) {
            return;
        }

        // The lambda captures this position's bean, so each rebind replaces the handler left on a
        // recycled row.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, data);
            }
        });

        holder.titleTv.setText(data.getAcName());
        setFlagView(holder, data.getAcLabel());
        // 活动时间
        holder.showTimeTv.setText(DateUtils.getMDWHM(data.getAcStartTime())
                + "-" + DateUtils.getHM(data.getAcEndTime()));
        // 活动地点
        holder.showAddressTv.setText(data.getAcAddress());
        // 报名截止日期
        DateUtils.dateDiffOfToday(data.getAcJoinEndTime());
        // 进度条处理
        holder.saleStatusPro.setMax(data.getAcMaxPerson());
        // The bar shows seats left, not seats taken: with 30 max and 12 joined, the bar stands at
        // 18 of 30.
        holder.saleStatusPro.setProgress(data.getAcMaxPerson() - data.getAcHasJoinPerson());

        // Resetting to a no-op listener stops a recycled row from keeping the previous item's
        // handler; setJoinStatusView installs a real one only when the window is open and seats
        // remain.
        holder.joinStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setJoinStatusView(holder, data);

        PicJsonListBean picListBean = data.getPicListBean();
        if (null != picListBean) {
            List<ImageInfoBean> picList = picListBean.getImageList();
            if (null != picList && picList.size() > 0) {
                // Only the first image is loaded; with no picture bean or an empty list, no load
                // is requested.
                ImageLoader.load(mActivity, holder.itemImg, picList.get(0).upUrl, ImageLoader.defVideoConfig, null);
            }
        }

    }

    /**
     *  活动标签
     */
    private void setFlagView(ViewHolder holder, String labelNames) {
    }

    /**
     * Cancels this user's enrollment for the activity. An empty id sends no request. On success
     * the button text is reset and the bean is marked as not joined; an error leaves the button
     * unchanged.
     */
    private void cancaleRegistfor(ActivityBean bean, CheckedTextView joinStatusBtn) {
        String activityId = bean.getPkId();
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        // Updating the bean in onNext matters because setJoinStatusView reads isHasJoin on the
        // next bind; with only the text changed, a rebind would show the cancel label again.
        BaseApplication.getHttpManager().executNetworkRequests(
                OrangeCircleImpl.getInstance().deleteActivityEnroll(mActivity, activityId, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String s, String resultMgs) {
                        bean.setHasJoin(false);
                        joinStatusBtn.setText("立即报名");
                    }

                    @Override
                    public void onError(String tag, Throwable throwable, String resultMgs) {

                    }
                })
        );
    }

    /**
     * 判断当前活动的报名状态
     */
    private void setJoinStatusView(ViewHolder holder, ActivityBean data) {
        // Picks one of three states from the join start and end times; the first disables and
        // unchecks the button and labels it with the join start's month and day.
        if (DateUtils.judgeCurrTime(data.getAcJoinStartTime())) {
            holder.joinStatusBtn.setEnabled(false);
            holder.joinStatusBtn.setChecked(false);
            holder.joinStatusBtn.setText(DateUtils.getMonthAndDay(data.getAcJoinStartTime()) + "开始");
        } else if (DateUtils.currentTimeIsBetweenDate(data.getAcJoinStartTime(), data.getAcJoinEndTime())) {
            // 可报名状态
            if (data.isHasJoin()) {
                holder.joinStatusBtn.setText("取消报名");
            } else {
                holder.joinStatusBtn.setText("立即报名");
            }
            // 活动可报名额 等于活动已报名 则认为已售罄
            if (data.getAcMaxPerson() == data.getAcHasJoinPerson()) {
                holder.saleStatusTv.setText("已售罄");
                holder.joinStatusBtn.setText("已售罄");
                holder.joinStatusBtn.setEnabled(false);
                holder.joinStatusBtn.setChecked(false);
            } else {
                // For example, 30 max and 12 joined gives "仅剩18/30席".
                holder.saleStatusTv.setText("仅剩" + (data.getAcMaxPerson() - data.getAcHasJoinPerson()) +"/"+data.getAcMaxPerson()+"席");
                holder.joinStatusBtn.setEnabled(true);
                holder.joinStatusBtn.setChecked(true);
                // The tap decides from the button's current text, not from the bean. The text set
                // above, and the reset done by cancaleRegistfor after a successful cancel,
                // therefore decide what the next tap does.
                holder.joinStatusBtn.setOnClickListener(v -> {
                    if (TextUtils.equals("取消报名", holder.joinStatusBtn.getText().toString())) {
                        cancaleRegistfor(data, holder.joinStatusBtn);
                    } else {
                        RegisterForActivity.newInstance(mActivity, data.getPkId(), data.getAcFilmVideo());
                    }
                });
            }

        } else { // 已结束
            // Past both checks the button is disabled whatever the seat count; the seat text uses
            // the same exact-equality rule as the open branch.
            holder.joinStatusBtn.setChecked(false);
            holder.joinStatusBtn.setEnabled(false);
            holder.joinStatusBtn.setText("已结束");
            if (data.getAcMaxPerson() == data.getAcHasJoinPerson()) {
                holder.saleStatusTv.setText("已售罄");
            } else {
                holder.saleStatusTv.setText("仅剩" + (data.getAcMaxPerson() - data.getAcHasJoinPerson()) +"/"+data.getAcMaxPerson()+"席");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so the adapter can be attached before setDatas.
        if (null != mDatas && !mDatas.isEmpty()) {
            return mDatas.size();
        }
        return 0;
    }

    /**
     * Does not notify the adapter; the caller must trigger a refresh after replacing the list.
     */
    public void setDatas(List<ActivityBean> datas) {
        this.mDatas = datas;
    }

    /**
     * Returns null for a null or empty list; any other out-of-range position fails inside
     * List.get.
     */
    public ActivityBean getData(int position) {
        if (null != mDatas && !mDatas.isEmpty()) {
            return mDatas.get(position);
        }
        return null;
    }


    /**
     * Looks up each row view once when the row is inflated, so binding needs no findViewById
     * calls.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImg;
        TextView titleTv;
        TextView showTimeTv;
        TextView showAddressTv;
        TextView saleStatusTv;
        ProgressBar saleStatusPro;
        CheckedTextView joinStatusBtn;


        public ViewHolder(View view) {
            super(view);
            itemImg = (ImageView) view.findViewById(R.id.layout_card_img);
            titleTv = (TextView) view.findViewById(R.id.item_activity_for_offline_name);
            showTimeTv = (TextView) view.findViewById(R.id.item_activity_for_offline_show_date);
            showAddressTv = (TextView) view.findViewById(R.id.item_activity_for_offline_show_address);
            saleStatusTv = (TextView) view.findViewById(R.id.item_activity_for_offline_sale_status);
            saleStatusPro = (ProgressBar) view.findViewById(R.id.item_activity_for_offline_sale_pro);
            joinStatusBtn = (CheckedTextView) view.findViewById(R.id.item_activity_for_offline_join_status);
        }
    }
}
