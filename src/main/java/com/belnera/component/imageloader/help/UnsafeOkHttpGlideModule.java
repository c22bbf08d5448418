/*
 * Configures Glide at startup: applyOptions sets the disk cache and view tag id while Glide is
 * being built, then registerComponents sends every GlideUrl load through OkHttp.
 */
package com.belnera.component.imageloader.help;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.belnera.component.R;
import com.belnera.component.appmanager.AppDirManager;

import java.io.InputStream;

/**
 * @Desc: 替换glide底层为okhttp,
 *        除此之外还统一配置了Glide所使用的ImageViewTarget的tag为glide_image，并设置磁盘缓存。
 */
@GlideModule
public class UnsafeOkHttpGlideModule extends AppGlideModule {
    /**
     * Decimal bytes: 100 * 1000 * 1000 = 100,000,000, a little under 100 MiB; past this the disk
     * cache evicts its least recently used entries.
     */
    private int DISK_CACHE_SIZE = 100 * 1000 * 1000;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskLruCacheFactory(AppDirManager.getInstance().getImageTempPath(), DISK_CACHE_SIZE));
        // Glide keeps its request on each view under this id, which leaves the view's plain setTag
        // free for app code.
        ViewTarget.setTagId(R.id.glide_image);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops the default GlideUrl-to-InputStream loaders, so HTTP image loads use only
        // the loader built by this factory.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        return new OkHttpUrlLoader(ProgressManager.getUnSafeHttpClient());
                    }
                });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Only this annotated module is used; Glide does not look for modules declared in the
        // manifest.
        return false;
    }

}
