/*
 * Response wrapper extending BaseBean whose data list holds the suggestion beans; the fragment's
 * onSuccess recognises it by its type.
 */
package com.calvovo.orange.information.domain;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.List;

public class InfomationCollectionList  extends BaseBean{

    public List<InfomationCollectionBean> data;
}
