/*
 * Shows the shopping cart as a swipeable list placed as the header of a two-column grid of up to
 * four recommended goods, with a bottom bar for select-all, delete, totals and checkout. The cart
 * loads from the order API and reloads when a cart EventBus event arrives; each load rebuilds the
 * selection from the copy saved through UserModel. Selection changes from the adapter, select-all
 * and restoring all pass through onSelectGoodsCallback, which keeps the selected map keyed by
 * rec_id, the rows' isSelected flags, the saved copy, the buttons and the totals in step. Checkout
 * turns the selected rows into goods beans for the pay screen.
 */
package com.calvovo.orange.shop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.viewutils.ViewUtils;
import com.belnera.component.widget.CustomButtons;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.activity.GoodsDetailActivity;
import com.calvovo.orange.shop.activity.OrangeMallActivity;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as click listener for both adapters, loading listener for the grid and selection callback
 * for the cart adapter.
 */
public class MallCartFragment extends BaseFragment implements BaseAdapter.OnItemClickListener,
        XRecyclerView.LoadingListener,
        MallCartAdapter.OnSelectGoodsCallback {
    private XRecyclerView                      mXRecyclerView;
    /**
     * Holds the cart rows; it sits inside headView, which is added as a header of mXRecyclerView.
     */
    private RecyclerView                       mHeaderRecyclerView;
    private MallHomeAdapter                    mallHomeAdapter;
    private MallCartAdapter                    mCartAdapter;
    /**
     * 编辑状态的布局
     */
    private View                               bottomEditBox;
    /**
     * 非编辑状态的布局
     */
    private View                               bottomUnEditBox;
    /**
     * 全选按钮
     */
    private CheckBox                           selectAllBtn;
    /**
     * 删除按钮
     */
    private TextView                           delectBtn;
    /**
     * 去结算按钮
     */
    private CheckedTextView                    toPayBtn;
    /**
     * 合计
     */
    private TextView                           sumPriceTv;
    /**
     * 橙瓣数
     */
    private TextView                           sumCoinTv;
    /**
     * 选择的商品数据
     */
    private Map<String, CartBean>              map              = new HashMap<>();
    /**
     * 是否是全选
     */
    private boolean                            isSelectAll      = true;
    /**
     * 是否是编辑视图
     */
    private boolean                            isEdit           = true;
    /**
     * Rows from the latest cart load, replaced on every load; select-all, findCartRow and the
     * isSelected mirroring read it, and it stays null until the first load.
     */
    private List<CartBean>                     cartBeans;
    /**
     * Holds at most four recommended goods for the grid.
     */
    private List<GoodsBean>                    mDataList        = new ArrayList<>();
    private View                               headView;
    /**
     * Receives the cart row count after each load; set in onAttach when the host activity fits.
     */
    private OnCartNumCallback                  onCartNumCallback;

    public static MallCartFragment newInstance() {
        MallCartFragment fragment = new MallCartFragment();
        return fragment;
    }

    /**
     * Registers only when not yet registered, since EventBus throws if the same subscriber
     * registers twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the container's layout parameters are not applied to the
        // root.
        return inflater.inflate(R.layout.fragment_mall_cart, null);
    }

    @Override
    public void initView() {
        initTitle();
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_mall_cart_xrecyclerview);
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        //空布局
        getEmptyView("", "", false);
        // The retry button on the empty view reloads the cart through onRefresh.
        nodataBtn.setOnClickListener((v) -> onRefresh());

        // The bottom-bar views are looked up before initHeader, whose cart load ends in
        // onSelectGoodsCallback and setDataStatusView, which update them and the list.
        bottomUnEditBox = findViewById(R.id.fragment_mall_cart_bottom_unedit_box);
        bottomEditBox = findViewById(R.id.fragment_mall_cart_bottom_editting_box);
        sumPriceTv = (TextView) findViewById(R.id.fragment_mall_cart_bottom_sum_price);
        sumCoinTv = (TextView) findViewById(R.id.fragment_mall_cart_bottom_coin_num);
        selectAllBtn = (CheckBox) findViewById(R.id.fragment_mall_cart_bottom_all_select);
        selectAllBtn.setOnClickListener((v) -> selectAll());
        delectBtn = (TextView) findViewById(R.id.fragment_mall_cart_bottom_delete_btn);
        //删除购物车商品
        delectBtn.setOnClickListener((v) -> delectCart());
        toPayBtn = (CheckedTextView) findViewById(R.id.fragment_mall_cart_bottom_buy_btn);
        toPayBtn.setOnClickListener((v) -> toPay());
        // initHeader needs mXRecyclerView already found, since it adds the cart list as its header
        // and starts the cart load.
        initHeader();
        setRecommentGoods();
        getRecommentData();
    }

    /**
     * 删除购物车
     */
    private void delectCart() {
        deleteSelectGoods();
    }

    /**
     * 获取购物车总价
     *
     * @return
     */
    private double getGoodsAllPrice() {
        // Sums price times quantity over the selected rows only; a row priced "12.50" with
        // quantity "2" adds 25.0. Double.valueOf and Integer.valueOf throw NumberFormatException
        // on text they cannot parse.
        double allPrice = 0.00;
        if (map != null) {
            for (Map.Entry<String, CartBean> entry : map.entrySet()) {
                CartBean bean = entry.getValue();
                if (bean != null) {
                    allPrice += Double.valueOf(bean.getGoods_price()) * Integer.valueOf(bean
                            .getGoods_number());
                }
            }
        }
        return allPrice;
    }


    /**
     * 删除选中的商品
     */
    public void deleteSelectGoods() {
        if (map != null) {
            for (Map.Entry<String, CartBean> entry : map.entrySet()) {
                // Hands each selected row to the cart adapter; the map itself is not changed here,
                // and a post_refresh_delete_card event clears it and reloads the cart.
                mCartAdapter.deleteGoods(entry.getValue());
            }
        }

    }


    /**
     * 全选
     */
    private void selectAll() {
        // Does nothing before the first cart load. isSelectAll starts true, so the first tap
        // selects every row and the next deselects them; each row goes through
        // onSelectGoodsCallback so the map, saved copy, buttons and totals follow, and the flag
        // flips after each tap.
        if (cartBeans != null) {
            mCartAdapter.isSelectAll(isSelectAll);
            for (int i = 0; i < cartBeans.size(); i++) {
                CartBean bean = cartBeans.get(i);
                onSelectGoodsCallback(isSelectAll, bean);
            }
            isSelectAll = !isSelectAll;
            // Rebinds the cart list after the adapter state and row flags changed.
            mCartAdapter.notifyDataSetChanged();
        }
    }

    private void initTitle() {
        // Builds the title bar with a back button shown with a close icon and an edit icon that
        // toggles edit mode.
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("购物车");
        titleBarViewHolder.addTitleBarBackBtn(mContext);
        ImageView matchScheduleBtn = CustomButtons.getTitleBarIvBtn(mContext, R.mipmap
                .icon_cart_edit);
        titleBarViewHolder.addBtnToTitleBar(matchScheduleBtn, false);
        ViewUtils.addDrawable2TvById(titleBarViewHolder.titleBarBackBtn, R.mipmap.icon_close_black, 1);
        matchScheduleBtn.setOnClickListener((view) -> setEditOnClickListener());
    }

    /**
     * 编辑按钮
     */
    private void setEditOnClickListener() {
        // isEdit starts true, so the first tap shows the editing bottom bar and hides the other;
        // the next tap reverses it.
        if (isEdit) {
            bottomEditBox.setVisibility(View.VISIBLE);
            bottomUnEditBox.setVisibility(View.GONE);
        } else {
            bottomEditBox.setVisibility(View.GONE);
            bottomUnEditBox.setVisibility(View.VISIBLE);
        }
        // The adapter gets the mode before isEdit flips, so it receives true when editing starts.
        mCartAdapter.setIsEdit(isEdit);
        mCartAdapter.notifyDataSetChanged();
        isEdit = !isEdit;
    }

    @Override
    public void initData() {

    }

    private void toPay() {
        // Copies each selected row into a new GoodsBean; HashMap iteration has no fixed order, so
        // the list need not follow the cart order. The checkout button is disabled while nothing
        // is selected, as set in onSelectGoodsCallback.
        ArrayList<GoodsBean> list = new ArrayList<>();
        for (Map.Entry<String, CartBean> entry : map.entrySet()) {
            CartBean bean = entry.getValue();
            GoodsBean goodsBean = new GoodsBean();
            goodsBean.rec_id = bean.getRec_id();
            goodsBean.add_time = bean.getAdd_time();
            goodsBean.setBuymax(bean.getBuymax());
            goodsBean.goods_attr = bean.getGoods_attr();
            goodsBean.setGoods_id(bean.getGoods_id());
            goodsBean.setGoods_name(bean.getGoods_name());
            goodsBean.setGoods_number(bean.getGoods_number());
            goodsBean.setGoods_price(bean.getGoods_price());
            goodsBean.setGoods_sn(bean.getGoods_sn());
            goodsBean.market_price = bean.getMarket_price();
            goodsBean.session_id = bean.getSession_id();
            goodsBean.user_id = bean.getUser_id();
            goodsBean.setGoods_thumb(bean.getGoods_thumb());
            list.add(goodsBean);
        }
        PayActivity.newInstance(mContext, list);
    }

    private void setRecommentGoods() {
        // Two-column grid for recommended goods; pulling to refresh and loading more are off, so
        // the retry button is the way onRefresh is reached here.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mallHomeAdapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
        mXRecyclerView.setAdapter(mallHomeAdapter);
        mallHomeAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 获取推荐的数据
     */
    private void getRecommentData() {
        Map<String, String> params = new HashMap<>();
        // Recommendations come from a fixed category id.
        params.put("cat_id", String.valueOf(406));
        GoodsApiImpl.getInstance().getGoodsListByCatId(mContext, params, new
                HttpOnNextListener<GoodsModel>() {
                    @Override
                    public void onNext(GoodsModel usemodel, String message) {
                        setViewData(usemodel.data);
                    }

                    // A failed load leaves the grid as it was.
                    @Override
                    public void onError(String e, Throwable throwable, String code) {
                    }
                });
    }

    private void setViewData(GoodsModel.DataBean dataValue) {

        if (dataValue != null) {
            List<GoodsBean> rows = dataValue.rows;
            mDataList.clear();
            if (rows != null && !rows.isEmpty()) {
                // Copies at most four rows: 10 rows give 4 and 3 rows give 3, since the bound is 4
                // whenever the size exceeds 3.
                for (int i = 0; i < (rows.size() > 3 ? 4 : rows
                        .size()); i++) {
                    mDataList.add(rows.get(i));
                }
            }
            if (mallHomeAdapter == null) {
                mallHomeAdapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
            }
            mallHomeAdapter.notifyData(mDataList);
        }

    }

    @Override
    public void onItemClickListener(Object data) {
        // Tells cart rows (CartBean) from recommended goods (GoodsBean) by type and opens the
        // detail screen by goods id; other objects are ignored.
        if (data instanceof CartBean) {
            CartBean goodBean = (CartBean) data;
            GoodsDetailActivity.newInstance(mContext, goodBean != null ? goodBean
                    .getGoods_id() : "");
        } else if (data instanceof GoodsBean) {
            GoodsBean goodBean = (GoodsBean) data;
            GoodsDetailActivity.newInstance(mContext, goodBean != null ? goodBean
                    .getGoods_id() : "");
        }
    }

    private void initHeader() {

        // The cart list lives in an inflated header view, so it scrolls above the recommended grid
        // inside mXRecyclerView.
        headView = View.inflate(mContext, R.layout.layout_cart_head, null);
        mHeaderRecyclerView = (RecyclerView) headView.findViewById(R.id.layout_cart_head_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHeaderRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds SwipeItemLayout's touch handling so cart rows can be swiped.
        mHeaderRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener
                (mContext));
        mCartAdapter = new MallCartAdapter(mContext, R.layout.item_mall_cart);
        mHeaderRecyclerView.setAdapter(mCartAdapter);
        // Row selections come back through onSelectGoodsCallback and row clicks through
        // onItemClickListener.
        mCartAdapter.setOnSelectGoodsCallback(this);
        mXRecyclerView.addHeaderView(headView);
        mCartAdapter.setOnItemClickListener(this);
        loadHeadData();
    }

    /**
     * 订阅EventBus事件 更新购物车内的商品
     *
     * @param data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object data) {
        // The cart changes (add, delete, modify) are posted as a map carrying their refresh_type.
        if (data instanceof Map) data = ((Map) data).get("refresh_type");
        // Only these four strings trigger a reload; other strings and objects are ignored.
        // ThreadMode.MAIN delivers on the main thread, so views can be touched.
        if ((data instanceof String)) {
            switch ((String) data) {
                case "post_refresh_add_card"://添加商品
                case "post_refresh_delete_card"://删除购物车
                case "post_refresh_modify_num"://修改购物车商品数量
                case "post_refresh_finish_pay"://购买成功或者取消支付
                    // The selection is emptied first; setSelectedCart rebuilds it from the saved
                    // copy once the new rows arrive.
                    if (map != null) {
                        map.clear();
                    }
                    loadHeadData();
                    break;

            }
        }
    }

    /**
     * With isNodata the whole mXRecyclerView hides, recommendations included, and the message and
     * network flag go to setContentTv and setIsNetView; otherwise the empty stub hides if present
     * and the list shows.
     */
    private void setDataStatusView( boolean isNodata, String message,boolean isNetError) {

        if (isNodata) {
            mXRecyclerView.setVisibility(View.GONE);
            setContentTv(message);
            setIsNetView(isNetError);
        } else {
            if (emptyView != null) emptyView.setVisibility(View.GONE);
            mXRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载购物车数据
     */
    private void loadHeadData() {
        // Does nothing when no user is logged in, so the list, selection and totals keep their
        // last state.
        if (!AppUserInfoManager.getInstance().isLogin()) return;
        // The cart request carries no parameters.
        HashMap<String, String> hashMap = new HashMap<>();
        OrderAboutModel.getInstance().getCartList(mContext, hashMap, new
                HttpOnNextListener<CartModel>() {
                    @Override
                    public void onNext(CartModel cartModel, String s) {
                        // A null model shows the empty-cart message; a model whose data is null
                        // reaches setHeadViewData, which shows the same.
                        if (cartModel != null) {
                            CartData cartData = cartModel.data;
                            setHeadViewData(cartData);
                        }else{
                            setDataStatusView( true, "购物车是空的" ,false);
                        }
                    }

                    @Override
                    public void onError(String e, Throwable throwable, String code) {
                        // Failures show the load-failed message with the network-error view.
                        setDataStatusView( true, "加载失败",true);
                    }
                });

    }

    private void setHeadViewData(CartData cartBean) {
        if (cartBean != null) {
            // Replaces the rows held from the previous load.
            this.cartBeans = cartBean.rows;
            if (mCartAdapter == null) {
                mCartAdapter = new MallCartAdapter(mContext, R.layout.item_mall_cart);
            }

            // A non-empty cart shows the list; a null or empty row list also drops the saved
            // selection through UserModel.removeSelectCart before the empty message shows.
            if (cartBeans != null && !cartBeans.isEmpty()) {
                setDataStatusView( false, "" ,false);
            }else{
                UserModel.removeSelectCart(mContext);
                setDataStatusView( true, "购物车是空的" ,false);
            }

            // Selection is restored before notifyData, so the rows already carry their isSelected
            // flags when the adapter gets the list.
            setSelectedCart();
            mCartAdapter.notifyData(cartBeans);
            // Reports the row count, 0 for a null or empty list; 3 rows give 3.
            if (onCartNumCallback != null) {
                //购物车商品数
                onCartNumCallback.onCartNumCallback(cartBeans != null && !cartBeans
                        .isEmpty() ? cartBeans.size() : 0);
            }
        }else{
            setDataStatusView( true, "购物车是空的" ,false);
        }
    }

    @Override
    public void onRefresh() {
        loadHeadData();
    }


    /**
     * 判断是否已经选择了商品
     */
    private void setSelectedCart() {
        // Restores the saved selection into a fresh map, keeping only goods still in the cart.
        Map<String, CartBean> saved = UserModel.getSelectCart(mContext);
        map = new HashMap<>();
        if (saved != null) {
            for (Map.Entry<String, CartBean> entry : saved.entrySet()) {
                CartBean bean = entry.getValue();
                if (bean != null) {
                    CartBean row = findCartRow(bean.getRec_id());
                    // A saved entry is reselected only when its rec_id is still in the cart and it
                    // was saved as selected, and then the current row with its current price and
                    // quantity is stored; otherwise it goes through as a deselect, which only
                    // refreshes buttons and totals. Saved ids A and B with only A still present
                    // select A alone.
                    onSelectGoodsCallback(row != null && bean.isSelected, row != null ? row : bean);
                }
            }
        }
    }

    /**
     * Searches the current rows by rec_id with TextUtils.equals, so a null id matches only a null
     * id; returns null when no rows are loaded or none match.
     */
    private CartBean findCartRow(String recId) {
        if (cartBeans != null) {
            for (CartBean row : cartBeans) {
                if (row != null && TextUtils.equals(row.getRec_id(), recId)) {
                    return row;
                }
            }
        }
        return null;
    }

    @Override
    public void onSelectGoodsCallback(boolean isSelectGoods, CartBean goodsBean) {
        // Selection is keyed by rec_id: selecting an id already present keeps the bean stored
        // first, and deselecting an absent id changes nothing.
        if (isSelectGoods) {
            if (map.get(goodsBean.getRec_id()) == null) {
                map.put(goodsBean.getRec_id(), goodsBean);
            }
        } else {
            if (map.get(goodsBean.getRec_id()) != null) {
                map.remove(goodsBean.getRec_id());
            }
        }

        // Checkout is checked and enabled only while something is selected, and the selection is
        // saved through UserModel only when it is non-empty.
        if (map != null && !map
                .isEmpty()) {
            toPayBtn.setChecked(true);
            toPayBtn.setEnabled(true);
            UserModel.setSelectCart(mContext, map);
        } else {
            toPayBtn.setChecked(false);
            toPayBtn.setEnabled(false);

        }
        // Select-all shows checked only when the selection count equals the cart adapter's item
        // count, such as 3 of 3 rows.
        if (map != null && !map
                .isEmpty() && map.size() == mCartAdapter.getItemCount()) {
            selectAllBtn.setChecked(true);
        } else {
            selectAllBtn.setChecked(false);
        }
        // Mirrors the choice onto every loaded row with the same rec_id.
        if (cartBeans != null) {
            for (int i = 0; i < cartBeans.size(); i++) {
                CartBean bean = cartBeans.get(i);
                if (TextUtils.equals(goodsBean.getRec_id(), bean.getRec_id())) {
                    bean.isSelected = isSelectGoods;
                }
            }
        }
        // Totals are recomputed from the whole selection on each change: a total of 25.0 shows as
        // ￥25.00 and the coin count as 2500.00, the total times 100.
        DecimalFormat df = new DecimalFormat("0.00");
        sumPriceTv.setText("应付：￥" + df.format(getGoodsAllPrice()));
        sumCoinTv.setText("橙瓣" + df.format(getGoodsAllPrice() * 100));

    }

    /**
     * Interface 定义 ---------------------------------------------------------------------------
     */

    public interface OnCartNumCallback {
        /**
         * Receives the row count of the latest cart load, 0 when the cart is empty.
         */
        void onCartNumCallback(int num);
    }

    /**
     * 设置购物车商品数回调
     */
    public void setOnCartNumCallback(OnCartNumCallback onCartNumCallback) {
        this.onCartNumCallback = onCartNumCallback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an OrangeMallActivity host receives the cart count, and the cast requires it to
        // implement OnCartNumCallback.
        if (activity instanceof OrangeMallActivity) {
            this.setOnCartNumCallback((OnCartNumCallback) activity);
        }
    }

}
