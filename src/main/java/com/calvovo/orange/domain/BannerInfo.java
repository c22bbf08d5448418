/*
 * Data model for a banner list response: `data` holds the entries, each with an id, image URL,
 * index, target URL and remark.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class BannerInfo extends BaseBean {

    public List<BannerBean> data;


    public static class BannerBean extends BaseBean {
        public String pkId;
        public String bcImgUrl;
        public int bcIndex;
        public String bcUrl;
        public String bcRemark;
    }
}
