/*
 * Abstract loader hook that draws an image, given as an untyped path, into an ImageView.
 */
package com.mivono.view.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image; Banner calls it for each page it creates.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
