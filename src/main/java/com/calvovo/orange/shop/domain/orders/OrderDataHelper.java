/*
 * Flattens a list of orders into one List<Object> for a sectioned display: for each row it emits
 * an OrderHeaderBean, that row's OrderContentBean items, then an OrderBottomBean with totals.
 * getSortDatas keeps no state between calls but overwrites each content bean's order_id.
 */
package com.calvovo.orange.shop.domain.orders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 重新组装数据
 */
public class OrderDataHelper {

    /**
     * Example: one order "9" with goods_number "2" and "3" yields [header, item, item, footer]
     * with goodsNum 5. An empty rows list gives an empty result; null rows throw
     * NullPointerException.
     */
    public static List<Object> getSortDatas(List<OrderData.RowsBean> rows) {
        List<Object> objList = new ArrayList<>();
        for (OrderData.RowsBean bean : rows) {
            OrderBottomBean orderBottomBean = new OrderBottomBean();
            orderBottomBean.payStatus = bean.pay_status;
            orderBottomBean.orderId = bean.order_id;
            orderBottomBean.orderStatus = bean.order_status;
            orderBottomBean.amount = bean.order_amount;
            orderBottomBean.pointNum = bean.getOrderPayPoint();
            orderBottomBean.shipping_status = bean.shipping_status;
            orderBottomBean.integral_money = bean.integral;
            List<OrderContentBean> contentBeen = bean.getGoodsData();
            // Both maps are rebuilt per row and keyed by that row's order_id, so each holds at
            // most one entry and the header lookup below always starts empty.
            Map<String, List<OrderContentBean>> contentMap = new HashMap<>();
            Map<String, OrderHeaderBean> sectionMap = new HashMap<>();
            OrderHeaderBean orderHeaderBean = sectionMap.get(bean.order_id);
            if (orderHeaderBean == null) {
                orderHeaderBean = new OrderHeaderBean();
                orderHeaderBean.orderStatus = bean.order_status;
                orderHeaderBean.payStatus = bean.pay_status;
                orderHeaderBean.orderNum = bean.order_sn;
                orderHeaderBean.orderDate = bean.add_time;
                orderHeaderBean.shipping_status = bean.shipping_status;
                sectionMap.put(bean.order_id, orderHeaderBean);
            }
            int goodsNum = 0;
            for (OrderContentBean contentBean : contentBeen) {
                String orderId = bean.order_id;
                contentBean.order_id = bean.order_id;
                List<OrderContentBean> beanList = contentMap.get(orderId);
                if (beanList == null) {
                    beanList = new ArrayList<>();
                    contentMap.put(orderId, beanList);
                }
                // Integer.valueOf throws NumberFormatException on a null, empty or decimal
                // goods_number, which aborts the whole conversion.
                goodsNum += Integer.valueOf(contentBean.goods_number);
                beanList.add(contentBean);
            }
            // An order with no goods lines leaves contentMap empty, so its header is skipped while
            // its footer is still added.
            Set<String> keySet = contentMap.keySet();
            for (String key : keySet) {
                objList.add(sectionMap.get(key));
                List<OrderContentBean> beanList = contentMap.get(key);
                if (beanList != null) objList.addAll(beanList);
            }
            orderBottomBean.goodsNum = goodsNum;
            objList.add(orderBottomBean);
        }
        return objList;
    }


}
