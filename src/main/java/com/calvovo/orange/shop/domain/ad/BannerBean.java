/*
 * Plain data holder with no logic: enabled is false when unset, and ad_code and ad_link stay null
 * until set, so code that shows a banner must check both before building an image path or opening
 * the link.
 */
package com.calvovo.orange.shop.domain.ad;

import java.io.Serializable;

/**
 * One shop ad: ad_code is the image path under the shop's ad image folder, ad_link the page it
 * opens, enabled whether it may be shown. Serializable so it can be handed to AdActivity.
 */
public class BannerBean implements Serializable {
    private String ad_code;
    private String ad_link;
    private boolean enabled;

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
