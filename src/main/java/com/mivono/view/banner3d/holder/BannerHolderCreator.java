/*
 * Factory asked for a fresh holder for every banner page.
 */
package com.mivono.view.banner3d.holder;

public interface BannerHolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
