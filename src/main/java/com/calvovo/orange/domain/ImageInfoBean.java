/*
 * Serializable model of one uploaded image: names, URLs, index, file size, type and pixel size.
 */
package com.calvovo.orange.domain;

import java.io.Serializable;

public class ImageInfoBean implements Serializable {

    public String upName;
    public int upCode;
    public String upThumb;
    public String upUrl;
    public String describe;
    public int upIndex;
    public String pkId;
    public double upFileSize;
    public int upType;
    public int width;
    public int height;
}
