/*
 * Holds a response whose data block, a BaseData subtype, carries a list of GoodsAttrBean rows.
 */
package com.calvovo.orange.shop.domain.goods;

import com.calvovo.orange.shop.domain.BaseData;

import java.io.Serializable;
import java.util.List;

public class GoodsAttrModel implements Serializable {
    public DataBean data;

    public static class DataBean extends BaseData {
        public List<GoodsAttrBean> rows;
    }
}
