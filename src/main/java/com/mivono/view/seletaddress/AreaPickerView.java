/*
 * Holds the chosen province, city and district indexes in three fields, and the shown level in
 * mLevel. showLevel rebuilds that level's list from these indexes and redraws the tabs. A picked
 * row goes to onItemPicked, which sets that level's index, clears the lower ones, and then either
 * moves down a level or calls finish. cities and areas turn missing children into empty lists, so
 * every level reads them without null checks.
 */
package com.mivono.view.seletaddress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivono.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for picking province, city and district in turn. The tabs show the levels chosen
 * so far; tapping one lists that level again. Picking a district (or a city without districts)
 * closes the dialog and reports the chosen indexes to the callback: {province, city, district}
 * or {province, city}.
 */
public class AreaPickerView extends Dialog {

    /**
     * Placeholder tab text for the level still being picked.
     */
    private static final String PLEASE_SELECT = "请选择";

    private final List<AddressBean> mAddressBeans;
    private final LinearLayout mTabBox;
    private final RecyclerView mRecyclerView;
    private AreaPickerViewCallback mCallback;

    /** Chosen index at each level, -1 while none. */
    private int mProvince = -1;
    private int mCity = -1;
    private int mArea = -1;
    /** Level whose list is shown: 0 province, 1 city, 2 district. */
    private int mLevel = 0;

    public AreaPickerView(Context context, int themeResId, List<AddressBean> addressBeans) {
        super(context, themeResId);
        // Held as given, not copied; null becomes an empty province list.
        mAddressBeans = addressBeans == null ? new ArrayList<AddressBean>() : addressBeans;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.area_picker_view);
        Window window = getWindow();
        if (window != null) {
            // Removing the decor padding lets the match-parent width reach the screen edges, and
            // the window sits at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
        mTabBox = (LinearLayout) findViewById(R.id.area_picker_view_tabs);
        mRecyclerView = (RecyclerView) findViewById(R.id.area_picker_view_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.area_picker_view_close).setOnClickListener(v -> dismiss());
        // Fills the province list and tabs at once, so the dialog works without setSelect.
        showLevel(0);
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Opens on an earlier choice ({province, city[, district]}); null or an empty or
     * out-of-range choice starts again from the province list.
     */
    public void setSelect(int... value) {
        // Every call starts from no choice, so an invalid value also discards an earlier one.
        mProvince = -1;
        mCity = -1;
        mArea = -1;
        if (value != null && value.length >= 2 && isValid(value)) {
            mProvince = value[0];
            mCity = value[1];
            mArea = value.length > 2 ? value[2] : -1;
            // For example, {3, 5} shows province 3's cities with row 5 marked, and {3, 5, 2} shows
            // that city's districts with row 2 marked.
            showLevel(mArea >= 0 ? 2 : 1);
        } else {
            showLevel(0);
        }
    }

    /**
     * Each index must lie within its own level, and a null child list fails the check; the caller
     * guarantees at least two values.
     */
    private boolean isValid(int[] value) {
        if (value[0] < 0 || value[0] >= mAddressBeans.size()) {
            return false;
        }
        List<AddressBean.CityBean> cities = mAddressBeans.get(value[0]).getChildren();
        if (cities == null || value[1] < 0 || value[1] >= cities.size()) {
            return false;
        }
        if (value.length > 2) {
            List<AddressBean.CityBean.AreaBean> areas = cities.get(value[1]).getChildren();
            return areas != null && value[2] >= 0 && value[2] < areas.size();
        }
        return true;
    }

    private void showLevel(int level) {
        mLevel = level;
        List<String> labels = new ArrayList<>();
        int selected;
        // Rows are rebuilt with a new adapter on every call, status marks only this level's chosen
        // index, and a level whose parent is unchosen lists nothing.
        if (level == 0) {
            for (AddressBean bean : mAddressBeans) {
                labels.add(bean.getLabel());
            }
            selected = mProvince;
        } else if (level == 1) {
            for (AddressBean.CityBean city : cities()) {
                labels.add(city.getLabel());
            }
            selected = mCity;
        } else {
            for (AddressBean.CityBean.AreaBean area : areas()) {
                labels.add(area.getLabel());
            }
            selected = mArea;
        }
        List<AddressBean.CityBean.AreaBean> rows = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            rows.add(new AddressBean.CityBean.AreaBean(labels.get(i), i == selected));
        }
        AreaAdapter adapter = new AreaAdapter(getContext(), R.layout.item_area_picker_view, rows);
        // Picks arrive as a row index, which is also the index into this level's own list.
        adapter.setOnItemClickListener((a, v, position) -> onItemPicked(position));
        mRecyclerView.setAdapter(adapter);
        // Scrolls so that a restored choice is visible.
        if (selected >= 0) {
            mRecyclerView.scrollToPosition(selected);
        }
        refreshTabs();
    }

    private void onItemPicked(int position) {
        if (mLevel == 0) {
            // A new province clears city and district, so stale lower indexes never point into
            // another province's lists.
            mProvince = position;
            mCity = -1;
            mArea = -1;
            showLevel(1);
        } else if (mLevel == 1) {
            mCity = position;
            mArea = -1;
            // A city without districts ends the pick with two values.
            if (areas().isEmpty()) {
                finish(new int[]{mProvince, mCity});
            } else {
                showLevel(2);
            }
        } else {
            mArea = position;
            finish(new int[]{mProvince, mCity, mArea});
        }
    }

    private void finish(int[] value) {
        // The tabs show the final choice before the callback runs and the dialog closes; the
        // callback gets indexes, not labels.
        refreshTabs();
        if (mCallback != null) {
            mCallback.callback(value);
        }
        dismiss();
    }

    /**
     * One tab per chosen level, plus a "请选择" tab for the level shown when nothing is chosen
     * there yet.
     */
    private void refreshTabs() {
        mTabBox.removeAllViews();
        List<String> titles = new ArrayList<>();
        if (mProvince >= 0) {
            titles.add(mAddressBeans.get(mProvince).getLabel());
        }
        if (mCity >= 0) {
            titles.add(cities().get(mCity).getLabel());
        }
        if (mArea >= 0) {
            titles.add(areas().get(mArea).getLabel());
        }
        // For example, with province and city chosen and level 2 shown there are two titles, so
        // the placeholder becomes the third tab; with all three chosen nothing is added.
        if (titles.size() <= mLevel) {
            titles.add(PLEASE_SELECT);
        }
        for (int i = 0; i < titles.size(); i++) {
            final int level = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The shown level's tab gets the first colour, and the rest get the second.
            tab.setTextColor(Color.parseColor(i == mLevel ? "#65C15C" : "#444444"));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getContext().getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            // Tapping a tab relists that level and keeps the lower choices until a new row is
            // picked.
            tab.setOnClickListener(v -> showLevel(level));
            mTabBox.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private List<AddressBean.CityBean> cities() {
        // Empty instead of null when no province is chosen or it has no cities.
        List<AddressBean.CityBean> cities = mProvince >= 0 ? mAddressBeans.get(mProvince).getChildren() : null;
        return cities == null ? new ArrayList<AddressBean.CityBean>() : cities;
    }

    private List<AddressBean.CityBean.AreaBean> areas() {
        List<AddressBean.CityBean> cities = cities();
        // Also empty when mCity is out of range for the current province.
        List<AddressBean.CityBean.AreaBean> areas = mCity >= 0 && mCity < cities.size() ? cities.get(mCity).getChildren() : null;
        return areas == null ? new ArrayList<AddressBean.CityBean.AreaBean>() : areas;
    }

    public interface AreaPickerViewCallback {
        void callback(int... value);
    }
}
