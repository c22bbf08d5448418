/*
 * Shows a list of cinemas in a given city and returns the one the user taps to the caller as an
 * activity result. The city arrives as an intent extra, is parsed to an integer, and is sent with
 * a fixed movie id through BookingModel, which reports back through the BaseCallBack methods.
 * onSuccess turns a CinemaModel reply into list rows. Pull-to-refresh and load-more are switched
 * off, so the list is filled once when the screen is built.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.adapter.SelectCinemaAdapter;
import com.calvovo.orange.film.fragment.BuyTicketFragment;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.CinemaModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.belnera.component.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCinemaActivity extends BaseActivity implements XRecyclerView.LoadingListener, BaseCallBack<Object>, BaseAdapter.OnItemClickListener{
    private int rows;
    private int page;
    private String cityId;
    private XRecyclerView xRecyclerView;
    private SelectCinemaAdapter mAdapter;
    private List<CinemaBean> mDatas;
    private BookingModel bookingModel;
    private String province ;

    public SelectCinemaActivity() {
        // Created here so setViewData can clear and refill the same list without a null check.
        mDatas = new ArrayList<>();
    }

    /**
     * The caller chooses the request code and gets the chosen CinemaBean back under EXTRA_BEAN
     * with RESULT_OK.
     */
    public static void newInstance(Activity activity,int requestCode,String cityId) {
        Intent intent  = new Intent(activity, SelectCinemaActivity.class);
        intent.putExtra(Constants.EXTRA_CITY_ID, cityId);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cinema);
    }

    @Override
    protected void initView() {
        // The city id must be read before initRecyclerView, because that call starts the first
        // request with it.
        getIntentValue();
        BuyTicketFragment.resetPricesForCinemaBeans();
        TitleBarViewHolder viewHolder = new TitleBarViewHolder(mContext, mRootView);
        viewHolder.setTitleText("发起点映");
        viewHolder.addTitleBarBackBtn(this);
        // Replaces the back button's click handler with a plain finish, which leaves the result
        // unset, so the caller sees RESULT_CANCELED.
        viewHolder.titleBarBackBtn.setOnClickListener(v->{
            finish();
        });
        xRecyclerView = (XRecyclerView) findViewById(R.id.activity_select_cinema_recyclerview);
        initRecyclerView();
        bookingModel = new BookingModel(mContext, this);
    }

    @Override
    protected void initData() {
    }
    private void getIntentValue() {
        Intent intent = getIntent();
        if(intent != null){
            cityId = intent.getStringExtra(Constants.EXTRA_CITY_ID);
        }
    }
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // Both gestures are turned off, so the list itself never fires the loading callbacks
        // below.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(this);
        mAdapter = new SelectCinemaAdapter(this, R.layout.item_select_cinema);
        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setAdapter(mAdapter);

        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("" ,"", false);
        nodataBtn.setOnClickListener(v -> onRefresh());
        xRecyclerView.setEmptyView(emptyView);
        getData();
    }
    private void getData() {
        // initRecyclerView calls getData before initView assigns bookingModel, so the model is
        // created here on first use; initView then replaces it with a new instance.
        if(bookingModel == null){
            bookingModel = new BookingModel(mContext, this);
        }
        int movieId = 230;
        // cityId must be a decimal integer string; Integer.valueOf throws NumberFormatException
        // for null or non-numeric input, such as a missing extra. Page 1 is always requested.
        bookingModel.getCinimaByCity(Integer.valueOf(cityId), movieId, 1);
    }

    @Override
    public void onSuccess(Object data) {
        // Replies of any other type are ignored, so the list keeps its previous contents.
        if(data instanceof CinemaModel){
            CinemaModel cinemaModel = (CinemaModel) data;
            setViewData(cinemaModel.rows);
        }
    }
    private void setViewData(List<CinemaBean> datas) {
        // Clears and refills the one list, so the adapter receives the same instance each time.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.notifyData(mDatas);
    }

    @Override
    public void onError(String error) {
        // Errors are only logged; the screen shows no message and keeps whatever rows it had.
        LogUtils.myE(true, "httperror--------------" + error);
    }


    @Override
    public void onLoadMore() {

    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClickListener(Object item) {
        // The cast assumes every adapter item is a CinemaBean.
        CinemaBean cinemaBean = (CinemaBean) item;
        Intent intent = new Intent();
        intent.putExtra(Constants.EXTRA_BEAN, cinemaBean);
        setResult(RESULT_OK, intent);
        // Finishing right after setResult delivers the chosen cinema to the caller's
        // onActivityResult.
        finish();
    }
}
