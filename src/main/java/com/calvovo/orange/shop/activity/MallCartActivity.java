/*
 * Shows the logged-in user's shopping cart, with the cart rows in a header list above a two-column
 * grid of recommended goods. Cart rows arrive from the server in loadHeadData and pass through
 * setHeadViewData to the cart adapter. The selection is kept in a rec_id-keyed map that
 * onSelectGoodsCallback and setOnSelectGoods update and save through UserModel, and
 * setSelectedCart restores it after each reload. The bottom bar switches between a buy box and a
 * delete box in edit mode, and its total is computed from the selected map entries. EventBus
 * events reload or patch the cart after quantity changes, adds, deletes or a finished payment.
 */
package com.calvovo.orange.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.CustomButtons;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.adapter.MallCartAdapter;
import com.calvovo.orange.shop.adapter.MallHomeAdapter;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.domain.goods.GoodsModel;
import com.calvovo.orange.shop.domain.orders.CartBean;
import com.calvovo.orange.shop.domain.orders.CartData;
import com.calvovo.orange.shop.domain.orders.CartModel;
import com.calvovo.orange.shop.order.activity.PayActivity;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.shop.user.model.GoodsApiImpl;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.view.SwipeItemLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles item clicks from both the cart adapter and the recommendation adapter, the XRecyclerView
 * loading callbacks and the cart adapter's selection callback.
 */
public class MallCartActivity extends BaseActivity implements BaseAdapter.OnItemClickListener,
        XRecyclerView.LoadingListener, MallCartAdapter.OnSelectGoodsCallback {

    private XRecyclerView mXRecyclerView;
    private RecyclerView mHeaderRecyclerView;
    private View headView;
    private MallCartAdapter mCartAdapter;
    private MallHomeAdapter mallHomeAdapter;
    private TextView delectBtn;
    private CheckBox selectAllBtn;
    private CheckBox unEditSelectAllBtn;
    private CheckedTextView toPayBtn;
    private View bottomEditBox;
    private View bottomUnEditBox;
    private TextView sumPriceTv;
    private TextView sumCoinTv;

    private List<CartBean> cartBeans;
    /**
     * Selected cart rows keyed by rec_id. setSelectedCart replaces this field with the stored
     * selection, or with a new HashMap when none is stored, so its map type can change after the
     * first load.
     */
    private Map<String, CartBean> map = new ConcurrentHashMap<>();
    /**
     * Value applied on the next select-all tap, then inverted, so the first tap selects every row
     * and the second clears them.
     */
    private boolean isSelectAll = true;
    /**
     * True means the next tap on the edit icon enters edit mode; it is inverted after each tap.
     */
    private boolean isEdit = true;

    /**
     * Holds at most four recommended goods; see setViewData.
     */
    private List<GoodsBean> mDataList = new ArrayList<>();

    /**
     * Told the cart row count after each load that returns cart data.
     */
    private OnCartNumCallback onCartNumCallback;

    /**
     * Starts the cart screen with no extras.
     */
    public static void newInstance(AppCompatActivity activity) {
        Intent intent = new Intent(activity, MallCartActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard matters because onResume runs on every return to the screen, and EventBus
        // throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); //注册
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mall_cart);
    }


    @Override
    public void initData() {
    }

    @Override
    public void initView() {

        // The list and bottom-bar views must be found before initHeader starts a load, because its
        // callbacks write to mXRecyclerView, toPayBtn, selectAllBtn and sumCoinTv.
        initTitle();

        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_mall_cart_xrecyclerview);


        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // Tapping the no-data button reloads only the cart, through onRefresh.
        nodataBtn.setOnClickListener((v) -> onRefresh());
        bottomUnEditBox = findViewById(R.id.fragment_mall_cart_bottom_unedit_box);
        bottomEditBox = findViewById(R.id.fragment_mall_cart_bottom_editting_box);
        sumPriceTv = (TextView) findViewById(R.id.fragment_mall_cart_bottom_sum_price);
        sumCoinTv = (TextView) findViewById(R.id.fragment_mall_cart_bottom_coin_num);
        unEditSelectAllBtn = (CheckBox) findViewById(R.id.fragment_mall_cart_bottom_unedit_all_select);
        unEditSelectAllBtn.setOnClickListener((v) -> selectAll());
        selectAllBtn = (CheckBox) findViewById(R.id.fragment_mall_cart_bottom_all_select);
        selectAllBtn.setOnClickListener((v) -> selectAll());
        delectBtn = (TextView) findViewById(R.id.fragment_mall_cart_bottom_delete_btn);
        delectBtn.setOnClickListener((v) -> delectCart());
        toPayBtn = (CheckedTextView) findViewById(R.id.fragment_mall_cart_bottom_buy_btn);
        toPayBtn.setOnClickListener((v) -> toPay());


        initHeader();

        setRecommentGoods();

    }

    private void delectCart() {
        deleteSelectGoods();
    }

    /**
     * Sums price times quantity over selected map entries; for example, price "12.50" with number
     * "3" adds 37.5. A price or number string that does not parse throws NumberFormatException.
     */
    private double getGoodsAllPrice() {
        double returnDous = 0;

        if (map != null) {
            for (Map.Entry<String, CartBean> entry : map.entrySet()) {
                CartBean cartBean = entry.getValue();
                if (cartBean != null && cartBean.isSelected) {
                    returnDous += Double.valueOf(cartBean.getGoods_price()) * Integer.valueOf(cartBean.getGoods_number());
                }
            }
        }
        return returnDous;
    }


    /**
     * Passes every map entry to the adapter's deleteGoods without checking isSelected, and leaves
     * the map itself unchanged.
     */
    public void deleteSelectGoods() {
        if (map != null) {
            Iterator<Map.Entry<String, CartBean>> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, CartBean> entry = entries.next();
                CartBean cartBean = entry.getValue();
                mCartAdapter.deleteGoods(cartBean);
            }
        }

    }

    /**
     * Both select-all checkboxes call this and share one flag. With three rows, the first tap adds
     * all three to the map through onSelectGoodsCallback, and the second tap removes them. Nothing
     * happens before the cart has loaded.
     */
    private void selectAll() {

        if (cartBeans != null) {
            mCartAdapter.isSelectAll(isSelectAll);
            for (int i = 0; i < cartBeans.size(); i++) {
                CartBean bean = cartBeans.get(i);
                onSelectGoodsCallback(isSelectAll, bean);
            }
            isSelectAll = !isSelectAll;
            mCartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a back button and an edit icon that toggles edit mode.
     */
    private void initTitle() {

        TitleBarViewHolder mtitleBarViewHolderRecommend = new TitleBarViewHolder(mContext, mRootView);
        mtitleBarViewHolderRecommend.setTitleText("购物车");
        mtitleBarViewHolderRecommend.addTitleBarBackBtn(mContext);
        ImageView editButton = CustomButtons.getTitleBarIvBtn(mContext, R.mipmap.icon_cart_edit);
        mtitleBarViewHolderRecommend.addBtnToTitleBar(editButton, false);
        editButton.setOnClickListener(v -> setEditOnClickListener());
    }

    /**
     * The mode is sent to the adapter before isEdit is inverted, so the adapter gets the mode just
     * entered.
     */
    private void setEditOnClickListener() {
        if (isEdit) {
            //编辑模式显示删除按钮，隐藏buy按钮
            bottomEditBox.setVisibility(View.VISIBLE);
            bottomUnEditBox.setVisibility(View.GONE);
        } else {
            //非编辑模式显示buy按钮，隐藏删除按钮
            bottomEditBox.setVisibility(View.GONE);
            bottomUnEditBox.setVisibility(View.VISIBLE);
        }
        mCartAdapter.setIsEdit(isEdit);
        mCartAdapter.notifyDataSetChanged();
        isEdit = !isEdit;
    }


    /**
     * Copies each selected map entry into a new GoodsBean for PayActivity.
     */
    private void toPay() {

        if (map == null || map.isEmpty()) {
            ToastUtils.showToast("请选择商品");
        } else {
            //封装数据到goodsbean里面
            ArrayList<GoodsBean> list = new ArrayList<>();
            for (Map.Entry<String, CartBean> entry : map.entrySet()) {
                CartBean cartBean = entry.getValue();
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.rec_id = cartBean.getRec_id();
                goodsBean.add_time = cartBean.getAdd_time();
                goodsBean.setBuymax(cartBean.getBuymax());
                goodsBean.goods_attr = cartBean.getGoods_attr();
                goodsBean.setGoods_id(cartBean.getGoods_id());
                goodsBean.setGoods_name(cartBean.getGoods_name());
                goodsBean.setGoods_number(cartBean.getGoods_number());
                goodsBean.setGoods_price(cartBean.getGoods_price());
                goodsBean.setGoods_sn(cartBean.getGoods_sn());
                goodsBean.market_price = cartBean.getMarket_price();
                goodsBean.session_id = cartBean.getSession_id();
                goodsBean.user_id = cartBean.getUser_id();
                goodsBean.setGoods_thumb(cartBean.getGoods_thumb());
                if (cartBean.isSelected) {
                    list.add(goodsBean);
                }
            }
            // The map can hold entries but still have none flagged isSelected, so the empty check
            // is repeated here.
            if (list.isEmpty()) {
                ToastUtils.showToast("请选择商品");
                return;
            }
            PayActivity.newInstance(mContext, list);

        }

    }


    /**
     * Pull-to-refresh and load-more are both switched off, so onRefresh is reached only from the
     * no-data button.
     */
    private void setRecommentGoods() {


        GridLayoutManager mLinearLayoutManager = new GridLayoutManager(mContext, 2);
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mallHomeAdapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
        mXRecyclerView.setAdapter(mallHomeAdapter);
        mallHomeAdapter.setOnItemClickListener(this);

    }


    /**
     * Fetches goods for a fixed category id; errors are ignored and the grid keeps its contents.
     */
    private void getRecommentData() {

        Map<String, String> map = new HashMap<>();
        map.put("cat_id", String.valueOf(406));
        GoodsApiImpl.getInstance().getGoodsListByCatId(mContext, map, new HttpOnNextListener<GoodsModel>() {
            @Override
            public void onNext(GoodsModel resultModel, String tag) {
                setViewData(resultModel.data);
            }

            @Override
            public void onError(String error, Throwable e, String tag) {

            }
        });

    }


    /**
     * Replaces the list with up to four rows: ten rows give len 4, and two rows give len 2. A null
     * bean leaves the list unchanged.
     */
    private void setViewData(GoodsModel.DataBean bean) {

        if (bean != null) {
            List beans = bean.rows;
            mDataList.clear();
            if (beans != null && !beans.isEmpty()) {

                int len = beans.size() > 3 ? 4 : beans.size();
                for (int i = 0; i < len; i++) {
                    ((List) mDataList).add(beans.get(i));

                }
            }
            if (mallHomeAdapter == null) {
                mallHomeAdapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
            }
            mallHomeAdapter.notifyData(mDataList);
        }


    }


    /**
     * The cart list lives inside a header view of mXRecyclerView, so it scrolls with the
     * recommendation grid. SwipeItemLayout's touch listener lets rows be swiped open.
     */
    private void initHeader() {
        headView = View.inflate(mContext, R.layout.layout_cart_head, null);

        mHeaderRecyclerView = (RecyclerView) headView.findViewById(R.id.layout_cart_head_recyclerview);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHeaderRecyclerView.setLayoutManager(mLinearLayoutManager);

        mHeaderRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));

        mCartAdapter = new MallCartAdapter(mContext, R.layout.item_mall_cart);
        mHeaderRecyclerView.setAdapter(mCartAdapter);
        mCartAdapter.setOnSelectGoodsCallback(this);

        mXRecyclerView.addHeaderView(headView);
        mCartAdapter.setOnItemClickListener(this);

        // Asynchronous; results arrive in setHeadViewData.
        loadHeadData();
    }

    /**
     * Load-more is switched off in setRecommentGoods, so nothing is loaded here.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        loadHeadData();
    }

    /**
     * Runs on the main thread for every posted object of any type, and reacts only to Maps that
     * carry "refresh_type" and to known String events. A Map without "refresh_type" makes the
     * String switch throw NullPointerException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object obj) {

        if (obj instanceof Map) {
            Map<String, Object> bundle = (Map) obj;
            String type = (String) bundle.get("refresh_type");
            String num = "";
            String id = "";
            String recid = "";
            switch (type) {
                case "post_refresh_modify_num":
                    num = (String) bundle.get("goods_number");
                    id = (String) bundle.get("goods_id");
                    recid = (String) bundle.get("rec_id");

                    // Requires cartBeans to be loaded already. The loop does not stop at the first
                    // match, so every row with the same goods_id and rec_id gets the new quantity.
                    // The bottom totals are then recomputed through setOnSelectGoods.
                    for (int i = 0; i < cartBeans.size(); i++) {
                        CartBean bean = cartBeans.get(i);
                        if (TextUtils.equals(bean.getGoods_id(), id) && TextUtils.equals(bean.getRec_id(), recid)) {
                            bean.setGoods_number(num);
                            mCartAdapter.notifyDataSetChanged();
                            setOnSelectGoods(bean.isSelected, bean);
                        }
                    }
                    break;
                case "post_refresh_add_card":
                case "post_refresh_delete_card":
                    //刷新数据
                    if (bundle != null) {
                        // Clears the event's own map and the stored selection, then reloads the
                        // cart.
                        bundle.clear();
                        UserModel.removeSelectCart(mContext);
                    }
                    loadHeadData();
                    break;
                default:
                    break;
            }

        } else if (obj instanceof String) {
            switch ((String) obj) {
                case "post_refresh_finish_pay":
                    //刷新购物车数据
                    if (map != null) {
                        map.clear();
                        UserModel.removeSelectCart(mContext);
                    }
                    loadHeadData();
                    break;
            }
        }
    }


    /**
     * Showing the no-data state hides the whole XRecyclerView, recommendation grid included.
     */
    private void setDataStatusView(boolean isShowNoData, String message, boolean isNoNet) {
        if (isShowNoData) {
            mXRecyclerView.setVisibility(View.GONE);
            setContentTv(message);
            setIsNetView(isNoNet);
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            mXRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing when no user is logged in. It sends an empty parameter map. A null response
     * shows the empty-cart message, and an error shows the load-failed message with the no-network
     * variant.
     */
    private void loadHeadData() {
        if (!AppUserInfoManager.getInstance().isLogin()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();

        OrderAboutModel.getInstance().getCartList(mContext, map, new HttpOnNextListener<CartModel>() {
            @Override
            public void onNext(CartModel cartBean, String tag) {
                if (cartBean != null) {
                    CartData cartData = cartBean.data;
                    setHeadViewData(cartData);
                } else {
                    setDataStatusView(true, "购物车是空的", false);
                }
            }

            @Override
            public void onError(String error, Throwable e, String tag) {
                setDataStatusView(true, "加载失败", true);
            }
        });

    }

    /**
     * Rows are stored before setSelectedCart runs, so restored flags land on the fresh row objects
     * before notifyData redraws them. An empty or null row list also deletes the stored selection.
     * The count callback receives 0 for null or empty rows.
     */
    private void setHeadViewData(CartData cartData) {

        if (cartData != null) {
            cartBeans = cartData.rows;

            if (mCartAdapter == null) {
                mCartAdapter = new MallCartAdapter(mContext, R.layout.item_mall_cart);
            }
            if (cartBeans == null || cartBeans.isEmpty()) {
                UserModel.removeSelectCart(mContext);
                setDataStatusView(true, "购物车是空的", false);

            } else {
                setDataStatusView(false, "", false);
            }
            setSelectedCart();
            mCartAdapter.notifyData(cartBeans);

            if (onCartNumCallback != null) {
                onCartNumCallback.onCartNumCallback(cartBeans == null || cartBeans.isEmpty() ? 0 : cartBeans.size());
            }

        } else {
            setDataStatusView(true, "购物车是空的", false);
        }
    }

    /**
     * Loads the stored selection, then re-applies each stored flag to the freshly loaded row with
     * the same rec_id. Because setOnSelectGoods puts that row back under its key, the map then
     * points at the current objects, with current quantities.
     */
    private void setSelectedCart() {
        map = UserModel.getSelectCart(mContext);
        if (map != null) {
            for (Map.Entry<String, CartBean> entry : map.entrySet()) {
                CartBean cartBean = entry.getValue();
                if (cartBean != null) {
                    setOnSelectGoods(cartBean.isSelected, cartBean);
                }
            }
        } else {
            map = new HashMap<>();
        }
    }

    /**
     * Both cart rows and recommended goods open their detail screen by goods_id.
     */
    @Override
    public void onItemClickListener(Object o) {
        if (o instanceof CartBean) {
            CartBean cartBean = (CartBean) o;
            GoodsDetailActivity.newInstance(mContext, cartBean != null ? cartBean.getGoods_id() : "");
        } else if (o instanceof GoodsBean) {
            GoodsBean goodsBean = (GoodsBean) o;
            GoodsDetailActivity.newInstance(mContext, goodsBean != null ? goodsBean.getGoods_id() : "");
        }
    }

    /**
     * 1.点中的时候，添加上
     * 2.取消选中的时候，从map中移除
     * 3.底部数据显示
     * 4.全局数据记录
     *
     * @param isSelected
     * @param cartBean
     */
    @Override
    public void onSelectGoodsCallback(boolean isSelected, CartBean cartBean) {
        // Selection is keyed by rec_id, so two cart rows for the same goods count separately.
        // Entries are added only when absent and removed only when present.
        if (cartBean != null) {
            cartBean.isSelected = isSelected;
        }
        if (isSelected) {
            if (map.get(cartBean.getRec_id()) == null) {
                map.put(cartBean.getRec_id(), cartBean);
            }
        } else {
            if (map.get(cartBean.getRec_id()) != null) {
                map.remove(cartBean.getRec_id());
            }
        }
        setOnSelectGoods(isSelected, cartBean);
    }

    /**
     * Refreshes the bottom bar from the map. The pay button is enabled only when the map is
     * non-empty, and the selection is saved only then.
     */
    private void setOnSelectGoods(boolean isSelected, CartBean cartBean) {
        if (map == null || map.isEmpty()) {
            toPayBtn.setChecked(false);
            toPayBtn.setEnabled(false);
        } else {
            toPayBtn.setChecked(true);
            toPayBtn.setEnabled(true);
            UserModel.setSelectCart(mContext, map);
        }

        // The select-all box is checked only when the map size equals the adapter's item count: 3
        // of 3 checks it, 2 of 3 clears it. unEditSelectAllBtn is not updated here.
        if (map == null || map.isEmpty() || map.size() != mCartAdapter.getItemCount()) {
            selectAllBtn.setChecked(false);
        } else {
            selectAllBtn.setChecked(true);
        }

        // Syncs the flag onto the loaded row with the same rec_id. When selected, that row object
        // replaces the map value, after the save above has run.
        if (cartBeans != null) {
            for (int i = 0; i < cartBeans.size(); i++) {
                CartBean bean = cartBeans.get(i);
                if (TextUtils.equals(cartBean.getRec_id(), bean.getRec_id())) {
                    bean.isSelected = isSelected;
                    if (isSelected) {
                        map.put(cartBean.getRec_id(), bean);
                    }
                }
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        sumPriceTv.setVisibility(View.GONE);
        // Shows the coin amount as the total times 100 next to the money total, both formatted to
        // two places. For example, a total of 25.0 gives "2500.00" and "25.00". The price text
        // view stays hidden.
        sumCoinTv.setText(Html.fromHtml(mContext.getResources().getString(R.string.orange_coin_and_money, decimalFormat.format(getGoodsAllPrice() * 100), decimalFormat.format(getGoodsAllPrice()))));
    }

    /**
     * Receives the number of cart rows after each load.
     */
    public interface OnCartNumCallback {
        void onCartNumCallback(int num);
    }

    public void setOnCartNumCallback(OnCartNumCallback onCartNumCallback) {
        this.onCartNumCallback = onCartNumCallback;
    }

}
