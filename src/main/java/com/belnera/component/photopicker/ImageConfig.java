package com.belnera.component.photopicker;

import java.io.Serializable;

/**
 * 相册选择的过滤条件，随 Intent 传给 PhotoPickerActivity
 */
public class ImageConfig implements Serializable {

    /**
     * 只显示这些 MIME 类型的图片，为空时不过滤
     */
    public String[] mimeType;
}
