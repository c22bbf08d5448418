/*
 * Lists cinemas for booking, each row with name, address, phone, distance from a device location
 * kept in static fields, colored service labels and a lowest-price line. The price is fetched on
 * demand: the first bind of a cinema whose price text is null or empty requests that cinema's
 * sessions, keeps the cheapest, writes the formatted text back into the CinemaBean and updates the
 * row if it still shows that cinema. Later binds read the stored text and make no request.
 */
package com.calvovo.orange.film.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeBookingImpl;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.SessionBean;
import com.calvovo.orange.film.model.SessionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class SelectCinemaAdapter_v2 extends BaseAdapter {
    private FilmBeanBooking filmBean;
    /**
     * Static, so one lock is shared by every adapter instance.
     */
    private static ReentrantLock cinemaLock=new ReentrantLock();
    private int pageType = 0;
    /**
     * Device longitude and latitude, shared by all instances; both at zero is taken as no location
     * and hides the distance.
     */
    public static double longtitude = 0;
    public static double lantitude = 0;
    /**
     * Earth radius in meters, so calculateDistance returns meters.
     */
    private final double EARTH_RADIUS = 6378137;
    /**
     * Scratch list reused for every row, so it is cleared before each fill.
     */
    private List<CinemaBean.cinemaServiceInfo> serviceList = new ArrayList<>();

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cinemaName;
        TextView cinemaAddress;
        TextView cinemaDistance;
        TextView cinemaContact;
        LinearLayout cinemaServiceBox;
        TextView cinemaLowestPrice;

        public ViewHolder(View itemView) {
            super(itemView);

            cinemaName = itemView.findViewById(R.id.item_select_cinema_name);
            cinemaAddress = itemView.findViewById(R.id.item_select_cinema_address);
            cinemaDistance = itemView.findViewById(R.id.item_select_cinema_distance);
            cinemaContact = itemView.findViewById(R.id.item_select_cinema_phone);
            cinemaServiceBox = itemView.findViewById(R.id.item_select_cinema_service_lable_box);
            cinemaLowestPrice = itemView.findViewById(R.id.item_select_cinema_lowest_price);
        }
    }

    private AppCompatActivity context;

    public SelectCinemaAdapter_v2(AppCompatActivity context, int layoutId, FilmBeanBooking filmBean) {
        super(context, layoutId);
        this.filmBean = filmBean;
        this.context = context;
    }

    public void setPageType(int type) {
        this.pageType = type;
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener) {
        Object obj = getItem(position);
        if (obj == null) {
            return;
        }
        setChildViewData((ViewHolder) holder, (CinemaBean) obj, position, listener);
    }

    private void setChildViewData(ViewHolder holder, CinemaBean data, int position, OnItemClickListener listener) {

        holder.cinemaName.setText(data.getCinemaName());
        holder.cinemaAddress.setText(data.getCinemaAddr());
        holder.cinemaContact.setText(data.getTel());

        // The distance is still computed and its text set when hidden, so a later location update
        // only needs a rebind.
        if (lantitude == 0 && longtitude == 0) holder.cinemaDistance.setVisibility(View.GONE);
        else holder.cinemaDistance.setVisibility(View.VISIBLE);

        // Cinema coordinates go first and the device's second; the order does not change the
        // result.
        double distance = calculateDistance(data.getLatitude(), data.getLongitude(), lantitude, longtitude);
        holder.cinemaDistance.setText(getDistanceAndUnit(distance));

        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClickListener(data);
        });

        serviceList.clear();
        serviceList.addAll(data.getCinemaService());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 5, 0);
        holder.cinemaServiceBox.removeAllViews();
        for (CinemaBean.cinemaServiceInfo info : serviceList) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(10);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(5, 5, 5, 5);
            textView.setLayoutParams(layoutParams);
            textView.setText(info.getService());
            // Chooses colors by the label text: four listed labels get purple, one gets green, and
            // any other text gets orange.
            switch (info.getService()) {
                case "可停车":
                case "退票":
                case "杜比厅":
                case "VIP厅":
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_border_purple));
                    textView.setTextColor(mContext.getResources().getColor(R.color.label_purple));
                    break;
                case "儿童优惠":
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_border_green));
                    textView.setTextColor(mContext.getResources().getColor(R.color.label_green));
                    break;
                default:
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_orange));
                    textView.setTextColor(mContext.getResources().getColor(R.color.orange));
                    break;
            }

            holder.cinemaServiceBox.addView(textView);
        }
        if (serviceList.isEmpty()) holder.cinemaServiceBox.setVisibility(View.GONE);
        else
            holder.cinemaServiceBox.setVisibility(View.VISIBLE);


        Map<String,Object> params = new HashMap<>();
        params.put("cinemaId",data.getCinemaId());
        // The cinema id is tagged onto the price view before the request, so the callback can
        // check the row still belongs to this cinema.
        holder.cinemaLowestPrice.setTag(data.getCinemaId());
        // Null or empty price text means no fetch has filled it yet; onError sets nothing, so the
        // next bind of this cinema asks again.
        if(data.getPriceString() == null || data.getPriceString().equals("")) {
            // The lock is released in finally, even if issuing the request throws.
            cinemaLock.lock();
            try {
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(context).getSessionByCinema(params, new HttpOnNextListener<SessionModel>() {
                @Override
                public void onNext(SessionModel model, String mothed) {
                    // A null model counts as no sessions and leads to the no-sessions label.
                    List<SessionBean> sessionList = model != null ? model.rows : new ArrayList<>();
                    // Starts far above any expected price so the first session replaces it; the
                    // strict comparison keeps the first of equal prices.
                    float lowerestPrice = 10000000;
                    String filmNameStr = "";
                    for (SessionBean session : sessionList) {
                        if (session.getChoujuPrice() < lowerestPrice) {
                            lowerestPrice = session.getChoujuPrice();
                            filmNameStr = session.getFilmName();
                        }
                    }

                    Log.d("ddddd",filmNameStr);
                    if (sessionList.isEmpty()) {
                        data.setPriceString("暂无场次");
                    } else {
                        // lowerestPrice is a float, so the division keeps the fraction: a cheapest
                        // price of 3550 gives the text ¥35.5 followed by the suffix.
                        data.setPriceString("¥" + lowerestPrice / 100 + "起");
                    }
                    // the holder may have been recycled for another cinema meanwhile
                    if(TextUtils.equals((String) holder.cinemaLowestPrice.getTag(),data.getCinemaId())) {
                        holder.cinemaLowestPrice.setText(data.getPriceString());
                        holder.cinemaLowestPrice.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String mothed, Throwable e, String apimothed) {

                }
            }));}
            finally {
                cinemaLock.unlock();
            }
        }else{

            // Text stored by an earlier fetch is reused, so each cinema is requested at most once
            // until a fetch succeeds.
            holder.cinemaLowestPrice.setText(data.getPriceString());
            holder.cinemaLowestPrice.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }


    // great-circle distance in meters (haversine formula)
    public double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Degrees become radians; for example 30° gives π/6, about 0.5236.
        double radianLat1 = (latitude1 * Math.PI) / 180;
        double radianLat2 = (latitude2 * Math.PI) / 180;
        double a = radianLat1 - radianLat2;
        double b = (longitude1 - longitude2) * Math.PI / 180;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radianLat1) * Math.cos(radianLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // rounds to four decimals; Math.round gives a long, so the divisor is a double to keep the
        // fraction
        s = Math.round(s * 10000) / 10000d;
        return s;
    }

    /**
     * Under 1000 the value stays in meters, otherwise it is divided into kilometers, always with
     * two decimals: 850 gives 850.00m and 1234.5 gives 1.23km.
     */
    private String getDistanceAndUnit(double distance) {
        String unit = "km";
        if (distance >= 1000) {
            distance = distance / 1000;
        } else {
            unit = "m";
        }
        return String.format("%.2f%s", distance, unit);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
