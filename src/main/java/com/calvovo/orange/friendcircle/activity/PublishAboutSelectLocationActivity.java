/*
 * Lets the user pick the location shown on a post from a list that always starts with two fixed
 * rows, hide location and custom location, followed by the entries in mPois. The current choice is
 * read from the intent, and initData starts LocationUtils. A location fix puts a city entry first
 * in mPois and starts an asynchronous POI search around that point, and onPoiSearched appends its
 * results. A row click either finishes with RESULT_OK and a show-address flag, or opens
 * CustomLocationActivity, whose answer onActivityResult passes back under RESULT_CODE_CUSTOM. The
 * adapter, isSelected and onRowClick all map a list position to mPois by subtracting FIXED_ROWS.
 */
package com.calvovo.orange.friendcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.MyBaseAdapter;
import com.belnera.component.utils.LocationUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选择所在位置：不显示位置、自定义位置（CustomLocationActivity）、当前城市及附近地点。
 * 选中地点以 RESULT_OK 返回 Constants.EXTRA_BEAN（PoiItem）；自定义位置以 RESULT_CODE_CUSTOM 返回
 * CustomLocationActivity 填写的内容。
 */
public class PublishAboutSelectLocationActivity extends BaseActivity implements LocationUtils.OnLocationChanged,
        PoiSearch.OnPoiSearchListener {

    /**
     * Result code of a typed location; the publishers read EXTRA_ADD_NAME and EXTRA_CITY under it.
     */
    public static final int RESULT_CODE_CUSTOM = 123;
    /**
     * Position of the hide row; picking it finishes with the show-address flag set to false and no
     * bean.
     */
    private static final int ROW_HIDE = 0;
    /**
     * Position of the custom row; picking it opens another screen instead of finishing.
     */
    private static final int ROW_CUSTOM = 1;
    /**
     * Count of rows before mPois, so list position p shows mPois index p - 2; for example position
     * 3 is mPois[1], the first search result after the city entry.
     */
    private static final int FIXED_ROWS = 2;
    /**
     * Radius handed to SearchBound around the located point, so results are limited to the area
     * around the user as well as to the city.
     */
    private static final int SEARCH_RADIUS = 1000;
    /**
     * Only page 0 is requested, so the list holds the city entry plus at most 20 places; no
     * further pages are ever loaded.
     */
    private static final int SEARCH_PAGE_SIZE = 20;
    /**
     * POI types searched around the user; the search needs a keyword or a type.
     */
    private static final String SEARCH_TYPES = "餐饮服务|购物服务|生活服务|体育休闲服务|住宿服务|风景名胜|商务住宅"
            + "|政府机构及社会团体|科教文化服务|交通设施服务|公司企业|地名地址信息";

    /**
     * The location already chosen by the caller, or null when none; it only drives the checkmark
     * and is never changed here.
     */
    private PoiItem currentPoi;
    /**
     * Index 0 is the city entry once a fix arrives, and search results follow it; the adapter,
     * isSelected and onRowClick all read this list.
     */
    private final List<PoiItem> mPois = new ArrayList<>();
    private TextView hintTv;
    private LocationAdapter mAdapter;

    /**
     * The result comes back to the caller under requestCode; passing null for current means
     * nothing is chosen, so the hide row is checked.
     */
    public static void launchActivity(Activity activity, int requestCode, PoiItem current) {
        Intent intent = new Intent(activity, PublishAboutSelectLocationActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, current);
        activity.startActivityForResult(intent, requestCode);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            currentPoi = intent.getParcelableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // currentPoi is read before the base activity starts, so it is set before the list is
        // first drawn.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_about_select_location);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("所在位置");
        holder.addTitleBarBackBtn(this);
        hintTv = (TextView) findViewById(R.id.activity_publish_about_select_location_hint);
        ListView listView = (ListView) findViewById(R.id.activity_publish_about_select_location_list);
        mAdapter = new LocationAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
    }

    @Override
    protected void initData() {
        // LocationUtils reports back on this activity through locationStart, then locationChanged
        // or onError.
        LocationUtils.getLocation(mContext, this);
    }

    /**
     * Maps the tapped position to an action: position 0 finishes without a place, position 1
     * leaves this screen open under the custom screen, and any other position returns
     * mPois.get(position - 2) with the show flag set to true.
     */
    private void onRowClick(int position) {
        if (position == ROW_HIDE) {
            Intent intent = new Intent();
            intent.putExtra(com.calronor.videoedit_lib.common.Constants.EXTRA_IS_SHOW_ADNAME, false);
            setResult(RESULT_OK, intent);
            finish();
        } else if (position == ROW_CUSTOM) {
            // The answer from this screen is handled in onActivityResult only when it arrives with
            // CustomLocationActivity.REQUEST_CODE.
            CustomLocationActivity.newInstance(mContext);
        } else {
            Intent intent = new Intent();
            intent.putExtra(com.calronor.videoedit_lib.common.Constants.EXTRA_IS_SHOW_ADNAME, true);
            intent.putExtra(Constants.EXTRA_BEAN, mPois.get(position - FIXED_ROWS));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled custom screen, or one that returns no data, leaves this list open.
        if (requestCode == CustomLocationActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The typed name, city and detail go back to the publisher as they are.
            setResult(RESULT_CODE_CUSTOM, data);
            finish();
        }
    }

    @Override
    public void locationStart() {
        // Shown until a fix or an error replaces it.
        hintTv.setVisibility(View.VISIBLE);
        hintTv.setText("正在定位...");
    }

    @Override
    public void locationChanged(double lon, double lat, String province, String city, String district) {
        hintTv.setVisibility(View.GONE);
        // The callback gives longitude first, but LatLonPoint takes latitude first. The city
        // entry's snippet joins province and district with nulls treated as empty, so province A
        // with no district gives snippet A.
        LatLonPoint point = new LatLonPoint(lat, lon);
        // The city itself is offered first, then the places around the user.
        PoiItem cityPoi = new PoiItem("", point, city, (province == null ? "" : province) + (district == null ? "" : district));
        cityPoi.setCityName(city);
        cityPoi.setProvinceName(province);
        // Cleared first so a repeated fix replaces the list instead of adding a second city entry.
        mPois.clear();
        mPois.add(cityPoi);
        mAdapter.notifyDataSetChanged();

        // An empty keyword plus the type filter, limited to the located city and then bounded to
        // the radius around the point.
        PoiSearch.Query query = new PoiSearch.Query("", SEARCH_TYPES, city);
        query.setPageSize(SEARCH_PAGE_SIZE);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        poiSearch.setBound(new PoiSearch.SearchBound(point, SEARCH_RADIUS));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onError(int errorCode, String info) {
        // The two fixed rows stay usable, so the user can still hide the location or type one.
        hintTv.setVisibility(View.VISIBLE);
        hintTv.setText("定位失败，可选择自定义位置");
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // 1000 is the search SDK's success code.
        if (code != 1000 || poiResult == null || poiResult.getPois() == null) {
            // A failed or empty search leaves only the city entry after the fixed rows.
            return;
        }
        // Appended after the city entry, so the city stays at index 0 and the position mapping
        // still holds.
        mPois.addAll(poiResult.getPois());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }

    /**
     * The hide row is checked when there is no current location or its title is empty. The custom
     * row is never checked. A place row is checked when both its title and snippet equal the
     * current one, so a city entry picked earlier matches the new city entry with the same city,
     * province and district.
     */
    private boolean isSelected(int position) {
        if (position == ROW_HIDE) {
            return currentPoi == null || TextUtils.isEmpty(currentPoi.getTitle());
        }
        if (position == ROW_CUSTOM || currentPoi == null) {
            return false;
        }
        PoiItem item = mPois.get(position - FIXED_ROWS);
        return TextUtils.equals(item.getTitle(), currentPoi.getTitle())
                && TextUtils.equals(item.getSnippet(), currentPoi.getSnippet());
    }

    private class LocationAdapter extends MyBaseAdapter {

        LocationAdapter() {
            super(mContext);
        }

        @Override
        public int getCount() {
            // Before the first fix this is 2, so only the fixed rows show.
            return FIXED_ROWS + mPois.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so title, snippet and check are all set again on every bind to
            // avoid showing a previous row's values.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_publish_select_location, null);
            }
            TextView titleTv = convertView.findViewById(R.id.item_publish_select_location_title);
            TextView snippetTv = convertView.findViewById(R.id.item_publish_select_location_snippet);
            View checkView = convertView.findViewById(R.id.item_publish_select_location_check);
            // The fixed rows keep this empty snippet, so their snippet view is hidden.
            String snippet = "";
            if (position == ROW_HIDE) {
                titleTv.setText("不显示位置");
            } else if (position == ROW_CUSTOM) {
                titleTv.setText("自定义位置");
            } else {
                PoiItem item = mPois.get(position - FIXED_ROWS);
                titleTv.setText(item.getTitle());
                snippet = item.getSnippet();
            }
            snippetTv.setText(snippet);
            snippetTv.setVisibility(TextUtils.isEmpty(snippet) ? View.GONE : View.VISIBLE);
            // INVISIBLE keeps the check's space, so titles line up whether or not a row is
            // checked.
            checkView.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
