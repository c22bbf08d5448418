/*
 * Callback that reports which banner image was tapped, by its list index.
 */
package com.mivono.view.banner.listener;

public interface OnBannerListener {
    /**
     * @param position index of the clicked image in the list given to Banner.update
     */
    void OnBannerClick(int position);
}
