/*
 * Holds the title and link used when a box-office item is shared. The outer bean wraps one
 * SharePicUrlEntity, and both implement Serializable, so the whole object can be serialized
 * together.
 */
package com.calvovo.orange.film.model;

import java.io.Serializable;

/**
 * Parsed form of a box-office item's description JSON; sharePicUrl holds the title and link used
 * when the item is shared. Serializable because BoxOfficeBean carries it.
 */
public class BoFilmDescBean implements Serializable {
    private SharePicUrlEntity sharePicUrl;

    public SharePicUrlEntity getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(SharePicUrlEntity sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    /**
     * Must stay Serializable as well; otherwise Java serialization of the outer bean fails with
     * NotSerializableException once sharePicUrl is set.
     */
    public static class SharePicUrlEntity implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
