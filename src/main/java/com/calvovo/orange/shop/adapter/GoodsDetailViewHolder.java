/*
 * Backs the goods-detail screen. The constructor looks up each widget from the root view once and
 * stores it in a public field for the caller to fill. It also sets up the image carousel so each
 * path is loaded with Glide, and installs a title bar with a back button. An app-bar listener
 * swaps the tab strip and the title bar when the header fully expands or fully collapses.
 * setCommentView appends up to two comment rows, and setImmBuyBtn opens payment with the shown
 * goods.
 */
package com.calvovo.orange.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnera.component.listener.AppBarStateChangeListener;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.widget.textview.FlowLayout;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.domain.comment.CommentBean;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.order.activity.PayActivity;
import com.mivono.base.BaseViewHolder;
import com.mivono.view.banner.Banner;
import com.mivono.view.banner.listener.OnBannerListener;
import com.mivono.view.banner.loader.ImageLoader;
import com.belnera.component.widget.webview.CustomWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own carousel click listener, so taps on banner pages arrive in OnBannerClick.
 */
public class GoodsDetailViewHolder extends BaseViewHolder implements OnBannerListener {

    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout toolbarLayout;
    public TabLayout tabLayout;
    public ImageView backBtn, backBtn1, addCarBtn, addCarBtn1, shareBtn;
    public TextView titleTv, goodsPriceTv, goodsNameTv, commentNumTv, goodsCoinTv;
    public RelativeLayout titleBox;
    public Banner banner;
    public TextView attrLeftTv, attrCenterTv, attrRightTv;
    public FlowLayout attrBox;
    public LinearLayout commentBox, commentContentBox;
    public TextView lookMoreCommentBtn;
    public RecyclerView moreRecommentRecyclerview;
    public CustomWebView goodsDescriWeb;
    public ImageView servicerBtn, likeBtn;
    public TextView addCarBottomBtn, immBuyBtn;

    public GoodsDetailViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        // initView runs before initTitle; initTitle only reads mActivity and the root view, so it
        // does not depend on the fields that initView sets.
        initView();
        initTitle(itemView);
    }

    private void initTitle(View v) {
        // The title-bar holder wraps the same root view and is kept only in this local variable,
        // so nothing here can change the title after construction.
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mActivity,v);
        titleBarViewHolder.setTitleText("商品详情");
        titleBarViewHolder.addTitleBarBackBtn(mActivity);
    }

    private void initView() {
        appBarLayout = getView(R.id.activity_goods_detail_appbar);
        toolbarLayout = getView(R.id.activity_goods_detail_toolbar);
        backBtn = getView(R.id.activity_goods_detail_back_btn);
        addCarBtn = getView(R.id.activity_goods_detail_addcart_btn);
        backBtn1 = getView(R.id.activity_goods_detail_back_btn1);
        addCarBtn1 = getView(R.id.activity_goods_detail_addcart_btn1);
        tabLayout = getView(R.id.activity_goods_detail_tablayout);
        titleTv = getView(R.id.activity_goods_detail_title);
        titleBox = getView(R.id.activity_goods_detail_title_box);
        banner = getView(R.id.activity_goods_detail_banner);
        goodsPriceTv = getView(R.id.activity_goods_detail_price);
        goodsCoinTv = getView(R.id.activity_goods_detail_coin_sale);
        goodsNameTv = getView(R.id.activity_goods_detail_name);
        shareBtn = getView(R.id.activity_goods_detail_share_btn);
        // The share button is hidden from the start, and nothing in this class makes it visible
        // again.
        shareBtn.setVisibility(View.GONE);
        attrLeftTv = getView(R.id.activity_goods_detail_attr_left);
        attrCenterTv = getView(R.id.activity_goods_detail_attr_center);
        attrRightTv = getView(R.id.activity_goods_detail_attr_right);
        attrBox = getView(R.id.activity_goods_detail_attr_box);
        commentNumTv = getView(R.id.activity_goods_detail_comment_num);
        commentBox = getView(R.id.activity_goods_detail_comment_box);
        commentContentBox = getView(R.id.activity_goods_detail_comment_content_box);
        lookMoreCommentBtn = getView(R.id.activity_goods_detail_comment_look_more);
        moreRecommentRecyclerview = getView(R.id.activity_goods_detail_recommend_recyclerview);
        // With nested scrolling off, the recommendation list does not run its own nested scroll
        // inside the collapsing layout; its parent scrolls it as part of the page.
        moreRecommentRecyclerview.setNestedScrollingEnabled(false);
        goodsDescriWeb = getView(R.id.activity_goods_detail_iscription_web);
        goodsDescriWeb.setCacheEnabled(true);
        // The description web view is drawn without an offscreen layer.
        goodsDescriWeb.setLayerType(View.LAYER_TYPE_NONE, null);
        servicerBtn = getView(R.id.activity_goods_detail_bottom_bar_servicer);
        // INVISIBLE keeps the service button's space in the bottom bar, unlike GONE, so the other
        // bottom buttons do not shift.
        servicerBtn.setVisibility(View.INVISIBLE);
        likeBtn = getView(R.id.activity_goods_detail_bottom_bar_collection);
        addCarBottomBtn = getView(R.id.activity_goods_detail_bottom_bar_add_cart);
        immBuyBtn = getView(R.id.activity_goods_detail_bottom_bar_buy);
        // These two calls come last because they use the banner and appBarLayout fields, which
        // must already be assigned above.
        initBanner();
        setAppBarChangeListener();
    }

    /**
     * Buying now opens payment with a single item priced at the shop price and a quantity of
     * "1". With null data the list stays empty and payment still opens with no items.
     */
    public void setImmBuyBtn(GoodsBean data) {
        ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
        if(data != null){
            // The passed bean is changed in place, so the caller's own GoodsBean also ends up with
            // goods_price set to its shop price and a number of "1".
            data.goods_price = data.getShop_price();
            data.setGoods_number("1");
            goodsBeans.add(data);
        }
        PayActivity.newInstance(mActivity,goodsBeans);
    }

    private void initBanner() {
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner hands over whatever path objects it was given, and Glide loads each
                // one into that page's image view.
                Glide.with(context).load(path).into(imageView);
            }
        });
        banner.setOnBannerListener(this);
        //设置轮播时间
        banner.setDelayTime(2000);
        // Style and indicator gravity are raw int codes defined by the banner library.
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
    }

    private void setAppBarChangeListener(){
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only the two end states change anything. While the header is part-way scrolled,
                // the views keep what the last end state set. When expanded, the title box is
                // still laid out but fully transparent.
                if(state == State.EXPANDED){
                    //展开
                    tabLayout.setVisibility(View.VISIBLE);
                    titleBox.setAlpha(0.0f);
                    titleTv.setVisibility(View.GONE);
                }else if(state == State.COLLAPSED){
                    //折叠
                    titleBox.setAlpha(1.0f);
                    tabLayout.setVisibility(View.GONE);
                    titleTv.setVisibility(View.VISIBLE);
                }else {
                    //中间过程
                }
            }
        });
    }

    public void setCommentView(List<CommentBean> list){
        // Rows are appended to commentContentBox without clearing it, so a second call adds more
        // rows. The break at index 2 limits each call to the first two entries, indices 0 and 1. A
        // null item still adds a row with empty text, and the list itself must not be null.
        for (int i = 0; i< list.size();i++) {
            if(i == 2 )break;
            CommentBean item = list.get(i);
            // The row is inflated without a parent, so its root layout attributes are not applied,
            // and addView gives it default layout params.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_goods_comment,null);
            ImageView headImg = view.findViewById(R.id.activity_goods_detail_comment_uheader);
            TextView uNametv = view.findViewById(R.id.activity_goods_detail_comment_uname);
            TextView contentTv = view.findViewById(R.id.activity_goods_detail_comment_content);
            TextView dateTv = view.findViewById(R.id.activity_goods_detail_comment_datetime);
            //设置评论数据
            if(item != null){
                uNametv.setText(item.user_name);
                contentTv.setText(item.content);
                dateTv.setText(item.add_time);
            }

            commentContentBox.addView(view);
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }
}
