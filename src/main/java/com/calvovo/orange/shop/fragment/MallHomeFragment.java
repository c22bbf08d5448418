/*
 * Builds the mall home page: a title bar with a search button, a cart button, a header with an
 * image banner and a ten-entry category grid, and a two-column goods grid that loads category 406
 * page by page. Pull-to-refresh resets to page 1, and scrolling to the end asks for the next page.
 * Both go through getData, whose reply replaces or extends mDataList before the adapter is
 * refreshed. initData does nothing, so loading starts from those gestures, the empty view's
 * button, or a "post_refresh_shop_data" EventBus message, which is the only path that also loads
 * the banner. Category taps open MallCategoryFragment, and goods taps open the goods detail
 * screen.
 */
package com.calvovo.orange.shop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.adapter.MyBaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.viewutils.ViewUtils;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.gridview.NoScrollGridView;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.activity.GoodsDetailActivity;
import com.calvovo.orange.shop.activity.MallCartActivity;
import com.calvovo.orange.shop.activity.SearchGoodsActivity;
import com.calvovo.orange.shop.adapter.MallHomeAdapter;
import com.calvovo.orange.shop.domain.ad.BannerBean;
import com.calvovo.orange.shop.domain.ad.BannerModel;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.domain.goods.GoodsModel;
import com.calvovo.orange.shop.user.model.GoodsApiImpl;
import com.calvovo.orange.shop.user.model.UserModel;
import com.mivono.view.banner.Banner;
import com.mivono.view.banner.listener.OnBannerListener;
import com.mivono.view.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallHomeFragment extends BaseFragment implements
                                                   BaseAdapter.OnItemClickListener,
                                                   XRecyclerView.LoadingListener, OnBannerListener {

    private ImageButton        cartBtn;
    private XRecyclerView      xRecyclerView;
    private MallHomeAdapter    adapter;

    private Banner             banner;
    private NoScrollGridView   categoryGrid;
    /**
     * tabText, tabId and tabImg are parallel arrays: grid cell i shows tabText[i] with icon
     * tabImg[i] and carries tabId[i]. All three must keep the same length of ten, since getCount
     * uses only tabText's length.
     */
    private String[]           tabText = {"明星品牌", "IP合作", "动漫手办", "文娱周边", "影视衍生",
            "海报写真",
            "化妆特效", "影视摆件", "手工道具", "全部分类"};

    /**
     * The last id, "0", belongs to the all-categories entry; MallCategoryFragment treats "0" as
     * selecting its first category.
     */
    private String[]           tabId   = {"408", "411", "412", "409", "410", "432", "429",
            "436", "430", "0"};                                                         // 这里是分类的id

    private int[]              tabImg;
    /**
     * Page number sent with each goods request. At 1 the reply replaces the list; any higher value
     * appends to it.
     */
    private int                page    = 1;
    private List<GoodsBean>    mDataList = new ArrayList<>();

    public static MallHomeFragment newInstance() {
        MallHomeFragment fragment = new MallHomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall_home, null);
    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initView runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        iniTitleBar();
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_mall_home_xrecyclerview);
        cartBtn = (ImageButton) findViewById(R.id.fragment_mall_home_cart_btn);
        cartBtn.setOnClickListener(view -> MallCartActivity.newInstance(mContext));

        emptyView =
                (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // The empty view's button reloads from page 1 through onRefresh.
        nodataBtn.setOnClickListener(v -> onRefresh());
        xRecyclerView.setEmptyView(emptyView);
        initXRecyclerView();
        initHeaderView();
    }

    private void iniTitleBar() {
        TitleBarViewHolder viewHolder = new TitleBarViewHolder(mContext, mRootView);
        viewHolder.setTitleText(getString(R.string.orange_mall));
        ImageView imageView =
                CustomButtons.getTitleBarIvBtn(mContext, R.mipmap.icon_mall_search);
        viewHolder.addBtnToTitleBar(imageView, false);
        imageView.setOnClickListener(v -> SearchGoodsActivity.newInstance(mContext));
    }

    private void initXRecyclerView() {
        GridLayoutManager mLayoutManager =
                new GridLayoutManager(mContext, 2);
        xRecyclerView.setLayoutManager(mLayoutManager);
        xRecyclerView.setLoadingListener(this);
        adapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_mall_header, null);
        banner = headerView.findViewById(R.id.fragment_mall_bannerview);
        categoryGrid =
                headerView.findViewById(R.id.fragment_mall_category_recyclerview);
        setCategoryGridView();
        setBannerView();
        // Added only after the grid and banner are configured, as a header of the goods list.
        xRecyclerView.addHeaderView(headerView);
    }

    private void setCategoryGridView() {
        // Filled before the grid adapter is created, because getView reads tabImg[position].
        tabImg = new int[] {R.mipmap.icon_category_star, R.mipmap.icon_category_ip,
                R.mipmap.icon_category_manga, R.mipmap.icon_category_entertainment,
                R.mipmap.icon_category_video,
                R.mipmap.icon_poster_photo, R.mipmap.icon_makeup_special_effects,
                R.mipmap.icon_film_telev,
                R.mipmap.icon_hand_made_props, R.mipmap.icon_all_category};
        categoryGrid.setAdapter(new MyBaseAdapter(mContext) {
            @Override
            public int getCount() {
                return tabText == null ? 0 : tabText.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // 创建布局
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_home_2, null);
                }
                TextView titleTv =
                        (TextView) convertView.findViewById(R.id.textView);
                titleTv.setText(tabText[position]);
                // The tag carries the category id to the click listener below, which reads it from
                // the view.
                convertView.setTag(tabId[position]);
                ViewUtils.addDrawable2TvById(
                        titleTv, tabImg[position], 2);

                return convertView;
            }
        });
        categoryGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the id stored by getView and opens the category screen. Example: tapping the
            // fourth cell passes "409".
            String catId = (String) view.getTag();
            MallCategoryFragment.newInstance(mContext, catId);
        });
    }

    private void setBannerView() {
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object o, ImageView imageView) {
                com.belnera.component.imageloader.ImageLoader.loadRoundImage(context, imageView, o, 16, -1,
                        DensityUtil.dp2px(128));
            }
        });
        banner.setOnBannerListener(this);
        // 2000 ms between banner pages.
        banner.setDelayTime(2000);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
    }

    private void getBannerData() {
        GoodsApiImpl.getInstance().getBannerList(mContext, String.valueOf(67),
                new HttpOnNextListener<BannerModel>() {
                    @Override
                    public void onNext(BannerModel model, String method) {
                        if (model != null && model.getData() != null) {
                            List<BannerBean> list = model.getData().rows;
                            // An empty or missing row list leaves the banner with its previous
                            // images. Otherwise each ad_code becomes an image URL through
                            // UserModel.getAddBannerUrl.
                            if (list != null && !list.isEmpty()) {
                                List<String> images = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    images.add(
                                            UserModel.getAddBannerUrl(list.get(i).getAd_code()));
                                }
                                banner.update(images);
                            }
                        }
                    }

                    @Override
                    public void onError(String message, Throwable e, String method) {

                    }
                });
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        // The home list always requests cat_id 406, one page at a time.
        param.put("cat_id", String.valueOf(406));
        param.put("page", String.valueOf(page));
        GoodsApiImpl.getInstance().getGoodsListByCatId(mContext, param,
                new HttpOnNextListener<GoodsModel>() {
                    @Override
                    public void onNext(GoodsModel model, String method) {
                        // Both the refresh and load-more indicators are stopped, since this one
                        // request serves either gesture.
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        setViewData(model.data);
                    }

                    @Override
                    public void onError(String message, Throwable e, String method) {
                        // On failure the base fragment is given the text "加载失败" and
                        // setIsNetView(true), both indicators stop, and mDataList keeps its
                        // current items.
                        setContentTv("加载失败");
                        setIsNetView(true);
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                    }
                });
    }

    private void setViewData(GoodsModel.DataBean data) {
        if (data != null) {
            List<GoodsBean> list = data.rows;
            // Only page 1 clears the list, so a refresh replaces the content and later pages
            // append to it.
            if (page == 1) {
                mDataList.clear();
            }
            if (list != null && !list.isEmpty()) {
                mDataList.addAll(list);
            }

            if (adapter == null) {
                adapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
            }
            adapter.notifyData(mDataList);
            // A page with fewer than ten rows is taken as the last one. Example: page 3 returns 7
            // rows, so isLoadComplete is true and setNoMore(true) is called. A full page of 10
            // leaves loading open.
            boolean isLoadComplete = list == null || list.isEmpty() || list.size() < 10;
            setLoadComplate(isLoadComplete);
        }
    }

    private void setLoadComplate(boolean isLoadComplete) {
        if (xRecyclerView == null)
            return;
        // Stops the load-more indicator even when more pages remain; the method returns early if
        // the view is not set up yet.
        xRecyclerView.loadMoreComplete();
        if (isLoadComplete)
            xRecyclerView.setNoMore(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onItemClickListener(Object object) {
        // Only GoodsBean items open the detail screen; any other object is ignored.
        if (object instanceof GoodsBean) {
            GoodsBean goodsBean = (GoodsBean) object;
            GoodsDetailActivity.newInstance(mContext,
                    goodsBean == null ? "" : goodsBean.getGoods_id());
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, so the reply is appended to the list.
        page++;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object object) {
        if (object instanceof String) {
            String msg = (String) object;
            switch (msg) {
                // 产品商城刷新页面
                case "post_refresh_shop_data":
                    // Reloads goods for the current page value and also fetches the banner.
                    getData();
                    getBannerData();
                    break;
            }
        }
    }

    /**
     * Banner taps are received but do nothing.
     */
    @Override
    public void OnBannerClick(int position) {

    }
}
