/*
 * Shows one goods item: gallery banner, name, price, coin amount, description page, stock and
 * selectable attributes, plus cart and buy buttons. initView asks a GoodsDetailImplModel for the
 * gallery, detail, attributes and comments of the goods id taken from the intent. The model
 * reports back through onSuccess, which routes each reply by its class to the method that fills
 * that part of the screen. The detail reply sets detailBean and a tap on an attribute sets
 * selectedAttr; addCart reads both when a logged-in user adds the goods to the cart. The recommend
 * grid is created without data.
 */
package com.calvovo.orange.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.utils.StatusBarUtil;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.adapter.GoodsDetailViewHolder;
import com.calvovo.orange.shop.adapter.MallHomeAdapter;
import com.calvovo.orange.shop.domain.comment.CommentBean;
import com.calvovo.orange.shop.domain.comment.CommentModel;
import com.calvovo.orange.shop.domain.goods.GoodsAttrBean;
import com.calvovo.orange.shop.domain.goods.GoodsAttrModel;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.domain.goods.GoodsDetailModel;
import com.calvovo.orange.shop.domain.goods.GoodsGalleryBean;
import com.calvovo.orange.shop.domain.goods.GoodsGalleryModel;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.shop.user.model.GoodsDetailImplModel;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements BaseAdapter.OnItemClickListener,
        BaseCallBack {

    private String goodsId;
    private GoodsDetailViewHolder mHolder;
    private MallHomeAdapter recommendAdapter;//推荐
    private GoodsDetailImplModel implModel;
    /**
     * First row of the detail reply; it stays null until that reply arrives, so an add-to-cart tap
     * made earlier shows the failure toast.
     */
    private GoodsBean detailBean;
    /**
     * Value of the attribute tapped last; while it is null, goods_attr is left out of the cart
     * request.
     */
    private String selectedAttr;


    public static void newInstance(Activity ctx , String goodsId){
        Intent intent2 = new Intent(ctx, GoodsDetailActivity.class);
        intent2.putExtra(Constants.EXTRA_ID , goodsId);
        ctx.startActivity(intent2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so goodsId is already set while the base class sets itself
        // up.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        setContentView(R.layout.activity_goods_detail_main);
        StatusBarUtil.setLightMode(mContext);
    }


    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            goodsId = intent.getStringExtra(Constants.EXTRA_ID);
        }
    }

    @Override
    protected void initView() {
        // The holder and model must exist before getGoodsBanner, because the requests report back
        // to this activity as the callback.
        mHolder = new GoodsDetailViewHolder(mRootView, this);
        implModel = new GoodsDetailImplModel(this, this);
        getGoodsBanner();
        setUpView();
        setRecommend(null);
    }

    /**
     * 获取商品图片、详情、属性和评论
     */
    private void getGoodsBanner() {
        // With an empty or null goods id no request is sent, so nothing on the screen is filled
        // from the network.
        if (!TextUtils.isEmpty(goodsId)) {
            implModel.getGoodsGalley(goodsId);
            implModel.getGoodsDetail(goodsId);
            implModel.getGoodsAttr(goodsId);
            implModel.getGoodsComments(goodsId);
        }
    }

    private void setUpView() {

        mHolder.backBtn.setOnClickListener(v -> finish());

        mHolder.backBtn1.setOnClickListener(v -> finish());

        mHolder.addCarBottomBtn.setOnClickListener(v -> {
            // Both buttons check login first; a logged-out tap only shows a toast.
            if(AppUserInfoManager.getInstance().isLogin()) {
                addCart();
            }else{
                ToastUtils.showToast("您还未登录");
            }
        });

        mHolder.immBuyBtn.setOnClickListener(v -> {
            if(AppUserInfoManager.getInstance().isLogin()) {
                mHolder.setImmBuyBtn(detailBean);
            }else{
                ToastUtils.showToast("您还未登录");
            }
        });

    }

    /**
     * 添加购物车
     */
    private void addCart() {
        if(detailBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("goods_id", detailBean.getGoods_id());
            params.put("goods_name", detailBean.getGoods_name());
            // Quantity is fixed at one per tap, and the price is sent as the same string that is
            // displayed.
            params.put("goods_number", String.valueOf(1));
            params.put("goods_price", detailBean.getShop_price());
            if (selectedAttr != null) params.put("goods_attr", selectedAttr);
            OrderAboutModel.getInstance().adGoodsToCart(mContext, params);
        }else{
            ToastUtils.showToast("添加购物车失败");
        }
    }

    private void setRecommend(List<GoodsBean> recommendList) {
        // Two-column grid; the adapter receives no data here.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mHolder.moreRecommentRecyclerview.setLayoutManager(manager);
        recommendAdapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
        mHolder.moreRecommentRecyclerview.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClickListener(Object o) {

    }

    @Override
    protected void initData() {

    }


    @Override
    public void onSuccess(Object object) {
        // Each reply is matched by its class and fills only its own section, so the handlers do
        // not depend on one another.
        if(object instanceof GoodsGalleryModel.DataBean){
            //图片
            GoodsGalleryModel.DataBean dataBean = (GoodsGalleryModel.DataBean) object;
            setGoodsGalleyView(dataBean);
        }else if(object instanceof GoodsDetailModel.DataBean){
            GoodsDetailModel.DataBean dataBean = (GoodsDetailModel.DataBean) object;
            setGoodsDetailView(dataBean);
        }else if(object instanceof GoodsAttrModel.DataBean){
            GoodsAttrModel.DataBean dataBean = (GoodsAttrModel.DataBean) object;
            setGoodsAttrView(dataBean);
        }else if(object instanceof CommentModel.DataBean){
            //评论数据不在此处展示
        }
    }

    private void setGoodsCommentView(CommentModel.DataBean dataBean) {
        // Hides the comment box for a null reply or for null or empty rows; otherwise the holder
        // builds the comment views.
        if(dataBean == null) {
            mHolder.commentBox.setVisibility(View.GONE);
        }else{
            List<CommentBean> commentBeans = dataBean.rows;
            if(commentBeans == null || commentBeans.isEmpty()) {
                mHolder.commentBox.setVisibility(View.GONE);
            }else {
                mHolder.setCommentView(commentBeans);
            }
        }
    }

    private void setGoodsAttrView(GoodsAttrModel.DataBean dataBean) {
        if(dataBean != null){
            List<GoodsAttrBean> list = dataBean.rows;
            if(list != null && ! list.isEmpty()){
                List<String> attrList = new ArrayList<>();
                // Collects only attr_value from each row, in row order.
                for(int i = 0 ; i < list.size() ; i++){
                    attrList.add(list.get(i).getAttr_value());
                }
                // The attribute picked last goes into the cart with the goods.
                mHolder.attrBox.addViews(attrList, s -> selectedAttr = s);
            }
        }
    }

    private void setGoodsDetailView(GoodsDetailModel.DataBean dataBean) {
        if(dataBean != null){
            List<GoodsBean> list = dataBean.rows;
            if(list != null && ! list.isEmpty()){
                // Only the first row is used; any further rows are ignored.
                detailBean = list.get(0);
                if(detailBean != null) {
                    mHolder.goodsNameTv.setText(detailBean.getGoods_name());
                    mHolder.goodsPriceTv.setText("￥" + detailBean.getShop_price());
                    // Shop price must be a numeric string; Double.valueOf throws on null or
                    // non-numeric text. The coin amount is price times 100 rounded to a whole
                    // count, for example "12.5" shows as 1250.
                    double d = Double.valueOf(detailBean.getShop_price());
                    mHolder.goodsCoinTv.setText("橘瓣" + String.valueOf(Math.round(d * 100)) + "/");
                    mHolder.goodsDescriWeb.loadAutoFill(detailBean.getGoods_desc());
                    // The stock goes in the left slot, and the other two attribute slots are
                    // hidden.
                    mHolder.attrLeftTv.setText("库存：" + detailBean.getGoods_number());
                    mHolder.attrRightTv.setVisibility(View.GONE);
                    mHolder.attrCenterTv.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setGoodsGalleyView(GoodsGalleryModel.DataBean dataBean) {
        if(dataBean != null){
            List<GoodsGalleryBean> list = dataBean.rows;
            if(list != null && ! list.isEmpty()){
                List<String> urlList = new ArrayList<>();
                for(int i = 0 ; i < list.size() ; i++){
                    // Each thumb_url is passed through UserModel.getGoodsUrl before it reaches the
                    // banner.
                    urlList.add(UserModel.getGoodsUrl(list.get(i).getThumb_url()));
                }
                // The banner is updated only for a non-empty list, so an empty reply leaves it as
                // it was.
                mHolder.banner.update(urlList);
            }
        }
    }

    @Override
    public void onError(String msg) {

    }

}
