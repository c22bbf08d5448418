/*
 * Callback for the loadBitmap helpers: it receives either the decoded bitmap or a bare failure.
 */
package com.belnera.component.imageloader;

import android.graphics.Bitmap;

public interface BitmapLoadingListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
