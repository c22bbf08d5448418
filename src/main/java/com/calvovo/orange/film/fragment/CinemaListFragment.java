/*
 * Shows the cinema list for the saved city, with a region drop-down and a sort-by-distance button
 * above it. Region names come from BookingModel, which reports back through onSuccess or onError,
 * and fill a popup whose adapter is backed by regionNames. Picking a region maps its name back to
 * an id in regions and asks the child BuyTicketFragment to reload for that id, while the sort
 * button asks the same child to sort. A local "city-changed" broadcast makes the fragment fetch
 * the regions again for the newly saved city and refresh the child list.
 */
package com.calvovo.orange.film.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.RegionBean;
import com.calvovo.orange.film.model.RegionModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CinemaListFragment extends BaseFragment implements BaseCallBack<Object> {

    /**
     * Created in onCreate with this fragment as its callback, so its results arrive in onSuccess
     * and onError.
     */
    private BookingModel bookingModel;

    private RelativeLayout getRegionBtn;
    private TextView getRegionTv;
    /**
     * Replaced as a whole by each successful region response and used to turn a picked name back
     * into a region id.
     */
    private List<RegionBean> regions = new ArrayList<>();
    /**
     * Backing list of the popup's adapter; it is cleared and refilled rather than reassigned so
     * the adapter keeps reading the same list.
     */
    private List<String> regionNames = new ArrayList<>();
    private ListPopupWindow listPopupWindow;
    private ArrayAdapter arrayAdapter;

    private RelativeLayout sortCinemaBtn;
    private TextView sortCinemaTv;

    public static CinemaListFragment newInstance() {
        return new CinemaListFragment();
    }

    /**
     * Child list fragment taken from the layout in initView; the broadcast receiver, the sort
     * button and region picks all drive it.
     */
    private BuyTicketFragment buyTicketFragment;


    /**
     * Reloads the regions for whatever city id is now saved and refreshes the cinema list whenever
     * a "city-changed" broadcast arrives.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getRegionData();
            buyTicketFragment.onRefresh();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookingModel = new BookingModel(mContext, this);
        getRegionData();

        // Registered in onCreate and removed in onDestroy, so the receiver spans the fragment's
        // whole life rather than just its view's.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("city-changed"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_film_cinema_list, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        getRegionBtn = (RelativeLayout) findViewById(R.id.fragment_film_cinema_list_get_all_regions);
        getRegionTv = (TextView) findViewById(R.id.fragment_film_cinema_list_get_all_regions_text);
        // Highlights the region label, resets the sort label to black and opens the popup; the
        // popup's dismiss listener turns the region label black again.
        getRegionBtn.setOnClickListener(view -> {
            getRegionTv.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
            sortCinemaTv.setTextColor(getResources().getColor(android.R.color.black));
            listPopupWindow.show();
        });

        sortCinemaBtn = (RelativeLayout) findViewById(R.id.fragment_film_cinema_list_sort_cinema_by_distance);
        sortCinemaTv = (TextView) findViewById(R.id.fragment_film_cinema_list_sort_cinema_by_distance_text);
        // Only turns the sort label orange; it stays orange until the region button resets it.
        sortCinemaBtn.setOnClickListener(view -> {
            sortCinemaTv.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
            buyTicketFragment.sortCinemaByDistance();
        });
        // Looked up among child fragments, so the cinema list must be declared in this fragment's
        // layout under that id.
        buyTicketFragment = (BuyTicketFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_film_cinema_list_cinema_list);

        // Must run after getRegionBtn is found, because that button becomes the popup's anchor.
        initListPopupWindow();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BuyTicketFragment buyTicketFragment = BuyTicketFragment.newInstance(
                0, null);
        fragmentTransaction.replace(R.id.fragment_film_cinema_list_cinema_list,
                buyTicketFragment);
        fragmentTransaction.commit();
    }

    private void initListPopupWindow() {
        listPopupWindow = new ListPopupWindow(mContext);
        arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.layout_item_city, regionNames);
        listPopupWindow.setAdapter(arrayAdapter);
        listPopupWindow.setAnchorView(getRegionBtn);
        // Half the screen width, truncated to an int, so a width of 1080 gives 540; the height is
        // the screen height minus 174 dp converted to pixels.
        listPopupWindow.setWidth((int) (UIUtils.getScreenWidth() / 2));
        listPopupWindow.setHeight(UIUtils.getScreenHeight() - DensityUtil.dp2px(174));
        listPopupWindow.setOnDismissListener(() -> {
            getRegionTv.setTextColor(getResources().getColor(R.color.black));
        });
        // The position indexes regionNames, which is filled in the same order as regions after
        // each response.
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            getCinemaByRegion(position);
            listPopupWindow.dismiss();
        });
    }

    /**
     * Matches by name, so every region whose name equals the pick triggers its own refreshData
     * call. With no regions loaded, the no-data view appears instead, and its button refreshes the
     * list and requests the regions again.
     */
    private void getCinemaByRegion(int position) {
        String region = regionNames.get(position);
        getRegionTv.setText(region);
        if (regions.size() > 0) {
            for (RegionBean regionBean : regions) {
                if (regionBean.getName().equals(region)) {
                    int id = regionBean.getId();
                    buyTicketFragment.refreshData(id);
                }
            }
        } else {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(true);
            nodataBtn.setOnClickListener(view -> {
                buyTicketFragment.onRefresh();
                getRegionData();
            });
        }

    }

    /**
     * Reads the city id that FilmFragment saves after a city pick; with no id saved, nothing is
     * requested and the current regions stay.
     */
    private void getRegionData() {
        String cityId = SPUtil.getString(mContext, "orange_user_config",
                SPUtil.UserXml.USER_CITY_ID.key, "");
        if (!cityId.isEmpty()) {
            bookingModel.getRegionsByCity(cityId);
        }
    }

    @Override
    public void onSuccess(Object model) {
        // Any other model type is ignored.
        if (model instanceof RegionModel) {
            regions = ((RegionModel) model).rows;
            regionNames.clear();
            regionNames.addAll(
                    regions.stream().map(s -> s.getName()).collect(Collectors.toList())
            );
            arrayAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Any error from BookingModel shows the no-data view, whose button refreshes the cinema list
     * and asks for the regions again.
     */
    @Override
    public void onError(String errorMsg) {
        setContentTv("很抱歉，没有相关内容");
        setIsNetView(true);
        nodataBtn.setOnClickListener(view -> {
            buyTicketFragment.onRefresh();
            getRegionData();
        });
    }
}
