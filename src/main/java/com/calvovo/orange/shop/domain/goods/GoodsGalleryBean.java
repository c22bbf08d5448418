/*
 * Holds a single picture path with a plain getter and setter; the path is not checked and stays
 * null until set.
 */
package com.calvovo.orange.shop.domain.goods;

import java.io.Serializable;

/**
 * One picture of a goods item; thumb_url is a path on the shop's image host.
 */
public class GoodsGalleryBean implements Serializable {
    private String thumb_url;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
