/*
 * Callback for config-driven loads; onSuccess also reports whether the resource came from the
 * memory cache.
 */
package com.belnera.component.imageloader;

import com.bumptech.glide.request.target.Target;

public interface LoaderListener {
    void onSuccess(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource);

    void onError(Exception e, Object model, Target target, boolean isFirstResource);
}
