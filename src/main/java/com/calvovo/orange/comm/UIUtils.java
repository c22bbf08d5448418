/*
 * Static helpers for views and images: screen size from the application's display metrics, saving
 * a bitmap as a JPEG in the app's temp image directory, sizing a thumbnail ImageView by
 * orientation before loading into it, rendering a measured view into a bitmap, and building or
 * updating the empty-data placeholder for lists. No state is kept; each method works only on its
 * arguments and app-wide singletons.
 */
package com.calvovo.orange.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.belnera.component.apputils.DensityUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UIUtils {

    /**
     * Reads pixels from the application context's resources rather than from a specific window.
     */
    public static int getScreenWidth() {
        return BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getImgCachePath(Bitmap bitmap) {
        // The file name is the current time in milliseconds, so two calls within the same
        // millisecond write to the same file.
        File bitmapPath = new File(AppDirManager.getInstance().getImageTempPath() + "/" + System.currentTimeMillis() + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(bitmapPath));
            // Quality 100 is the highest JPEG quality. The bitmap must be non-null, because only
            // IOException is caught.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, so it may point to a missing or partial
        // file.
        return bitmapPath.getAbsolutePath();
    }

    public static void setImageViewSize(Context mContext, ImageView imgReturnVideo, Bitmap videoBitmap, String videoMin) {
        // Does nothing if any argument is null; otherwise it forwards the bitmap's pixel width and
        // height.
        if (imgReturnVideo != null && videoBitmap != null && mContext != null) {
            setImageViewSize(mContext, imgReturnVideo, videoBitmap.getWidth(), videoBitmap.getHeight(), videoMin);
        }
    }

    public static void setImageViewSize(Context mContext, ImageView imgReturnVideo, int width, int height, String videoMin) {
        if (imgReturnVideo != null && mContext != null) {
            // The cast requires the ImageView's parent to be a RelativeLayout; any other parent
            // throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgReturnVideo.getLayoutParams();
            // Only orientation matters, not the exact ratio: 1920x1080 gets 150x120 dp, 500x500
            // gets 120x120 dp, and 720x1280 gets 100x150 dp.
            if (width > height) {
                layoutParams.width = DensityUtil.dip2px(MyApplication.getInstance(), 150);
                layoutParams.height = DensityUtil.dip2px(MyApplication.getInstance(), 120);
            } else if (width == height) {
                layoutParams.width = DensityUtil.dip2px(MyApplication.getInstance(), 120);
                layoutParams.height = DensityUtil.dip2px(MyApplication.getInstance(), 120);
            } else {
                layoutParams.width = DensityUtil.dip2px(MyApplication.getInstance(), 100);
                layoutParams.height = DensityUtil.dip2px(MyApplication.getInstance(), 150);
            }
            imgReturnVideo.setLayoutParams(layoutParams);
            // videoMin is the image source handed to ImageLoader after the view has been resized.
            ImageLoader.load(mContext, imgReturnVideo, videoMin, null, null);
        }
    }


    public static Bitmap getBitmap(View view) {
        // The measured size is zero until the view has been measured, and in that case null is
        // returned instead of an empty bitmap.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
        } else {
            return bitmap;
        }
        if (bitmap == null) return null;
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    public static void setEmptyView(Context mContext, XRecyclerView mRecyclerView) {
        if (mRecyclerView !=null){
            // Passing 0 and empty text keeps the layout's default image and message.
            mRecyclerView.setEmptyView(getEmptyView(mContext, 0, ""));
        }

    }

    /**
     * 没有网络或没有数据显示的提示框
     *
     * @param mContext
     * @param imageId  需要显示的图片
     * @param content  显示的描述信息
     * @return
     */
    public static View getEmptyView(Context mContext, int imageId, String content) {
        // With a null context, the application's base context inflates the layout.
        View emptyView = LayoutInflater.from(mContext == null ? BaseApplication.getInstance().getBaseContext() : mContext).inflate(R.layout.layout_empty_data, null);
        ImageView imgEmptyData = emptyView.findViewById(R.id.layout_empty_data_img);
        TextView tvEmptyData = emptyView.findViewById(R.id.layout_empty_data_text);
        // Null or empty content keeps the text from layout_empty_data, and imageId 0 likewise
        // keeps its image.
        if (!TextUtils.isEmpty(content)){
            tvEmptyData.setText(content);
        }
        if (imageId!=0){
            imgEmptyData.setImageResource(imageId);
        }
        return emptyView;
    }

    /**
     * Updates an existing placeholder in place, using the same rules as getEmptyView, and ignores
     * a null view. The view must contain both layout_empty_data ids, or giving content or an image
     * fails with a NullPointerException.
     */
    public static void setEmptyView(View emptyView,int imageId, String content){
        if (emptyView==null){
            return;
        }
        ImageView imgEmptyData = emptyView.findViewById(R.id.layout_empty_data_img);
        TextView tvEmptyData = emptyView.findViewById(R.id.layout_empty_data_text);
        if (!TextUtils.isEmpty(content)){
            tvEmptyData.setText(content);
        }
        if (imageId!=0){
            imgEmptyData.setImageResource(imageId);
        }


    }

}
