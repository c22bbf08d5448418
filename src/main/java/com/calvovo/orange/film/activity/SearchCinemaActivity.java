/*
 * Searches cinemas for one film by filtering the list held statically in
 * BuyTicketFragment.cinemaBeans; it does not query the server. A TextWatcher mirrors the field
 * into searchString. The keyboard search action then clears the results, refills them with cinemas
 * whose name or address contains that text, ignoring case, and scrolls to the top. The film passed
 * in is given to the adapter and forwarded to CinemaDetailActivity when a cinema is tapped. The
 * device location is written into static fields on SelectCinemaAdapter_v2, and the model's network
 * replies are ignored by onSuccess.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.adapter.SelectCinemaAdapter_v2;
import com.calvovo.orange.film.fragment.BuyTicketFragment;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.belnera.component.utils.LocationUtils;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 搜索影院activity
 */

public class SearchCinemaActivity extends BaseActivity implements BaseCallBack<Object>, TextView.OnEditorActionListener, BaseAdapter.OnItemClickListener {
    private EditText searchEt;
    private TextView cancleBtn;
    private XRecyclerView recyclerView;
    private SelectCinemaAdapter_v2 mAdapter;
    private FilmBeanBooking filmBean;
    private List<CinemaBean> mDatas;
    private BookingModel bookingModel;
    private String filmName;
    /**
     * Holds the search text. It is filled by the TextWatcher set up in initData and read by
     * onEditorAction.
     */
    private StringBuilder searchString = new StringBuilder();

    /**
     * Starts without a result; the film goes in as a serializable extra under
     * Constants.EXTRA_BEAN.
     */
    public static void newInstance(Activity context, FilmBeanBooking dataBean) {
        Intent intent = new Intent(context, SearchCinemaActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, dataBean);
        context.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // The film name is derived from the film bean as soon as that bean is read.
            filmBean = (FilmBeanBooking) intent.getSerializableExtra(Constants.EXTRA_BEAN);
            filmName = filmBean.getName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate, so filmBean is set before base-class code in
        // that call runs.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_film);
        bookingModel = new BookingModel(this, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // getSubList only appends, so the old matches are cleared first; otherwise each search
            // would add to the previous results.
            if (mDatas.size() > 0) {
                mDatas.clear();
            }
            getSubList(searchString.toString());
            // Jumps back to the first row so the top of the new results is visible.
            recyclerView.scrollToPosition(0);
        }
        return false;
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("搜索影院");
        titleBarViewHolder.addTitleBarBackBtn(this);
    }

    @Override
    protected void initData() {
        bookingModel = new BookingModel(mContext, this);
        searchEt = (EditText) findViewById(R.id.activity_search_film_search);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is not copied. After the field is cleared, searchString still holds
                // the previous keyword, and the next search action uses it again.
                if (s.length() > 0) {
                    searchString.delete(0, searchString.length());
                    searchString.append(s.toString());
                }
            }
        });
        searchEt.setOnEditorActionListener(this);
        cancleBtn = (TextView) findViewById(R.id.activity_search_film_cancel);
        cancleBtn.setOnClickListener(v -> finish());
        recyclerView = (XRecyclerView) findViewById(R.id.activity_search_film_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        // The adapter receives filmBean. setPosition then starts a location lookup that fills the
        // static coordinates on the adapter class.
        mAdapter = new SelectCinemaAdapter_v2(mContext, R.layout.item_select_cinema_v2, filmBean);
        setPosition();
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        this.emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // Retry loads the full cinema list through getData rather than the filtered search.
        nodataBtn.setOnClickListener(v -> getData());
        recyclerView.setEmptyView(emptyView);
        setContentTv("搜索影院");
        setIsNetView(false);
        nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_launcher));
    }

    /**
     * Appends every shared cinema whose lowercased name or address contains the lowercased text.
     * For example, "star" matches a cinema named "Star Plaza". An empty string matches every
     * cinema. mDatas is not cleared here, so callers clear it first.
     */
    private void getSubList(String s) {
        for (int i = 0; i < BuyTicketFragment.cinemaBeans.size(); i++) {
            if (BuyTicketFragment.cinemaBeans.get(i).getCinemaName().toLowerCase().contains(s.toLowerCase())
                    || BuyTicketFragment.cinemaBeans.get(i).getCinemaAddr().toLowerCase().contains(s.toLowerCase())) {
                mDatas.add(BuyTicketFragment.cinemaBeans.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.notifyData(mDatas);
    }

    private void getData() {
        // If the shared list is empty, cinemas are requested from the server for the saved city;
        // otherwise the whole shared list is shown.
        if (BuyTicketFragment.cinemaBeans.size() <= 0) {
            // With no saved city id there is nothing to load, so the empty message is shown.
            String cityIdStr = SPUtil.getString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY_ID.key, "");
            if (TextUtils.isEmpty(cityIdStr)) {
                setViewData(BuyTicketFragment.cinemaBeans);
                return;
            }
            // A stored city id that is not a decimal integer makes Integer.valueOf throw
            // NumberFormatException.
            int cityId = Integer.valueOf(cityIdStr);
            bookingModel.getCinimaByCity(cityId, 230, 1);
        } else {
            setViewData(BuyTicketFragment.cinemaBeans);
        }
    }

    /**
     * A non-null list becomes the shown rows, and the no-result text appears when the adapter
     * reports zero items. A null list keeps the current rows and only changes the message when
     * they are already empty.
     */
    private void setViewData(List<CinemaBean> datas) {
        if (datas != null) {
            // copy so that clearing search results leaves the shared cinema list intact
            mDatas = new ArrayList<>(datas);
            if (mAdapter == null) {
                mAdapter = new SelectCinemaAdapter_v2(mContext, R.layout.item_select_cinema_v2, filmBean);
            }
            mAdapter.notifyData(mDatas);
            if (mAdapter.getItemCount() <= 0) {
                setContentTv("很抱歉，没有相关内容");
                setIsNetView(false);
            }
        } else {
            if (mAdapter.getItemCount() <= 0) {
                setContentTv("很抱歉，没有相关内容");
                setIsNetView(false);
            }
        }
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onItemClickListener(Object obj) {
        // Film items open film details with page type 0; cinema items open cinema details together
        // with the film this search was started for.
        if (obj instanceof FilmBeanBooking) {
            FilmDetailActivity_V2.newInstance(mContext, (FilmBeanBooking) obj, 0);
        } else if (obj instanceof CinemaBean) {
            CinemaDetailActivity.newInstance(mContext, (CinemaBean) obj, filmBean);
        }
    }

    /**
     * Only a successful fix writes longitude and latitude into the adapter's static fields. The
     * start and error callbacks do nothing, so on error the previous static values remain.
     */
    private void setPosition() {
        LocationUtils.getLocation(mContext, new LocationUtils.OnLocationChanged() {
            @Override
            public void locationStart() {
            }

            @Override
            public void locationChanged(double lon, double lat, String province, String city, String district) {
                SelectCinemaAdapter_v2.longtitude = lon;
                SelectCinemaAdapter_v2.lantitude = lat;
            }

            @Override
            public void onError(int errorCode, String info) {

            }
        });
    }
}
