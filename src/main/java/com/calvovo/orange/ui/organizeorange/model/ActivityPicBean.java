/*
 * Carries one picture's id, type, URL, size, description and order, with width, height and size
 * held as strings.
 */
package com.calvovo.orange.ui.organizeorange.model;

import com.belnera.component.base.domain.BaseBean;

public class ActivityPicBean extends BaseBean {

    public String imageId;
    public int imageType;
    public String imageUrl;
    public String imageWidth;
    public String imageHeight;
    public String imageDes;
    public String imageSize;
    public int imageIndex;
}
