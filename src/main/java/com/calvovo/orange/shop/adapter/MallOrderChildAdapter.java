/*
 * Shows shop orders as a flat sequence of rows. setDatas turns OrderData rows into a mixed list of
 * OrderHeaderBean, OrderContentBean and OrderBottomBean objects, and getItemViewType maps each
 * object's class to one of three view types. onCreateViewHolder inflates the matching layout and
 * holder. onBindViewHolder dispatches on the holder class to a per-type binder, which reads the
 * same position again through getItem. Headers show date, order number and status, content rows
 * show one product and report clicks with its order id, and bottom rows show totals plus buttons
 * chosen by pay and shipping status.
 */
package com.calvovo.orange.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.domain.orders.OrderBottomBean;
import com.calvovo.orange.shop.domain.orders.OrderContentBean;
import com.calvovo.orange.shop.domain.orders.OrderData;
import com.calvovo.orange.shop.domain.orders.OrderDataHelper;
import com.calvovo.orange.shop.domain.orders.OrderHeaderBean;
import com.calvovo.orange.shop.order.activity.OrderDetailActivity;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.List;

/**
 * 商城订单列表的Adapter，每个订单分为 header、content、bottom 三类条目
 */
public class MallOrderChildAdapter extends RecyclerView.Adapter {

    /**
     * Flattened rows from OrderDataHelper.getSortDatas; every position-based method reads this
     * list, and a null or empty list means no rows.
     */
    private List<Object> objects;
    private LayoutInflater mInfalter;
    private Context mContext;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Set through setOnItemClickListener; it may stay null, in which case content clicks do
     * nothing.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Replaces the whole backing list; nothing here calls notifyDataSetChanged, so RecyclerView
     * shows the new rows only once it is notified.
     */
    public void setDatas(List<OrderData.RowsBean> datas) {
        objects = OrderDataHelper.getSortDatas(datas);
    }

    /**
     * Returns null for a null or empty list instead of failing; a position outside a non-empty
     * list still throws from List.get.
     */
    private Object getItem(int position) {
        if (objects == null || objects.isEmpty()) {
            return null;
        }

        return objects.get(position);
    }

    public MallOrderChildAdapter(Context context) {
        mContext = context;
        mInfalter = LayoutInflater.from(mContext);
    }

    /**
     * Distinct view-type ids; RecyclerView only needs them to differ per kind of layout.
     */
    private static final int ITEM_HEADER = 0x1001;
    private static final int ITEM_CONTENT = 0x1002;
    private static final int ITEM_BOTTOM = 0x1003;

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);

        // Any other object, including the null returned for an empty list, falls back to
        // ITEM_HEADER.
        if (obj instanceof OrderHeaderBean) {
            return ITEM_HEADER;
        } else if (obj instanceof OrderContentBean) {
            return ITEM_CONTENT;
        } else if (obj instanceof OrderBottomBean) {
            return ITEM_BOTTOM;
        }

        return ITEM_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each id from getItemViewType inflates its own layout without attaching it to parent, as
        // RecyclerView expects; the trailing null is reached only for an id not produced above.
        if (viewType == ITEM_HEADER) {
            View v = mInfalter.inflate(R.layout.item_mall_order_child_hearder, parent, false);

            return new ViewHolderForHeader(v);
        } else if (viewType == ITEM_CONTENT) {
            View v = mInfalter.inflate(R.layout.item_mall_order_child_content, parent, false);

            return new ViewHolderForContent(v);
        } else if (viewType == ITEM_BOTTOM) {
            View v = mInfalter.inflate(R.layout.item_mall_order_child_bottom, parent, false);

            return new ViewHolderForBottom(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder == null) return;

        // Dispatch uses the holder class, which matches the view type chosen from the item's class
        // at the same position.
        if (holder instanceof ViewHolderForHeader) {
            ViewHolderForHeader header = (ViewHolderForHeader) holder;

            setViewDataForHeader(header, position);
        } else if (holder instanceof ViewHolderForContent) {
            ViewHolderForContent content = (ViewHolderForContent) holder;

            setViewDataForContent(content, position);
        } else if (holder instanceof ViewHolderForBottom) {
            ViewHolderForBottom bottom = (ViewHolderForBottom) holder;

            setViewDataForBottom(bottom, position);
        }
    }

    /**
     * 添加 header 数据
     *
     * @param header
     * @param position
     */
    private void setViewDataForHeader(ViewHolderForHeader header, int position) {
        OrderHeaderBean headerBean = (OrderHeaderBean) getItem(position);

        if (header == null || headerBean == null) return;
        // An empty or null orderDate clears the text so a recycled header does not keep another
        // order's date; otherwise DateUtils.formatSToDate renders it with the given pattern.
        if (TextUtils.isEmpty(headerBean.orderDate) || headerBean.orderDate == null) {
            header.orderDate.setText("");
        } else {
            header.orderDate.setText(DateUtils.formatSToDate(headerBean.orderDate, "yyyy-MM-dd HH:mm:ss"));
        }

        header.orderNum.setText("订单号：" + headerBean.orderNum);
        // Status precedence: if payStatus is "0", orderStatus "2" shows 已取消 and anything else
        // shows 待支付. If payStatus is "2", the text comes from the shipping status, e.g.
        // shipping_status "1" gives 已发货. Any other payStatus shows an empty string.
        if (TextUtils.equals("0", headerBean.payStatus)) {//未付款
            if (TextUtils.equals("2", headerBean.orderStatus)) {//已取消
                header.orderStatus.setText("已取消");
            } else {
                header.orderStatus.setText("待支付");
            }
        } else if (TextUtils.equals("2", headerBean.payStatus)) {//已付款
            header.orderStatus.setText(setOrderStatus(headerBean.shipping_status));
        } else {
            header.orderStatus.setText("");
        }
    }

    /**
     * 设置订单状态
     */
    private String setOrderStatus(String shipping_status) {
        String orderStatus;//订单状态

        // shipping_status must be non-null, since a switch on a null String throws
        // NullPointerException; unlisted codes such as "3" fall to 订单异常.
        switch (shipping_status) {
            case "0"://未发货
                orderStatus = "待发货";
                break;
            case "1"://已发货
                orderStatus = "已发货";
                break;
            case "2"://确认收货
                orderStatus = "已收货";
                break;
            case "4"://退货
                orderStatus = "退货";
                break;
            default:
                orderStatus = "订单异常";
                break;
        }
        return orderStatus;
    }

    /**
     * 添加 content 数据
     *
     * @param content
     * @param position
     */
    private void setViewDataForContent(ViewHolderForContent content, int position) {
        OrderContentBean contentBean = (OrderContentBean) getItem(position);

        if (content == null || contentBean == null) return;

        // The listener is read at click time and receives the row view plus this product's
        // order_id.
        content.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(content.itemView, contentBean.order_id);
            }
        });

        content.goodsName.setText(contentBean.goods_name);
        content.goodsAttr.setText(contentBean.goods_attr);
        content.goodsNum.setText("x" + contentBean.goods_number);
        // Quantity and price are shown as received without parsing, e.g. goods_number 2 shows as
        // x2.
        content.goodsPrice.setText("￥" + contentBean.goods_price);
        ImageLoader.load(mContext, content.goodsImg, UserModel.getGoodsUrl(contentBean.goods_thumb), ImageLoader.defConfig, null);
    }

    /**
     * 添加 bottom 数据
     *
     * @param bottom
     * @param position
     */
    private void setViewDataForBottom(ViewHolderForBottom bottom, int position) {
        OrderBottomBean bottomBean = (OrderBottomBean) getItem(position);

        if (bottom == null || bottomBean == null) return;

        bottom.goodsSumNum.setText("共" + bottomBean.goodsNum + "件商品");
        // integral_money must parse as a double, and it is appended in Double's text form, so "5"
        // shows as 橘瓣5.0. That text fills the second argument of real_pay while amount fills the
        // first, and Html.fromHtml renders any markup in the formatted string.
        double doubleValue = Double.valueOf(bottomBean.integral_money);
        bottom.goodsAmmount.setText(Html.fromHtml(mContext.getString(R.string.real_pay,bottomBean.amount, "橘瓣" + doubleValue)));

        // Every branch sets both buttons' visibility, so a recycled bottom row never keeps another
        // order's buttons; INVISIBLE keeps their space in the layout. Unpaid and cancelled hides
        // both, and unpaid otherwise shows 去付款. Paid and unshipped shows 催发货, paid and shipped
        // shows 确认收货 plus the left button, and every other case hides both.
        if (TextUtils.equals(bottomBean.payStatus, "0")) {//待付款
            if (TextUtils.equals("2", bottomBean.orderStatus)) {//已取消
                bottom.leftBtn.setVisibility(View.INVISIBLE);
                bottom.rightBtn.setVisibility(View.INVISIBLE);
            } else {
                bottom.rightBtn.setText("去付款");
                bottom.rightBtn.setVisibility(View.VISIBLE);
                bottom.leftBtn.setVisibility(View.INVISIBLE);
            }
        } else if (TextUtils.equals(bottomBean.payStatus, "2")) {//完成支付
            if (TextUtils.equals("0", bottomBean.shipping_status)) {//0未发货
                bottom.rightBtn.setText("催发货");
                bottom.rightBtn.setVisibility(View.VISIBLE);
                bottom.leftBtn.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals(bottomBean.shipping_status, "1")) {//已发货
                bottom.rightBtn.setText("确认收货");
                bottom.rightBtn.setVisibility(View.VISIBLE);
                bottom.leftBtn.setVisibility(View.VISIBLE);
            } else {
                bottom.leftBtn.setVisibility(View.INVISIBLE);
                bottom.rightBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            bottom.leftBtn.setVisibility(View.INVISIBLE);
            bottom.rightBtn.setVisibility(View.INVISIBLE);
        }

        // Both buttons open OrderDetailActivity for this order; the cast requires mContext to be
        // an Activity, so the adapter must be built with one.
        bottom.leftBtn.setOnClickListener(view -> OrderDetailActivity.newInstance((Activity) mContext,bottomBean.orderId));
        bottom.rightBtn.setOnClickListener(view -> OrderDetailActivity.newInstance((Activity) mContext,bottomBean.orderId));
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows, matching getItem's null return.
        return objects == null || objects.isEmpty() ? 0 : objects.size();
    }

    //静态内部类，降低内存占用
    private static class ViewHolderForHeader extends RecyclerView.ViewHolder {

        TextView orderDate;
        TextView orderNum;
        TextView orderStatus;

        public ViewHolderForHeader(View itemView) {
            super(itemView);

            orderDate = itemView.findViewById(R.id.item_mall_order_child_header_date);
            orderNum = itemView.findViewById(R.id.item_mall_order_child_header_ordernum);
            orderStatus = itemView.findViewById(R.id.item_mall_order_child_header_orderstatus);
        }
    }

    /**
     * Holds one product row's views, looked up once per inflated view so binding only sets values.
     */
    private static class ViewHolderForContent extends RecyclerView.ViewHolder {
        ImageView goodsImg;
        TextView goodsName;
        TextView goodsAttr;
        TextView goodsNum;
        TextView goodsPrice;

        public ViewHolderForContent(View itemView) {
            super(itemView);

            goodsImg = itemView.findViewById(R.id.item_mall_order_child_content_goods_img);
            goodsName = itemView.findViewById(R.id.item_mall_order_child_content_goods_name);
            goodsAttr = itemView.findViewById(R.id.item_mall_order_child_content_goods_attr);
            goodsNum = itemView.findViewById(R.id.item_mall_order_child_content_goods_sum_num);
            goodsPrice = itemView.findViewById(R.id.item_mall_order_child_content_goods_sum_price);
        }
    }

    /**
     * leftBtn and rightBtn get their text, visibility and click handling in setViewDataForBottom.
     */
    private static class ViewHolderForBottom extends RecyclerView.ViewHolder {

        TextView goodsSumNum;//商品件数
        TextView goodsAmmount;//商品总价
        TextView leftBtn;//查看物流
        TextView rightBtn;//订单状态

        public ViewHolderForBottom(View itemView) {
            super(itemView);
            goodsSumNum = itemView.findViewById(R.id.item_mall_order_child_bottom_goodsnum);
            goodsAmmount = itemView.findViewById(R.id.item_mall_order_child_bottom_amount);
            leftBtn = itemView.findViewById(R.id.item_mall_order_child_bottom_view_logistics);
            rightBtn = itemView.findViewById(R.id.item_mall_order_child_bottom_orderstatus);
        }
    }
}
