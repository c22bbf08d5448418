/*
 * Response wrapper holding a list of image entries in `data`.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class ImageModel extends BaseBean {

    public List<ImageInfoBean> data;
}
