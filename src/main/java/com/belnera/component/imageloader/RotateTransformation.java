/*
 * Glide bitmap transformation that turns the whole decoded image by a fixed angle; the angle feeds
 * the disk cache key, equals and hashCode alike, so cached results for different angles never
 * collide.
 */
package com.belnera.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

/**
 * 按角度顺时针旋转图片的 Glide 变换
 */
public class RotateTransformation extends BitmapTransformation {

    private static final String ID = "com.belnera.component.imageloader.RotateTransformation.1";

    private final float rotateDegree;

    public RotateTransformation(float rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        // outWidth, outHeight and the pool are ignored: the full source is copied through the
        // matrix with filtering on, so a 400x300 image turned by 90 comes back as 300x400.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Hashes the id text plus the angle; for 90f that is the id followed by "90.0", so each
        // angle gets its own disk entry.
        messageDigest.update((ID + rotateDegree).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).rotateDegree == rotateDegree;
    }

    @Override
    public int hashCode() {
        return (ID + rotateDegree).hashCode();
    }
}
