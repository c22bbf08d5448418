/*
 * Wraps one answer as the inherited message fields plus a data block whose rows list the banners;
 * data and rows can each be null, so readers check both.
 */
package com.calvovo.orange.shop.domain.ad;

import com.calvovo.orange.shop.domain.BaseBean;
import com.calvovo.orange.shop.domain.BaseData;

import java.util.List;

/**
 * Response wrapper whose data block holds the banner rows of one ad position.
 */
public class BannerModel extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseData {
        public List<BannerBean> rows;
    }
}
