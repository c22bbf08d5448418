/*
 * Static helpers that load images through Glide into views or custom targets, driven by an
 * ImageLoadConfig that picks the decoded type, crop, bitmap transforms, transitions, caching,
 * placeholders and target. The view and target entry points all pass through the six-argument
 * load. That method may first ask the app's HTTP layer for a fresh access token, then re-enter
 * itself from the token callback before it builds the request. Callers get results and failures
 * through LoaderListener, while the loadBitmap helpers report through BitmapLoadingListener. The
 * remaining methods are thin Glide wrappers for uncached or rounded loads, for pausing and
 * clearing requests and caches, and for building file download and upload addresses.
 */
package com.belnera.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.belnera.component.BaseApplication;
import com.belnera.component.R;
import com.belnera.component.appmanager.AppTokenManager;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.apputils.NetWorkUtils;
import com.belnera.component.imageloader.help.GlideApp;
import com.belnera.component.imageloader.help.GlideRequest;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.listener.RequestCallback;
import com.belnera.component.stringutils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * * 图片加载工具
 *  基于 Glide
 */

public class ImageLoader {
    /**
     * Fallback used whenever load receives a null config: centre crop, bitmap decoding, SOURCE
     * disk caching and high priority, with no placeholder or error image.
     */
    public static ImageLoadConfig defConfig = new ImageLoadConfig.Builder()
            .setCropType(0)
            .setAsBitmap(true)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    /**
     * Same settings as defConfig, plus the video picture shown both while loading and on failure.
     */
    public static ImageLoadConfig defVideoConfig = new ImageLoadConfig.Builder()
            .setCropType(0)
            .setAsBitmap(true)
            .setErrorResId(R.mipmap.editor_img_def_video)
            .setPlaceHolderResId(R.mipmap.editor_img_def_video)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    /**
     * Config for header images: the default header picture serves as placeholder and error image,
     * disk caching is turned off through NONE, and no priority is set, so Glide's default priority
     * applies.
     */
    public static ImageLoadConfig headerConfig = new ImageLoadConfig.Builder()
            .setCropType(0)
            .setAsBitmap(true)
            .setErrorResId(R.mipmap.default_header)
            .setPlaceHolderResId(R.mipmap.default_header)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.NONE)
            .build();


    /*################################################################*/
    /*******************   显式重载方法                      ***********/
    /***************************************************************/

    public static void loadStringRes(ImageView target, Object res, ImageLoadConfig config, LoaderListener loaderListener) {
        // The context is taken from the view, so the view must not be null; the model is handed to
        // load unchanged.
        load(target.getContext(), target, res, config, loaderListener);
    }




    /**
     * Fetches the original-size source into Glide's disk cache. get() blocks the calling thread
     * until the download finishes or fails, and Glide rejects it on the main thread. Interruptions
     * and download errors are only printed.
     */
    private static void imageDownLoader(final Context context,String imageUrl){
        try {
            File source=Glide.with(context).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    public static void loadFile(ImageView target, File res, ImageLoadConfig config, LoaderListener loaderListener) {
        load(target.getContext(), target, res, config, loaderListener);
    }

    /**
     * Glide treats an Integer model as a resource id.
     */
    public static void loadResId(ImageView target, Integer res, ImageLoadConfig config, LoaderListener loaderListener) {
        load(target.getContext(), target, res, config, loaderListener);
    }



    public static void loadUri(ImageView target, Uri res, ImageLoadConfig config, LoaderListener loaderListener) {
        load(target.getContext(), target, res, config, loaderListener);
    }


    public static void loadGif(ImageView target, String res, ImageLoadConfig config, LoaderListener loaderListener) {
        // Builds a new config from the given one with GIF decoding switched on. The GIF branch is
        // checked first in load, so it wins over any file or bitmap flag.
        load(target.getContext(), target, res, ImageLoadConfig.parseBuilder(config).setAsGif(true).build(), loaderListener);
    }


    /*################################################################*/
    /*******************   模糊加载方法                      ***********/
    /***************************************************************/

    public static void loadTarget(Context context, Object res, ImageLoadConfig config, LoaderListener loaderListener) {
        // No ImageView is passed, so the result goes to whichever target the config carries; see
        // setTargetView.
        load(context, null, res, config, loaderListener);
    }

    /**
     * 这就是这个类的核心方法 , 基本已将所有配置参数,通过 load(加载) 来获取
     * 通过程序员的配置参数,在这里 回调设置 Glide. 中的方法 .
     * 主要是链式调用参数 .
     *
     * @param context
     * @param target
     * @param res
     * @param config
     * @param loaderListener
     */
    public static void load(final Context context, final ImageView target, final Object res, ImageLoadConfig config, final LoaderListener loaderListener) {

        // A null config falls back to defConfig before its token flag is read, so in that case
        // token handling follows defConfig.
        if (config == null) config = defConfig;
        final ImageLoadConfig conf = config;
        load(context, target, res, config, loaderListener, conf.isPutToken());
    }

    /**
     * isPutToken decides whether an http address may trigger a token refresh before loading. The
     * error and cancel retries pass false, so those retries never ask for a token again.
     */
    public static void load(final Context context, final ImageView target, final Object res, ImageLoadConfig config, final LoaderListener loaderListener, boolean isPutToken) {

        // Repeated here because callers may reach this overload directly with a null config.
        if (config == null) config = defConfig;
        GlideRequest glideRequest = null;
        try {
            Object objUrl = res;
            // Only String models that start with http are inspected; File, Uri, resource ids and
            // other strings go straight to building the request.
            if (objUrl instanceof String && objUrl.toString().startsWith("http") ) {
                String url= objUrl.toString();
                // A download address with nothing after id= is not fetched: the model becomes null
                // and the request is built without a source.
                if(url.endsWith("/dfs/blockdownload?id=")){
                   objUrl = null;
                }else if (isPutToken && NetWorkUtils.isNetworkAvailable() && (AppTokenManager.getInstance().isTokenExpire() || TextUtils.isEmpty(AppTokenManager.getInstance().getAccessToken()))) {
                    final Object finalObjUrl = objUrl;
                    final ImageLoadConfig finalConfig = config;
                    // This call builds nothing and returns; the load restarts from the callback,
                    // so nothing is shown until the token request ends.
                    BaseApplication.getHttpManager().getOnRequestListener().onRequestToken(new RequestCallback() {
                        @Override
                        public void onSuccess() {
                            // Retries through the five-argument load, which reads isPutToken from
                            // the config again.
                            load(context, target, finalObjUrl, finalConfig, loaderListener);
                        }

                        @Override
                        public void onError(int code, String error) {
                            // Retries with token handling off, so this retry makes no further
                            // token request.
                            load(context, target, finalObjUrl, finalConfig, loaderListener,false);
                        }

                        @Override
                        public void onCancel() {
                            // Same as the error path: loads once more without asking for a token.
                            load(context, target, finalObjUrl, finalConfig, loaderListener,false);
                        }
                    });
                    return;
                }
            }


            /*################################################################*/
            /*******************   初始化 Glide 对象                 ***********/
            /***************************************************************/


            //1--
            //形成 File 或 Bit

            // !! 只能 set 一种  , Bitmap Drawable
            if (config.isAsGif()) {
                // The decoding type is chosen in a fixed order: GIF, then file, then bitmap, else
                // the default Drawable. Only the first matching flag takes effect.
                glideRequest = GlideApp.with(context)
                        .asGif()
                        .load(objUrl);
            } else if (config.isAsFile()) {
                glideRequest = GlideApp.with(context)
                        .asFile()
                        .load(objUrl);
            } else if (config.isAsBitmap()) {
                glideRequest = GlideApp.with(context)
                        .asBitmap()
                        .load(objUrl);

            } else {
                glideRequest = GlideApp.with(context)
                        .load(objUrl);
            }
            /*################################################################*/
            /*******************   Set Config                        ***********/
            /***************************************************************/
            //2--
            //动画过渡,圆角等问题;
            if (config.getCropType() == 0) {
                // Crop type 0 is centre crop, 1 is fit centre and 2 is centre inside; any other
                // value leaves scaling to Glide.
                glideRequest.centerCrop();
            } else if (config.getCropType() == 1) {
                glideRequest.fitCenter();
            } else if (config.getCropType() == 2) {
                glideRequest.centerInside();
            }

            //BitmapTransformation only here
            if (config.isAsBitmap()) {
                // Extra transforms apply only to bitmap requests and are added in this order:
                // rounded corners, circle crop, grayscale, blur, rotation. Glide runs them in list
                // order, so with blur and rotate both set the image is blurred first and then
                // rotated.
                List<BitmapTransformation> transformList = new ArrayList<>();

                if (config.isRoundedCorners()) {
                    // The corner radius is fixed at 5 pixels with no margin; the config can only
                    // turn it on or off.
                    transformList.add(new RoundedCornersTransformation(5, 0));
                }
                if (config.isCropCircle()) {
                    // The circle flag adds a circle crop.
                    transformList.add(new CropCircleTransformation());
                }
                if (config.isGrayscale()) {
                    transformList.add(new GrayscaleTransformation());
                }
                if (config.isBlur()) {
                    // The blur radius is fixed at 8.
                    transformList.add(new BlurTransformation(8));
                }
                if (config.isRotate()) {
                    // The rotation angle is taken from the config's rotate degree.
                    transformList.add(new RotateTransformation(config.getRotateDegree()));
                }
                // transforms is called only when at least one flag is set; the list is copied into
                // an array because transforms takes varargs.
                if (!transformList.isEmpty()) {
                    BitmapTransformation[] trans = new BitmapTransformation[transformList.size()];
                    transformList.toArray(trans);
                    glideRequest.transforms(trans);
                }
            }

            if (config.isAsBitmap()) {
                // Bitmap requests need BitmapTransitionOptions. Cross-fade is set first, and a
                // later transition call replaces it, so an Animator, or failing that an animation
                // resource id, wins over cross-fade.
                BitmapTransitionOptions options = new BitmapTransitionOptions();
                if (config.isCrossFade()) {

                    options.crossFade();
                }
                if (config.getAnimator() != null) {
                    options.transition(config.getAnimator());
                } else if (config.getAnimResId() != null) {
                    options.transition(config.getAnimResId());
                }

                //BitmapTransitionOptions:只适用BitMap ,
                glideRequest.transition(options);
            } else if (!config.isAsFile()) {
                //DrawableTransitionOptions:只适用Drawble ,Gif 有自己独立的方法;
                DrawableTransitionOptions options = new DrawableTransitionOptions();
                // GIF and default Drawable loads share these Drawable options, with the same
                // precedence as the bitmap branch. File requests reach neither branch and get no
                // transition.
                if (config.isCrossFade()) {
                    options.crossFade();
                }
                if (config.getAnimator() != null) {
                    options.transition(config.getAnimator());

                } else if (config.getAnimResId() != null) {
                    options.transition(config.getAnimResId());
                }

                glideRequest.transition(options);
            }

            //skip cache
            glideRequest.skipMemoryCache(config.isSkipMemoryCache());
            // Memory caching is always set from the flag. The disk strategy and priority are
            // applied only when the config names one; otherwise Glide's defaults remain.
            if (config.getDiskCacheStrategy() != null) {
                glideRequest.diskCacheStrategy(config.getDiskCacheStrategy().getStrategy());
            }

            if (config.getPrioriy() != null) {
                glideRequest.priority(config.getPrioriy().getPriority());
            }

            /*################################################################*/
            /*******************   Tag && Error && place            ***********/
            /***************************************************************/

            //缓存签名: 优先用 tag, 否则用地址
            if (config.getTag() != null) {
                // The signature becomes part of Glide's cache key, so a tag lets one address be
                // cached separately: tags v1 and v2 on the same URL give two entries. Without a
                // tag the model's string is used, and a null model gets no signature.
                glideRequest.signature(new ObjectKey(config.getTag()));
            } else {
                if(objUrl!=null){
                    glideRequest.signature(new ObjectKey(objUrl.toString()));
                }
            }
            //设置占位图和错误图
            if (config.getErrorResId() != null) {
                // The error and placeholder images are optional resource ids; null means none is
                // shown.
                glideRequest.error(config.getErrorResId());
            }
            if (config.getPlaceHolderResId() != null) {
                glideRequest.placeholder(config.getPlaceHolderResId());
            }
            // A size makes Glide decode to that width and height instead of the target's measured
            // size.
            if (config.getSize() != null) {
                //适时压缩! 不要 split sub
                glideRequest.override(config.getSize().getWidth(), config.getSize().getHeight());
            }

            // The listener must be attached before into(), because into() starts the request.
            setListener(glideRequest, loaderListener);

            /*################################################################*/
            /*******************   Thumb && Target                   ***********/
            /***************************************************************/
            //target--
            Float thumb = config.getThumbnail();
            if (thumb > 0.0f) {
                thumb = config.getThumbnail();
            }

            // A thumbnail address loads a low-cost bitmap first; with an ImageView it loads into
            // that view, otherwise setTargetView picks the target from the config.
            if (config.getThumbnailUrl() != null) {
                //条目使用的是 ThumbnailUrl为string
                RequestBuilder<Bitmap> thumbnailRequest = Glide.with(context)
                        .asBitmap()
                        .load(config.getThumbnailUrl());
                // The thumbnail is a separate bitmap request for the thumbnail address; Glide
                // shows it until the main load finishes.
                glideRequest.thumbnail(thumbnailRequest);
                // Without an ImageView the target set in the config is used.
                if (target != null) glideRequest.into(target);
                else setTargetView(glideRequest, objUrl, config, target);
            } else {
                // Without a thumbnail address, setTargetView picks the target.
                setTargetView(glideRequest, objUrl, config, target);
            }

        } catch (Exception e) {
            // Only failures while building or starting the request land here; load errors that
            // Glide reports later go to the listener instead.
            e.printStackTrace();
            if (config != null && target != null ) {
                // The error image is set directly on the view only when a view exists and the id
                // is non-null and non-zero.
                if (config.getErrorResId() != null && config.getErrorResId() != 0){
                    try {
                        target.setImageResource(config.getErrorResId());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Wraps the caller's LoaderListener in a Glide RequestListener. Both callbacks return false,
     * so after the caller is notified Glide still shows the error drawable or delivers the
     * resource to the target.
     */
    private static void setListener(GlideRequest glideRequest, final LoaderListener loaderListener) {
        glideRequest
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Glide may pass a null exception; a generic one takes its place, so
                        // logging and the caller always get an exception object.
                        if (e == null)
                            e = new GlideException("未知异常");

                        e.printStackTrace();
                        LogUtils.myI("LZ_IMAGE", "图片加载出现异常-----> " + " model:" +model+ "  isFirstResource:" + isFirstResource);
                        // A failure whose message is exactly "divide by zero" is logged but not
                        // passed to the caller.
                        if (loaderListener != null&&!e.getMessage().equals("divide by zero")) {
                            loaderListener.onError(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (loaderListener!=null){
                            // isFromMemoryCache is true only for DataSource.MEMORY_CACHE; disk,
                            // remote and local sources all give false.
                            loaderListener.onSuccess(resource, model, target, dataSource.equals(DataSource.MEMORY_CACHE), isFirstResource);
                        }
                        return false;
                    }
                })
        ;
    }


    private static void setTargetView(GlideRequest glideRequest, Object res, ImageLoadConfig config, ImageView target) {
        // Targets are tried in a fixed order: simple, view, notification, app widget, then
        // generic. The ImageView is used only when the config holds none of them. loadTarget
        // passes no view, so its config must carry one of these targets.
        if (config.getSimpleTarget() != null) {
            glideRequest.into(config.getSimpleTarget());
        } else if (config.getViewTarget() != null) {
            glideRequest.into(config.getViewTarget());
        } else if (config.getNotificationTarget() != null) {
            glideRequest.into(config.getNotificationTarget());
        } else if (config.getAppWidgetTarget() != null) {
            glideRequest.into(config.getAppWidgetTarget());
        } else if (config.getTarget() != null) {
            glideRequest.into(config.getTarget());
        } else {
            glideRequest.into(target);
        }
    }


    /**
     * 加载Bitmap
     *
     * @param context
     * @param res
     */
    public static void loadBitmap(final Context context, Object res, final BitmapLoadingListener loaderListener) {
        if (res != null) {
            // No disk caching, no animation and high priority. A SimpleTarget built without a size
            // receives the bitmap at its original size.
            Glide.with(context).asBitmap()
                    .load(res)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .priority(Priority.HIGH)
                    )
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            if (loaderListener != null) {
                                loaderListener.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (loaderListener != null) {
                                loaderListener.onError();
                            }
                        }
                    });

        } else {
            // A null model reports onError at once, without starting a Glide request.
            if (loaderListener != null) {
                loaderListener.onError();
            }
        }
    }

    /**
     * 加载Bitmap
     *
     * @param context
     * @param res
     */
    public static void loadBitmapOfCache(final Context context, Object res, final BitmapLoadingListener loaderListener) {
        if (res != null) {
            // Same as loadBitmap except for DiskCacheStrategy.ALL, which keeps both the source
            // data and the decoded result on disk.
            Glide.with(context).asBitmap()
                    .load(res)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .priority(Priority.HIGH)
                    )
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            if (loaderListener != null) {
                                loaderListener.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (loaderListener != null) {
                                loaderListener.onError();
                            }
                        }
                    });

        } else {
            if (loaderListener != null) {
                loaderListener.onError();
            }
        }
    }

    public static void loadImageNoCache(final Context context, final ImageView iv, String url) {
        // The signature is the current time in milliseconds, so each call gets a new cache key and
        // never hits an earlier entry: calls at 1000 and 1001 look up different keys. Results are
        // still written under AUTOMATIC, and the error image is the default header.
        GlideApp.with(context)
                .load(url)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(R.mipmap.default_header)
                .into(iv);
    }

    public static void loadImageNoCache(final Context context, final ImageView iv, Uri uri, int erroResId) {
        // Uses the same timestamp signature as the String overload, with an error image chosen by
        // the caller.
        GlideApp.with(context)
                .load(uri)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .error(erroResId)
                .into(iv);
    }

    public static void loadRoundImage(final Context context, final ImageView iv, Object res, int radius, int width, int height) {
        // The RoundedCorners radius is in pixels and is applied to the image decoded at width by
        // height; every cache level stays on.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius))
                .override(width, height);

        GlideApp.with(context)
                .load(res)
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv);
    }


    public static void loadImageWithHighPriority(Object path, ImageView imageView, final LoaderListener loaderListener) {
        // The context is taken from the view. Unlike setListener, a null exception is passed on as
        // is and no message is filtered out.
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(path)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .priority(Priority.HIGH)
                )
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (loaderListener != null) {
                            loaderListener.onError(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (loaderListener != null) {
                            loaderListener.onSuccess(resource, model, target, dataSource.equals(DataSource.MEMORY_CACHE), isFirstResource);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void cancelAllTasks(Context context) {
        // Pauses the requests of this context's request manager rather than cancelling them;
        // resumeAllTasks starts them again.
        Glide.with(context).pauseRequests();
    }

    public static void resumeAllTasks(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * Glide requires disk cache clearing off the main thread, so each call starts a new thread and
     * returns before clearing ends.
     */
    public static void clearDiskCache(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache(); //清理磁盘缓存 需要在子线程中执行
            }
        }).start();
    }

    public static void cleanAll(Context context) {
        try {
            clearDiskCache(context);
            // Glide requires memory clearing on the main thread, so cleanAll should be called from
            // it; the disk part runs on its own thread.
            Glide.get(context).clearMemory(); //清理内存缓存 可以在UI主线程中执行
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void clearTarget(View view){
        // Cancels any request tied to the view and frees the resource Glide loaded into it.
        Glide.with(view).clear(view);
    }

    /**
     * Wraps the address in a GlideUrl that sends an Access-Token header built lazily; Glide keys
     * the cache on the address alone, not the header.
     */
    public static GlideUrl glideAddHeader(String url) {
        //这里添加自定义的请求头
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Access-Token", "ACCESS_TOKEN_PLACEHOLDER")
                .build());
        return glideUrl;
    }

    /**
     * The first argument becomes the id, and an empty one yields null. The base is the file base
     * address, or the temporary one when that is empty, so base B and id X give
     * B/dfs/blockdownload?id=X.
     */
    public static String buildImageDownloadUrl(String accessToken, String url){
        if (TextUtils.isEmpty(accessToken)) return null;
        StringBuilder url1 = new StringBuilder();
        String baseUrl = AppUrlManager.getInstance().getFileBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = AppUrlManager.getInstance().getTempFileBaseUrl();
        }
        baseUrl = StringUtils.getNoEmptyStr(baseUrl);
        url1.append(baseUrl);
        url1.append("/dfs/blockdownload?id=").append(StringUtils.getNoEmptyStr(accessToken));
        return url1.toString();
    }

    /**
     * Chooses the base the same way as buildImageDownloadUrl and puts url as the id under
     * /dfs/blockupload; an empty url yields null.
     */
    public static String  getImageUploadUrl(String url){
        if (TextUtils.isEmpty(url)) return null;
        StringBuilder url1 = new StringBuilder();
        String baseUrl = AppUrlManager.getInstance().getFileBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = AppUrlManager.getInstance().getTempFileBaseUrl();
        }
        baseUrl = StringUtils.getNoEmptyStr(baseUrl);
        url1.append(baseUrl);
        url1.append("/dfs/blockupload?id=").append(StringUtils.getNoEmptyStr(url));
        return url1.toString();
    }

}
