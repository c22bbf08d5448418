/*
 * Binds a list of ActivityBean events to item_organize_orange rows in a RecyclerView. The owner
 * supplies the list through setDatas and a row-tap callback through setOnItemClickListener.
 * onBindViewHolder fetches the bean via getData, and setViewData fills the title, label chips
 * (setFlagView), schedule, address, days-left text and seat progress, then sets up the join button
 * (setJoinStatusView). Tapping that button either opens RegisterForActivity or, when it currently
 * shows the cancel label, calls cancaleRegistfor, whose network callback changes the bean and the
 * button text in place. Only the first image of the bean's picture list is loaded.
 */
package com.calvovo.orange.ui.organizeorange.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.ui.organizeorange.activity.RegisterForActivity;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.List;

public class OrganizeOrangeAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, start RegisterForActivity, issue the cancel request and load images.
     */
    private AppCompatActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list reference and may be null; getItemCount and getData both treat null
     * and empty as no rows.
     */
    private List<ActivityBean> mDatas;
    private OnItemClickListener<ActivityBean> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<ActivityBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OrganizeOrangeAdapter(AppCompatActivity activity) {
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(this.mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_organize_orange, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this class's ViewHolder, whatever
        // the view type.
        setViewData((ViewHolder) holder, position);
    }

    private void setViewData(final ViewHolder holder, int position) {
        final ActivityBean bean = getData(position);
        if (holder == null || bean == null) {
            return;
        }
        // The listener is attached on every bind, so a reused row always reports its current bean.
        // It reads onItemClickListener at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v ->
        {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, bean);
            }
        });
        holder.titleTv.setText(bean.getAcName());

        this.setFlagView(holder, bean.getAcLabel());


        // The start and end times are joined by a hyphen; only the end time uses the shorter getHM
        // format.
        holder.showTimeTv.setText(DateUtils.getMDWHM(bean.getAcStartTime()) + "-" + DateUtils.getHM(bean.getAcEndTime()));

        holder.showAddressTv.setText(bean.getAcAddress());

        // Zero hides the label; any other result, for example 3, shows "仅剩3天".
        long days = DateUtils.dateDiffOfToday(bean.getAcJoinEndTime());

        if (days == 0) {
            holder.saleDayTv.setVisibility(View.GONE);
        } else {
            holder.saleDayTv.setVisibility(View.VISIBLE);
            holder.saleDayTv.setText("仅剩" + days + "天");
        }

        // The bar's maximum is the capacity and its progress is the count of seats left. For
        // example, with 50 seats and 20 joined, the progress is 30 of 50.
        holder.saleStatusPro.setMax(bean.getAcMaxPerson());
        holder.saleStatusPro.setProgress(bean.getAcMaxPerson() - bean.getAcHasJoinPerson());

        // The sold-out branch is taken only when the joined count exactly equals capacity. With 50
        // and 20, the else branch shows "仅剩30/50席".
        if (bean.getAcMaxPerson() == bean.getAcHasJoinPerson()) {
            holder.saleStatusTv.setText("已售罄");

            holder.joinStatusBtn.setText("已售罄");
            holder.joinStatusBtn.setEnabled(false);
            holder.joinStatusBtn.setChecked(false);
        } else {
            holder.saleStatusTv.setText("仅剩" + (bean.getAcMaxPerson() - bean.getAcHasJoinPerson()) + "/" + bean.getAcMaxPerson() + "席");

            holder.joinStatusBtn.setEnabled(true);
            holder.joinStatusBtn.setChecked(true);
            // The label is read when the tap happens, not when the row is bound. Once a cancel
            // succeeds and the label flips to the register text, the next tap goes to
            // RegisterForActivity.
            holder.joinStatusBtn.setOnClickListener((v) -> {
                if (TextUtils.equals("取消报名", holder.joinStatusBtn.getText().toString())) {
                    cancaleRegistfor(bean, holder.joinStatusBtn);
                } else {
                    RegisterForActivity.newInstance(mActivity, bean.getPkId(), bean.getAcFilmVideo());
                }
            });

            // Runs after the enable and check calls above and overrides them according to the join
            // window.
            setJoinStatusView(holder, bean);
        }


        // Only the first image is loaded; the ImageView is cleared first so a row without one
        // shows no picture.
        holder.itemImg.setImageDrawable(null);
        // A null picture bean or an empty image list leaves the ImageView cleared.
        PicJsonListBean picListBean = bean.getPicListBean();
        if (picListBean != null) {
            final List<ImageInfoBean> imageList = picListBean.getImageList();

            if (imageList != null && imageList.size() > 0) {
                ImageLoader.load(mActivity, holder.itemImg, imageList.get(0).upUrl, ImageLoader.defVideoConfig, null);
            }
        }
    }

    /**
     * Sends the cancel request; on success the button label flips back and the bean is marked as
     * not joined, while the seat counts stay unchanged until the data is reloaded.
     */
    private void cancaleRegistfor(ActivityBean bean, CheckedTextView joinStatusBtn) {
        // A bean without an id sends no request and leaves the button as it is.
        String id = bean.getPkId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // deleteActivityEnroll builds the request and the shared HTTP manager executes it; the
        // result arrives later through the listener.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .deleteActivityEnroll(mActivity, id, new HttpOnNextListener<String>() {

                    @Override
                    public void onNext(String t, String extra) {
                        // This changes the same bean object held in mDatas, so a later rebind of
                        // this row shows the register label.
                        bean.setHasJoin(false);
                        joinStatusBtn.setText("立即报名");
                    }

                    // On failure nothing changes, so the button keeps its cancel label.
                    @Override
                    public void onError(String message, Throwable e, String state) {

                    }
                }));
    }

    /**
     * Chooses one of three button states from the join start and end times. When judgeCurrTime
     * accepts the start time, the button is disabled and shows the start month and day followed by
     * "开始". While the current time lies within the join window, the button is enabled and its text
     * follows isHasJoin. Otherwise it is disabled and shows "已结束".
     */
    private void setJoinStatusView(ViewHolder holder, ActivityBean bean) {
        if (DateUtils.judgeCurrTime(bean.getAcJoinStartTime())) {
            holder.joinStatusBtn.setEnabled(false);
            holder.joinStatusBtn.setChecked(false);

            holder.joinStatusBtn.setText(DateUtils.getMonthAndDay(bean.getAcJoinStartTime()) + "开始");
        } else if (DateUtils.currentTimeIsBetweenDate(bean.getAcJoinStartTime(), bean.getAcJoinEndTime())) {
            holder.joinStatusBtn.setEnabled(true);
            holder.joinStatusBtn.setChecked(true);
            if (bean.isHasJoin()) {
                holder.joinStatusBtn.setText("取消报名");
            } else {
                holder.joinStatusBtn.setText("立即报名");
            }

        } else {
            holder.joinStatusBtn.setChecked(false);
            holder.joinStatusBtn.setEnabled(false);
            holder.joinStatusBtn.setText("已结束");
        }
    }

    /**
     * Fills up to three label chips from the split label string, and any elements beyond the third
     * are ignored. Unused chips are set to INVISIBLE rather than GONE, so they still take up their
     * space. For example, a two-element result shows flag1 and flag2 and hides flag3.
     */
    private void setFlagView(ViewHolder holder, String textsStr) {
        String[] flags = StringUtils.stringToStringArray(textsStr);

        if (flags == null || flags.length <= 0) {
            holder.flag1Tv.setVisibility(View.INVISIBLE);
            holder.flag2Tv.setVisibility(View.INVISIBLE);
            holder.flag3Tv.setVisibility(View.INVISIBLE);
        } else {
            if (flags.length > 2) {
                holder.flag1Tv.setVisibility(View.VISIBLE);
                holder.flag2Tv.setVisibility(View.VISIBLE);
                holder.flag3Tv.setVisibility(View.VISIBLE);

                holder.flag1Tv.setText(flags[0]);
                holder.flag2Tv.setText(flags[1]);
                holder.flag3Tv.setText(flags[2]);
            } else if (flags.length > 1) {
                holder.flag1Tv.setVisibility(View.VISIBLE);
                holder.flag2Tv.setVisibility(View.VISIBLE);
                holder.flag3Tv.setVisibility(View.INVISIBLE);

                holder.flag1Tv.setText(flags[0]);
                holder.flag2Tv.setText(flags[1]);
            } else {
                holder.flag1Tv.setVisibility(View.VISIBLE);
                holder.flag2Tv.setVisibility(View.INVISIBLE);
                holder.flag3Tv.setVisibility(View.INVISIBLE);

                holder.flag1Tv.setText(flags[0]);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for both a null list and an empty one.
        return (mDatas == null || mDatas.isEmpty()) ? 0 : mDatas.size();
    }

    /**
     * Looks up each row view once, when the holder is created, so binding needs no findViewById
     * calls.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImg;
        TextView saleDayTv;//剩余天数
        TextView titleTv;
        TextView flag1Tv, flag2Tv, flag3Tv;
        TextView showTimeTv;
        TextView showAddressTv;
        TextView saleStatusTv;
        ProgressBar saleStatusPro;
        CheckedTextView joinStatusBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImg = itemView.findViewById(R.id.item_organize_orange_img);
            saleDayTv = itemView.findViewById(R.id.item_organize_orange_saledats);
            titleTv = itemView.findViewById(R.id.item_organize_orange_title);
            flag1Tv = itemView.findViewById(R.id.item_organize_orange_flag1);
            flag2Tv = itemView.findViewById(R.id.item_organize_orange_flag2);
            flag3Tv = itemView.findViewById(R.id.item_organize_orange_flag3);
            showTimeTv = itemView.findViewById(R.id.item_organize_orange_date);
            showAddressTv = itemView.findViewById(R.id.item_organize_orange_address);
            saleStatusTv = itemView.findViewById(R.id.item_organize_orange_sale_status);
            saleStatusPro = itemView.findViewById(R.id.item_organize_orange_sale_pro);
            joinStatusBtn = itemView.findViewById(R.id.item_organize_orange_join_status);

            // The image's parent must give it RelativeLayout params, or this cast throws. The
            // width is 28% of the screen width and the height is 7/5 of that width, both in
            // integer arithmetic. For example, a screen width of 1080 gives 302 by 422.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemImg.getLayoutParams();
            layoutParams.width = (int) (Constants.screenWidth * 0.28);
            layoutParams.height = layoutParams.width * 7 / 5;
            itemImg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stores the list reference without notifying the RecyclerView, so the caller must refresh the
     * view after calling this.
     */
    public void setDatas(List<ActivityBean> datas) {
        this.mDatas = datas;
    }

    /**
     * Returns null when there is no data; otherwise it defers to List.get, which throws for a
     * position outside the list.
     */
    public ActivityBean getData(int position) {
        return (mDatas == null || mDatas.isEmpty()) ? null : mDatas.get(position);
    }
}
