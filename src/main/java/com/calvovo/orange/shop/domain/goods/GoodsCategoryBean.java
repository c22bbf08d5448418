/*
 * Mutable category node filled by GoodsCategoryModel from JSON strings, with a selection flag and
 * an optional list of child categories.
 */
package com.calvovo.orange.shop.domain.goods;

import java.io.Serializable;
import java.util.List;

public class GoodsCategoryBean implements Serializable {
    public String cat_id;
    public String cat_name;
    public String parent_id;
    public String sort_order;
    public String type_img;
    public String cat_adimg_1;
    public String cat_adurl_1;
    public String cat_adimg_2;
    public String cat_adurl_2;
    public String cat_nameimg;
    /**
     * Not set by the parser; starts false.
     */
    public boolean isSelected = false;
    public List<GoodsCategoryBean> childBeans;
}
