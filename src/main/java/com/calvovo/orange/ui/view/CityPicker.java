/*
 * Builds a bottom-anchored dialog with two linked wheels, provinces and cities, where choosing a
 * province refills the city wheel from that province's rows entry. Builder fills one shared
 * Params; create() inflates the layout, wires the buttons and wheels, stores the wheels back into
 * Params and hands Params to the dialog. Confirm reports both selected texts and indices to the
 * OnDataSelectedListener, and cancel calls onCancel; both dismiss the dialog first. The rows given
 * to setAllData must be index-aligned with the province list given to setData, since the province
 * index selects rows.get(i).
 */
package com.calvovo.orange.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvovo.orange.R;
import com.calvovo.orange.film.model.ProvinceAndCityBeans;
import com.mivono.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市二级联动
 */
public class CityPicker extends Dialog {
    private Params params;

    public CityPicker(Context context, int theme) {
        super(context, theme);
    }

    private void setParams(Params builder) {
        params = builder;
    }

    /**
     * Only usable on a dialog returned by create(), which is where the wheel references in Params
     * are set.
     */
    public void setDefSelect(int mCurrProvinceIndex, int mCurrCityIndex) {
        params.loopProvince.setDefault(mCurrProvinceIndex);
        params.loopCity.setDefault(mCurrCityIndex);
    }

    public static class Builder {
        private final Context context;
        private final Params params;
        /**
         * -1 means nothing chosen yet, so the first settled selection at any index, including 0,
         * passes the change check in endSelect.
         */
        private int mCurrProvinceIndex = -1;
        private int mCurrCityIndex = -1;

        public Builder(Context context) {
            this.context = context;
            params = new Params();
        }
        /**
         * Reads the wheel stored during create(); before create() loopProvince is still unset.
         */
        public String getProvince() {
            return params.loopProvince.getSelectedText();
        }
        public String getCity() {
            return params.loopCity.getSelectedText();
        }
        /**
         * Copies the entries into the Params list, so later changes to the caller's list are not
         * seen.
         */
        public Builder setAllData(List<ProvinceAndCityBeans.RowsBean> data) {
            params.rows.clear();
            params.rows.addAll(data);
            return this;
        }
        /**
         * Sets the initial wheel contents; cityList should be the cities of the province shown
         * first, because the city wheel is refilled only when the province changes.
         */
        public Builder setData(List<String> provinceList, List<String> cityList) {
          params.provinceList.clear();
            params.provinceList.addAll(provinceList);
            params.cityList.clear();
            params.cityList.addAll(cityList);

            return this;
        }
        public Builder setTitle(String unit) {
            params.title = unit;
            return this;
        }
        /**
         * This text replaces the cancel button's label in create() when it is non-empty.
         */
        public Builder setUnit(String unit) {
            params.unit = unit;
            return this;
        }

        /**
         * The button handlers call this listener without a null check, so it must be set before
         * either button is tapped.
         */
        public Builder setOnDataSelectedListener(OnDataSelectedListener callback) {
            params.callback = callback;
            return this;
        }
        public CityPicker create() {
            // The dialog theme is picked by Params.shadow, which defaults to true.
            final CityPicker dialog = new CityPicker(context, params.shadow ? R.style.Theme_Light_NoTitle_Dialog : R.style.Theme_Light_NoTitle_NoShadow_Dialog);

            LayoutInflater inflater = LayoutInflater.from(context);
            final View layout = inflater.inflate(R.layout.layout_picker_city, null);
            ((TextView)layout.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    params.callback.onCancel();
                }
            });
            ((TextView)layout.findViewById(R.id.tx_finish)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The indices come from each wheel's getSelected(), i.e. positions in the
                    // lists currently shown.
                    params.callback.onDataSelected(params.loopProvince.getSelectedText(),params.loopProvince.getSelected()
                    ,params.loopCity.getSelectedText(),params.loopCity.getSelected());
                }
            });
            if(!TextUtils.isEmpty(params.unit)){
                ((TextView)layout.findViewById(R.id.tv_cancel)).setText(params.unit);
            }

            WheelView mProvincePicker = (WheelView)layout.findViewById(R.id.province_wv);
            WheelView mCityPicker = (WheelView)layout.findViewById(R.id.city_wv);

            mProvincePicker.setData(params.provinceList);
            mCityPicker.setData(params.cityList);
            setViewListener(mProvincePicker, mCityPicker);

            // Zero decor padding plus full width, wrapped height and bottom gravity make the
            // dialog span the screen edges as a bottom sheet.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            //获取Window的属性接口
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.Animation_Bottom_Rising);

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(params.canCancel);
            dialog.setCancelable(params.canCancel);
            // The wheels are stored only after the layout is built; setDefSelect, getProvince and
            // getCity rely on these references.
            params.loopProvince = mProvincePicker;
            params.loopCity = mCityPicker;
            dialog.setParams(params);

            return dialog;
        }
        private void setViewListener(final WheelView mProvincePicker, final WheelView mCityPicker) {
            mProvincePicker.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void endSelect(int i, String text) {

                    // Acts only when the settled index differs from the last one seen, so settling
                    // again on the same province does not rebuild the city list.
                    if(!text.equals("") && text != null && mCurrProvinceIndex != i)
                    {
                        mCurrProvinceIndex = i;
                        String tempValue = mProvincePicker.getSelectedText();

                        if(tempValue != null && !tempValue.equals(""))
                        {
                            //选择省份后，再设置市区列表
                            List<ProvinceAndCityBeans.RowsBean.CitysBean> cites = params.rows.get(i).cites;
                            // Example: a province with cities A, B, C fills the wheel with three
                            // entries and selects index 1 (B); a single city selects index 0; no
                            // cities leaves the previous list shown.
                            List<String> cityList = new ArrayList<>();
                            for (int j = 0;j<cites.size();j++){
                                cityList.add(cites.get(j).cityName);
                            }
                            if (cityList.size() == 0 ) {
                                return;
                            }
                            mCityPicker.setData(cityList);
                            if (cityList.size() > 1) {
                                mCityPicker.setDefault(1);
                            } else {
                                mCityPicker.setDefault(0);
                            }
                        }
                    }
                }

                @Override
                public void selecting(int i, String s) {

                }
            });
            mCityPicker.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void endSelect(int i, String text) {

                    if(!text.equals("") && text != null && mCurrCityIndex != i)
                    {
                        mCurrCityIndex = i;
                        String tempValue = mCityPicker.getSelectedText();

                        if(tempValue != null && !tempValue.equals(""))
                        {
                            // getListSize returns a String, which is parsed so the settled index
                            // can be compared; an index above the count moves the wheel to the
                            // last index, m - 1.
                            String n = mCityPicker.getListSize();
                            Integer m =Integer.valueOf(n);
                            if(i>m) {
                                mCityPicker.setDefault(m - 1);
                            }
                        }
                    }
                }

                @Override
                public void selecting(int i, String s) {
                }
            });
        }
    }
    /**
     * Shared state: the same instance is filled by Builder, given the wheels in create() and
     * passed to the dialog through setParams.
     */
    private static final class Params {
        private boolean shadow = true;

        private boolean canCancel = true;
        private WheelView loopProvince;
        private WheelView loopCity;
        private List<ProvinceAndCityBeans.RowsBean> rows = new ArrayList<>();
        private final ArrayList<String> provinceList = new ArrayList<>();
        private final ArrayList<String> cityList = new ArrayList<>();

        private String title;
        private String unit;
        private OnDataSelectedListener callback;
    }

    public interface OnDataSelectedListener {
        void onDataSelected(String province, int proviceIndex, String city, int cityIndex);

        void onCancel();
    }
}
