/*
 * Immutable set of image-loading options. A Builder collects values through chained setters,
 * build() copies every field into a new ImageLoadConfig, and the getters expose them to the
 * loader. parseBuilder runs the same copy the other way, so a new config can be derived from an
 * existing one without touching it. Options not set on the Builder keep their Java defaults (null,
 * false or 0), except thumbnail, which starts at 0f. The nested types give a pixel size, map three
 * disk-cache modes to Glide's DiskCacheStrategy and wrap Glide's Priority.
 */
package com.belnera.component.imageloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

/**
 * ImageLoader 的加载配置，由 Builder 创建，创建后不再改变。
 */
public class ImageLoadConfig {

    /**
     * Boxed so that "no placeholder set" (null) stays distinct from every resource id.
     */
    private Integer placeHolderResId;
    private Integer errorResId;
    /**
     * Defaults to 0, which the getter's comment maps to centerCrop.
     */
    private int cropType;
    private boolean asBitmap;
    private boolean asGif;
    private boolean asFile;
    private boolean crossFade;
    private Integer animResId;
    private ViewPropertyTransition.Animator animator;
    private boolean skipMemoryCache;
    /**
     * Null when no strategy was chosen; a set value holds the matching Glide strategy through
     * getStrategy.
     */
    private DiskCache diskCacheStrategy;
    private LoadPriority prioriy;
    private String tag;
    /**
     * Boxed; configs from a fresh Builder start with 0f here.
     */
    private Float thumbnail;
    private String thumbnailUrl;
    /**
     * Null unless copied in through parseBuilder; an OverrideSize cannot change once made, so
     * configs can share one.
     */
    private OverrideSize size;
    private boolean putToken;
    private boolean roundedCorners;
    private boolean cropCircle;
    private boolean grayscale;
    private boolean blur;
    private boolean rotate;
    private int rotateDegree;
    /**
     * The target fields hold the given objects themselves, so the config keeps them reachable for
     * as long as the config is.
     */
    private SimpleTarget simpleTarget;
    private ViewTarget viewTarget;
    private NotificationTarget notificationTarget;
    private AppWidgetTarget appWidgetTarget;
    private Target target;

    /**
     * Private, so configs come only from Builder.build. Each field is copied by assignment, so
     * object fields such as targets, animator and size point to the same instances the builder
     * holds.
     */
    private ImageLoadConfig(Builder builder) {
        this.placeHolderResId = builder.placeHolderResId;
        this.errorResId = builder.errorResId;
        this.cropType = builder.cropType;
        this.asBitmap = builder.asBitmap;
        this.asGif = builder.asGif;
        this.asFile = builder.asFile;
        this.crossFade = builder.crossFade;
        this.animResId = builder.animResId;
        this.animator = builder.animator;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.prioriy = builder.prioriy;
        this.tag = builder.tag;
        this.thumbnail = builder.thumbnail;
        this.thumbnailUrl = builder.thumbnailUrl;
        this.size = builder.size;
        this.putToken = builder.putToken;
        this.roundedCorners = builder.roundedCorners;
        this.cropCircle = builder.cropCircle;
        this.grayscale = builder.grayscale;
        this.blur = builder.blur;
        this.rotate = builder.rotate;
        this.rotateDegree = builder.rotateDegree;
        this.simpleTarget = builder.simpleTarget;
        this.viewTarget = builder.viewTarget;
        this.notificationTarget = builder.notificationTarget;
        this.appWidgetTarget = builder.appWidgetTarget;
        this.target = builder.target;
    }

    /**
     * 把已有配置的全部参数复制到一个新的 Builder，修改它不会影响原配置
     */
    public static Builder parseBuilder(ImageLoadConfig config) {
        // Every field is assigned directly, including ones the Builder has no setter for, so
        // options such as tag, size and targets survive the round trip. Changing the returned
        // builder reassigns its own fields and leaves the original config as it was.
        Builder builder = new Builder();
        builder.placeHolderResId = config.placeHolderResId;
        builder.errorResId = config.errorResId;
        builder.cropType = config.cropType;
        builder.asBitmap = config.asBitmap;
        builder.asGif = config.asGif;
        builder.asFile = config.asFile;
        builder.crossFade = config.crossFade;
        builder.animResId = config.animResId;
        builder.animator = config.animator;
        builder.skipMemoryCache = config.skipMemoryCache;
        builder.diskCacheStrategy = config.diskCacheStrategy;
        builder.prioriy = config.prioriy;
        builder.tag = config.tag;
        builder.thumbnail = config.thumbnail;
        builder.thumbnailUrl = config.thumbnailUrl;
        builder.size = config.size;
        builder.putToken = config.putToken;
        builder.roundedCorners = config.roundedCorners;
        builder.cropCircle = config.cropCircle;
        builder.grayscale = config.grayscale;
        builder.blur = config.blur;
        builder.rotate = config.rotate;
        builder.rotateDegree = config.rotateDegree;
        builder.simpleTarget = config.simpleTarget;
        builder.viewTarget = config.viewTarget;
        builder.notificationTarget = config.notificationTarget;
        builder.appWidgetTarget = config.appWidgetTarget;
        builder.target = config.target;
        return builder;
    }

    public Integer getPlaceHolderResId() {
        return placeHolderResId;
    }

    public Integer getErrorResId() {
        return errorResId;
    }

    /**
     * 0 centerCrop，1 fitCenter，2 centerInside
     */
    public int getCropType() {
        return cropType;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isAsFile() {
        return asFile;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public Integer getAnimResId() {
        return animResId;
    }

    public ViewPropertyTransition.Animator getAnimator() {
        return animator;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public LoadPriority getPrioriy() {
        return prioriy;
    }

    public String getTag() {
        return tag;
    }

    public Float getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public OverrideSize getSize() {
        return size;
    }

    public boolean isPutToken() {
        return putToken;
    }

    public boolean isRoundedCorners() {
        return roundedCorners;
    }

    public boolean isCropCircle() {
        return cropCircle;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isRotate() {
        return rotate;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public SimpleTarget getSimpleTarget() {
        return simpleTarget;
    }

    public ViewTarget getViewTarget() {
        return viewTarget;
    }

    public NotificationTarget getNotificationTarget() {
        return notificationTarget;
    }

    public AppWidgetTarget getAppWidgetTarget() {
        return appWidgetTarget;
    }

    public Target getTarget() {
        return target;
    }

    /**
     * Each setter overwrites one field and returns this for chaining. One Builder can build
     * several configs, and each holds the values present at its build() call.
     */
    public static class Builder {
        private Integer placeHolderResId;
        private Integer errorResId;
        private int cropType;
        private boolean asBitmap;
        private boolean asGif;
        private boolean asFile;
        private boolean crossFade;
        private Integer animResId;
        private ViewPropertyTransition.Animator animator;
        private boolean skipMemoryCache;
        private DiskCache diskCacheStrategy;
        private LoadPriority prioriy;
        private String tag;
        /**
         * ImageLoader 直接拆箱比较，不能为 null
         */
        private Float thumbnail = 0f;
        private String thumbnailUrl;
        private OverrideSize size;
        private boolean putToken;
        private boolean roundedCorners;
        private boolean cropCircle;
        private boolean grayscale;
        private boolean blur;
        private boolean rotate;
        private int rotateDegree;
        private SimpleTarget simpleTarget;
        private ViewTarget viewTarget;
        private NotificationTarget notificationTarget;
        private AppWidgetTarget appWidgetTarget;
        private Target target;

        /**
         * Passing null clears a placeholder set earlier.
         */
        public Builder setPlaceHolderResId(Integer placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(Integer errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        /**
         * Takes one of the codes listed on getCropType; any other int is stored unchecked.
         */
        public Builder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public Builder setAsGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setPrioriy(LoadPriority prioriy) {
            this.prioriy = prioriy;
            return this;
        }

        /**
         * Stored as given; the builder does not check or replace the value.
         */
        public Builder setThumbnail(Float thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * Configs already built keep their values when the builder changes later, since fields are
         * copied; shared objects such as targets remain the same instances.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }

    /**
     * 加载时的目标尺寸（像素）
     */
    public static class OverrideSize {
        /**
         * Final fields make each size immutable once constructed.
         */
        private final int width;
        private final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * 磁盘缓存策略：NONE 不缓存，SOURCE 只缓存原始数据，ALL 原始数据和转换后的结果都缓存
     */
    public enum DiskCache {
        NONE(DiskCacheStrategy.NONE),
        /**
         * SOURCE maps to Glide's DATA strategy, which caches the retrieved original data before
         * any transformation.
         */
        SOURCE(DiskCacheStrategy.DATA),
        ALL(DiskCacheStrategy.ALL);

        /**
         * Fixed per constant, so each DiskCache value always yields the same Glide strategy.
         */
        private final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    /**
     * 加载优先级
     */
    public enum LoadPriority {
        /**
         * HIGH is the only constant, so a config's priority is either HIGH or null.
         */
        HIGH(Priority.HIGH);

        private final Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }
}
