/*
 * Shows the cinemas that sell tickets for one film, which is passed in through the Intent by
 * newInstance. On creation it asks BookingModel for the regions of the city saved in preferences.
 * onSuccess turns the reply into region names in a popup list. Picking a name finds the matching
 * region id and tells the hosted BuyTicketFragment to reload. The sort button asks the same
 * fragment to order its cinemas by distance.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.film.fragment.BuyTicketFragment;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.RegionBean;
import com.calvovo.orange.film.model.RegionModel;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class BuyTicketActivity extends BaseActivity implements BaseCallBack<Object>{


    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private ViewpagerAdapter viewpagerAdapter;
    private TextView filmNameTitle;
    private ImageButton backBtn;
    private Button getRegionBtn, sortCinemaBtn;
    private ImageView searchBtn;
    /**
     * Screen size is read once at construction and used to size the region popup to half the
     * screen.
     */
    private int windowWidth = UIUtils.getScreenWidth();
    private int windowHeight = UIUtils.getScreenHeight();
    private ListPopupWindow listPopupWindow;
    private String[] tabStrs = {"全部地区","离我最近"};
    private BookingModel bookingModel;
    /**
     * regions and result are parallel, with result holding the region names in the same order. The
     * popup adapter wraps result itself, so adding names and notifying the adapter is enough to
     * show them.
     */
    List<RegionBean> regions = new ArrayList<>();
    List<String> result = new ArrayList<>();
    private ArrayAdapter arrayAdapter;
    BuyTicketFragment buyTicketFragment;
    private FilmBeanBooking filmBean;
    private String filmName;


    /**
     * Entry point: the film is passed as a Serializable extra under Constants.EXTRA_BEAN, which
     * getIntentValue casts back.
     */
    public static void newInstance(Activity activity, FilmBeanBooking filmBeanBooking){
        Intent intent = new Intent(activity, BuyTicketActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, filmBeanBooking);
        activity.startActivity(intent);
    }

    /**
     * Assumes the activity was started through newInstance, so the extra is present; filmName is
     * derived from it for the title.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            filmBean =(FilmBeanBooking)intent.getSerializableExtra(Constants.EXTRA_BEAN);
            filmName = filmBean.getName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the film before super.onCreate, so filmBean and filmName are ready before initView
        // sets the title.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_buy_ticket);
        // The activity is passed as its own BaseCallBack, so region results arrive at onSuccess or
        // onError.
        bookingModel = new BookingModel(this, this);
        // Must follow the creation of bookingModel, which getRegionData uses.
        getRegionData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.fragment_film_viewpager);
        tabLayout = findViewById(R.id.fragment_film_tab_layout);
        backBtn = findViewById(R.id.backBtn);
        filmNameTitle = findViewById(R.id.film_name);
        filmNameTitle.setText(filmName);
        backBtn.setOnClickListener(v -> finish());
        //查询影院
        searchBtn = findViewById(R.id.activity_film_buy_ticket_searchBtn);
        searchBtn.setOnClickListener(v -> SearchCinemaActivity.newInstance(mContext,filmBean));
        getRegionBtn = findViewById(R.id.getAllRegions);
        sortCinemaBtn = findViewById(R.id.sortCinemaByDistance);
        // getRegionBtn must already be found, because it is the popup anchor, and the popup must
        // exist before initActions attaches listeners to it.
        initListPopUpView();
        initActions();
        initFragment();
    }

    private void initFragment() {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // kept so that the region filter and the distance sort reach the list shown
        buyTicketFragment = BuyTicketFragment.newInstance(0, filmBean);
        transaction.replace(R.id.fragment_cinema_list, buyTicketFragment);
        transaction.commit();
    }
    private void initListPopUpView(){
        listPopupWindow = new ListPopupWindow(this);
        // Backed by the live result list, so the names added in onSuccess appear after
        // notifyDataSetChanged.
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.layout_item_city, result);
        listPopupWindow.setAdapter(arrayAdapter);
        listPopupWindow.setAnchorView(getRegionBtn);
        // For example, a 1080×1920 screen gives a 540×960 popup.
        listPopupWindow.setWidth(windowWidth/2);
        listPopupWindow.setHeight(windowHeight/2);

    }

    private void initActions() {
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹窗关闭后恢复区域按钮颜色
                getRegionBtn.setTextColor(getResources().getColor(android.R.color.black));

            }
        });
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击事件当前区域信息，并根据选择得到的区域信息进行列表中内容刷新
                getCinemaByRegion(position);
                // Dismissing also fires onDismiss, which resets the region button to black.
                listPopupWindow.dismiss();
            }
        });
        getRegionBtn.setOnClickListener(v -> {
            //设置选择对应的区域按钮选中效果，并弹出对应区域选择框
            getRegionBtn.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
            // Only one filter button is highlighted at a time: opening regions clears the sort
            // button's highlight.
            sortCinemaBtn.setTextColor(getResources().getColor(android.R.color.black));
            listPopupWindow.show();
        });
        // The highlight set here is cleared only by a later click on the region button.
        sortCinemaBtn.setOnClickListener(v -> {
            //按距离对影院列表排序
            sortCinemaBtn.setTextColor(getResources().getColor(android.R.color.holo_orange_light));
            buyTicketFragment.sortCinemaByDistance();
        });
    }

    /**
     * Maps a popup position to a name and then to region ids by scanning regions. For example,
     * with names ["A","B"], position 1 selects "B" and refreshes with B's id. Every region whose
     * name matches triggers its own refresh. An empty regions list shows the no-content message
     * instead.
     */
    private void getCinemaByRegion(int position) {
        String rString = result.get(position);
        getRegionBtn.setText(rString);
        if (regions.size()>0){
            for (RegionBean region : regions) {
                if (region.getName().equals(rString)){
                    int id = region.getId();
                    buyTicketFragment.refreshData(id);
                }
            }
        }else {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }

    }

    private void getRegionData() {
        // An empty default means no request is made when no city id has been saved.
        String cityId = SPUtil.getString(mContext,"orange_user_config", SPUtil.UserXml.USER_CITY_ID.key,"");
        if (!cityId.isEmpty()){
            Integer.valueOf(cityId);
            bookingModel.getRegionsByCity(cityId);
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Replies of any other type are ignored.
        if (object instanceof RegionModel){
            // Names are appended in the same order as regions, so popup positions line up with the
            // list.
            regions = ((RegionModel) object).rows;
            for (RegionBean region : regions) {
                result.add(region.getName());
            }
            arrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String error) {
        // Shows the same empty-content state as a region lookup with no data.
        setContentTv("很抱歉，没有相关内容");
        setIsNetView(false);
    }

    @Override
    protected void onPause() {
        // Closes the popup when the activity leaves the foreground so it is not left showing; this
        // also runs the color reset in onDismiss.
        listPopupWindow.dismiss();
        super.onPause();
    }
}
