/*
 * Shows a city list in two row styles, chosen per item from its tag: "1" selects the popular-city
 * layout and any other tag the regular one. Each tap reports a name and id to OnCityClickListener.
 * A row tagged "0" reads its current text instead, ignores the locating placeholder, calls
 * positioning(), then looks the id up by name in the same list.
 */
package com.calvovo.orange.film.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.orange.R;
import com.calvovo.orange.film.test.CityPicker.CityBean;

import java.util.List;

public class PickCityAdapter extends RecyclerView.Adapter<PickCityAdapter.ViewHolder> {

    private OnCityClickListener onCityClickListener;
    private List<CityBean> cities;
    /**
     * View type codes returned by getItemViewType; RecyclerView only needs them to differ.
     */
    private static final int POP_CITY = 11;
    private static final int REG_CITY = 12;

    public PickCityAdapter(List<CityBean> cities, OnCityClickListener onCityClickListener) {
        this.cities = cities;
        this.onCityClickListener = onCityClickListener;
    }

    //热门城市和普通城市两种条目
    @Override
    public int getItemViewType(int position) {

        // Any tag other than "1", including "0", maps to REG_CITY.
        if (cities.get(position).getTag().equals("1")) {
            return POP_CITY;
        } else {
            return REG_CITY;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unrecognised view type keeps this first inflation; each known type replaces it with
        // its own layout.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_city, parent, false);
        switch (viewType) {
            case POP_CITY:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_popcity, parent, false);
                break;
            case REG_CITY:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_city, parent, false);
                break;
            default:
                break;
        }
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String city = cities.get(position).getCity();
        final String cityId = cities.get(position).getId();
        final String type = cities.get(position).getTag();
        if (cities != null) {
            holder.cityName.setText(city);
        }
        // A "0" row's click uses the TextView's text at click time, not the captured city and
        // cityId.
        if(type.equals("0")){
            holder.cityName.setOnClickListener(v-> {
                if (onCityClickListener != null) {
                    // An empty text or "正在定位" sends no callback, so nothing fires until a real
                    // name is shown.
                    if (holder.cityName.getText().length() > 0 && !holder.cityName.getText().equals("正在定位")) {
                        onCityClickListener.positioning();
                        String pid = "";
                        // Takes the first bean with a non-null id whose name equals the text; with
                        // no match, pid stays empty and onClick still fires.
                        for (CityBean cityBean : cities) {
                            if (null != cityBean.getId() && cityBean.getCity().equals(holder.cityName.getText())) {
                                pid = cityBean.getId();
                                break;
                            }
                        }
                        onCityClickListener.onClick(holder.cityName.getText().toString(), pid);
                    }
                }
            });

        }else {
            holder.cityName.setOnClickListener(v-> {
                if (onCityClickListener != null) {
                    onCityClickListener.onClick(city, cityId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * positioning() is called just before onClick when the tag "0" row is tapped.
     */
    public interface OnCityClickListener {

        void onClick(String name, String id);

        void positioning();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cityName;

        ViewHolder(View itemView) {
            super(itemView);
            // One holder type serves both layouts, so each must contain tv_city_name.
            cityName = (TextView) itemView.findViewById(R.id.tv_city_name);
        }
    }
}
