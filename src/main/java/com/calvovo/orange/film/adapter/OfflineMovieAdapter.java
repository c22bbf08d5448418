/*
 * Binds FilmBean items to the same item_activity_for_offline row used for activities. Each row
 * gets the film name, its description, a joined list of cast names and a cover image, plus two
 * buttons that open other screens with the film's id. Data arrives through setDatas, and row taps
 * go to the optional OnItemClickListener. onBindViewHolder hands each position to setViewData,
 * which reads the bean and calls getActorOrDictor for the cast line.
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
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.film.activity.PointMovieJoinActivity;
import com.calvovo.orange.ui.main.activity.PointActiveActivity;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.List;

public class OfflineMovieAdapter extends RecyclerView.Adapter {

    /**
     * Context for inflation and image loading, and the caller passed to both screen launchers.
     */
    private AppCompatActivity mActivity;
    private LayoutInflater mInflater;

    /**
     * Stored as passed; a null or empty list yields zero rows.
     */
    private List<FilmBean> mDatas;
    private OnItemClickListener<FilmBean> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<FilmBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OfflineMovieAdapter(AppCompatActivity activity) {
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

    private void setViewData(ViewHolder holder, int position) {
        FilmBean data = getData(position);
        // getData returns null for a null or empty list, and in that case the row is left as it
        // was.
        if (null == holder || null == data) {
            return;
        }

        // The lambda captures this position's bean, replacing any handler left on a recycled row.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, data);
            }
        });

        holder.titleTv.setText(data.getFilmName());
        holder.showTimeTv.setText("简介：" +data.getFilmDesc());
        // Cast names come from getActorOrDictor; a null actor bean leaves only the label.
        holder.showAddressTv.setText("主演："+ getActorOrDictor(data.getFilmActorBean()));
        // the shared row hides this button; the point-movie list shows it
        holder.pulishPoint.setVisibility(View.VISIBLE);
        // The comment button opens PointMovieJoinActivity for this film's id.
        holder.pulishPoint.setOnClickListener(v -> {
            PointMovieJoinActivity.newInstance(mActivity, data.getPkId());
        });
        // Here the join button opens PointActiveActivity with the film id rather than showing
        // enrollment state.
        holder.joinStatusBtn.setOnClickListener(v -> {
            PointActiveActivity.newInstance(mActivity, data.getPkId());
        });

        PicJsonListBean picJsonListBean = data.getPicJsonListBean();
        if (null != picJsonListBean) {
            List<ImageInfoBean> picList = picJsonListBean.getImageList();
            if (null != picList && picList.size() > 0) {
                // Only the first image is loaded; without a picture bean, or with an empty list,
                // no load is requested.
                ImageLoader.load(mActivity, holder.itemImg, picList.get(0).upUrl, ImageLoader.defVideoConfig, null);
            }
        }
    }


    /**
     * Joins the entry names with "、" and no trailing separator. Names A, B and C give "A、B、C", a
     * single name gives just that name, and a null bean gives an empty string.
     */
    private String getActorOrDictor(FilmAboutJsonBean json) {
        StringBuilder builder = new StringBuilder();
        if (null != json) {
            FilmAboutJsonBean testJson = json;
            List<FilmAboutJsonBean.FilmJson> jsonList = testJson.getFilmJsons();
            for (int i = 0; i < jsonList.size(); i++) {
                builder.append(jsonList.get(i).name);
                // The separator goes after every name except the last, checked against the list
                // size.
                if (i != jsonList.size() - 1) {
                    builder.append("、");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Sends the delete-enrollment request for the given id; an empty id returns before any
     * request. On success only the button text changes, and onError leaves the button as it was.
     */
    private void cancaleRegistfor(String activityId, CheckedTextView joinStatusBtn) {
        if (TextUtils.isEmpty(activityId)) {
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(
                OrangeCircleImpl.getInstance().deleteActivityEnroll(mActivity, activityId, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String s, String resultMgs) {
                        joinStatusBtn.setText("立即报名");
                    }

                    @Override
                    public void onError(String tag, Throwable throwable, String resultMgs) {

                    }
                })
        );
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
     * Does not notify the adapter; the caller must refresh after replacing the list.
     */
    public void setDatas(List<FilmBean> datas) {
        this.mDatas = datas;
    }

    /**
     * Returns null for a null or empty list; any other out-of-range position fails inside
     * List.get.
     */
    public FilmBean getData(int position) {
        if (null != mDatas && !mDatas.isEmpty()) {
            return mDatas.get(position);
        }
        return null;
    }


    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImg;
        TextView titleTv;
        TextView showTimeTv;
        TextView showAddressTv;
        TextView saleStatusTv;
        ProgressBar saleStatusPro;
        CheckedTextView joinStatusBtn;
        /** 点评按钮 */
        TextView pulishPoint;


        public ViewHolder(View view) {
            super(view);
            itemImg = (ImageView) view.findViewById(R.id.layout_card_img);
            titleTv = (TextView) view.findViewById(R.id.item_activity_for_offline_name);
            showTimeTv = (TextView) view.findViewById(R.id.item_activity_for_offline_show_date);
            showAddressTv = (TextView) view.findViewById(R.id.item_activity_for_offline_show_address);
            saleStatusTv = (TextView) view.findViewById(R.id.item_activity_for_offline_sale_status);
            saleStatusPro = (ProgressBar) view.findViewById(R.id.item_activity_for_offline_sale_pro);
            joinStatusBtn = (CheckedTextView) view.findViewById(R.id.item_activity_for_offline_join_status);
            // setViewData changes this view's visibility on every bind, so the id must be present
            // in the inflated shared layout.
            pulishPoint = (TextView) view.findViewById(R.id.item_activity_for_offline_publish);
        }
    }
}
