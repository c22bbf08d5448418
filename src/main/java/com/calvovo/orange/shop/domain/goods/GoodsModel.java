/*
 * Response model shaped like GoodsDetailModel: a data block of GoodsBean rows plus BaseData
 * fields.
 */
package com.calvovo.orange.shop.domain.goods;

import com.calvovo.orange.shop.domain.BaseBean;
import com.calvovo.orange.shop.domain.BaseData;

import java.util.List;

public class GoodsModel extends BaseBean{
    public DataBean data;

    public static class DataBean extends BaseData {
        public List<GoodsBean> rows;
    }
}
