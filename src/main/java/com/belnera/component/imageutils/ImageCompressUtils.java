/*
 * Shrinks images and re-encodes them as JPEG: each method decodes from a file path or a Bitmap,
 * reduces the size, and writes the result to disk. getimagepath and compByBitmap downsample at
 * decode time through inSampleSize, while compByPath and transImage decode at full size and scale
 * with a Matrix. getimagepath and compByPath also rotate by the degree from
 * ImageUtils.readPictureDegree. The methods share no state, recycle the bitmaps they write, and
 * report failure by returning null or an empty string instead of throwing.
 */
package com.belnera.component.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩
 */

public class ImageCompressUtils {


    /**
     * 压缩图片并保存到 targetpath，返回压缩后图片的宽高信息
     */

    public ImageInfoBean getimagepath(String imagePath, String targetpath) {

        // A null source returns null before targetpath is touched.
        if (imagePath == null) {

            return null;
        } else {

            try {

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving
                // decode memory and dropping alpha.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;

                opts.inDither = false;

                //内存不足时允许回收像素数据
                opts.inPurgeable = true;
                opts.inTempStorage = new byte[12 * 1024];


                // This bounds-only pass fills outWidth and outHeight without allocating pixels;
                // the flag must be cleared again before the real decode, or that decode returns no
                // bitmap.
                opts.inJustDecodeBounds = true;


                // Options保存filePath图片的一些描述信息，但是不会加载Bitmap到内存
                BitmapFactory.decodeFile(imagePath, opts);

                opts.inJustDecodeBounds = false;

                //从Options中获取图片的分辨率
                int bmpWidth = opts.outWidth;
                int bmpHeight = opts.outHeight;
                File image = new File(imagePath);

                int be = 1;//be=1表示不缩放

                // Sampling applies only to files over 300 * 1024 = 307,200 bytes, and only when
                // one side is strictly longer than the other; square images keep be = 1.
                if (image.length() > 300 * 1024) {//如果图片大于300kb，则压缩

                    if (bmpWidth > bmpHeight && bmpHeight > 720) {//如果宽度大的话根据高度固定大小缩放
                        // Example: a 4000x3000 photo gives be = (int)(3000 / 720f) = 4 and decodes
                        // at about 1000x750; a 1400-high image gives (int)1.94 = 1, so it is not
                        // reduced.
                        be = (int) (opts.outHeight / (float) 720);
                    } else if (bmpWidth < bmpHeight && bmpWidth > 720) {//如果高度高的话根据宽度固定大小缩放
                        be = (int) (opts.outWidth / (float) 720);
                    }

                }
                // BitmapFactory rounds a sample size that is not a power of two down to one, so be
                // = 3 acts as 2.
                opts.inSampleSize = be;//设置缩放比例
                //重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);

                //读取照片的方向
                int degree = ImageUtils.readPictureDegree(imagePath);
                // The size fields and the written JPEG both come from toturn's result; when it is
                // null the sizes become empty strings and nothing is compressed into the target.
                Bitmap result = ImageUtils.toturn(bitmap, degree);


                ImageInfoBean imageInfoBean = new ImageInfoBean();

                if (result != null) {
                    imageInfoBean.setWidth(result.getWidth() + "");
                    imageInfoBean. setHeight(result.getHeight() + "");
                } else {
                    imageInfoBean.setWidth("");
                    imageInfoBean. setHeight("");
                }
                imageInfoBean.localPath = targetpath;
                File file = new File(targetpath);
                if (file.exists()) {
                    file.delete();
                }
                File parentFile = file.getParentFile();
                // A targetpath with no parent directory makes getParentFile return null; the
                // exception that follows lands in the catch, and the method returns null.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(file);


                if (result != null) {
                    if (result.compress(Bitmap.CompressFormat.JPEG, 90, out)) {

                        out.flush();
                        out.close();

                    }
                }

                //释放内存
                if (result != null && !result.isRecycled()) {
                    result.recycle();
                }
                return imageInfoBean;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

    }


    /**
     * 质量压缩尺寸压缩
     *
     * 图片压缩
     * @param filePath 原图路径
     * @param file_path 保存目录
     * @param file_name 保存文件名
     */
    public static String compByPath(String filePath, String file_path, String file_name) {
        // This single factor scales both axes; it stays 1 for square images and whenever the
        // shorter side is at most 720.
        float hh = 1;
        try {
            int degree = ImageUtils.readPictureDegree(filePath);
            // The file is decoded at full resolution with no sampling; an unreadable file yields
            // null, the next line throws, and the method returns an empty string.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();

            //缩小图片的尺寸
            if (bmpWidth > bmpHeight && bmpHeight > 720) {//如果宽度大的话根据高度固定大小缩放
                // Example: 4000x3000 gives hh = 720 / 3000 = 0.24 and an output of 960x720; unlike
                // getimagepath, there is no file-size threshold and the scale is exact.
                hh = (float) 720 / bmpHeight;
            } else if (bmpWidth < bmpHeight && bmpWidth > 720) {//如果高度高的话根据宽度固定大小缩放
                hh = (float) 720 / bmpWidth;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(hh, hh); //长和宽放大缩小的比例
            // postRotate comes after postScale, so the matrix scales first and then rotates; at 90
            // or 270 degrees the output width and height swap.
            matrix.postRotate(degree);
            Bitmap bitmap_new = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);
            //质量压缩
            Bitmap compImage = compImageByQuality(bitmap_new, 100);

            File file = new File(file_path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file_path, file_name);
            if (file2.exists()) {
                file2.delete();
            }

            FileOutputStream out = new FileOutputStream(file2);

            if (compImage.compress(Bitmap.CompressFormat.JPEG, 80, out)) {

                out.flush();
                out.close();
            }
            //释放内存
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            //释放内存
            if (!compImage.isRecycled()) {
                compImage.recycle();
            }

            // Returns the full path of the saved file; any exception falls through to the empty
            // string.
            return file2.getPath();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }


    /**
     * 质量压缩
     *
     * @param maxSize 最大体积（MB）
     */
    public static Bitmap compImageByQuality(Bitmap bitmap, long maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The limit is maxSize * 1024 KB. With maxSize 1, a 3,000 KB encoding exceeds 1,024 KB, so
        // each pass re-encodes at the current quality and then lowers it by 10 until the size
        // fits.
        while (baos.toByteArray().length / 1024 > 1024 * maxSize) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // The returned bitmap is decoded from the last encoding, and the input bitmap is not
        // recycled.
        Bitmap bitmap2 = BitmapFactory.decodeStream(bais, null, null);
        try {
            bais.close();
            baos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap2;

    }


    /**
     * 图片显示规格
     *
     * @param oldPath 原图路径
     * @param newPath 保存路径
     * @param width   目标宽度
     * @param height  目标高度
     * @param degree  JPEG 压缩质量
     */
    public static void transImage(String oldPath, String newPath, int width, int height, int degree) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(oldPath);
            if (bitmap == null) {
                // A source that cannot be decoded returns silently and writes nothing.
                return;
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // 缩放图片的尺寸
            float scaleWidth = (float) width / bitmapWidth;
            // Each axis scales on its own, so the aspect ratio is not kept: 1000x500 with width
            // 200 and height 200 gives factors 0.2 and 0.4 and a 200x200 result.
            float scaleHeight = (float) height / bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            // 产生缩放后的Bitmap对象
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
            // save file
            File myCaptureFile = new File(newPath);
            // Any existing file at newPath is overwritten; its parent directory must already
            // exist, otherwise FileNotFoundException is printed and nothing is saved.
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            // degree is passed to compress as the JPEG quality, which takes 0 to 100.
            if (resizeBitmap.compress(Bitmap.CompressFormat.JPEG, degree, out)) {
                out.flush();
                out.close();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!resizeBitmap.isRecycled()) {
                resizeBitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * bitmap 本地存储
     *
     * @param file_path 路径
     * @param file_name 文件名
     * @param bitmap    原图
     * @return 保存目录，bitmap 为空时返回空串，失败返回 null
     */
    public static String compByBitmap(Bitmap bitmap, String file_path, String file_name) {
        try {
            if (bitmap == null) {
                // A null input returns an empty string before any directory or file is touched.
                return "";
            }

            File file = new File(file_path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file_path, file_name);
            if (file2.exists()) {
                file2.delete();
            }
            OutputStream out = new FileOutputStream(file2);

            // The overload recycles bitmap, so the caller's bitmap cannot be drawn afterwards; if
            // the overload returns null, the compress call throws and this method returns null.
            Bitmap bitmap_a = compByBitmap(bitmap);
            bitmap_a.compress(Bitmap.CompressFormat.JPEG, 90, out);
            //释放内存
            if (!bitmap_a.isRecycled()) {
                bitmap_a.recycle();
            }
            out.flush();
            out.close();
            // Returns the directory, not the path of the written file.
            return file_path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bitmap图片压缩
     *
     * @return 压缩后的 Bitmap，失败返回 null
     */
    public static Bitmap compByBitmap(Bitmap bitmap_d) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Encoding at quality 100 into memory lets the input be recycled right away; from here
            // on the method works only on these bytes.
            bitmap_d.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            //释放内存
            if (!bitmap_d.isRecycled()) {
                bitmap_d.recycle();
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.Options opts = new BitmapFactory.Options();


            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(isBm, null, opts);

            opts.inJustDecodeBounds = false;

            //从Options中获取图片的分辨率

            int bmpWidth = opts.outWidth;
            int bmpHeight = opts.outHeight;
            // This is the same sampling rule as getimagepath but with no size threshold; for
            // 2000x1500, be = (int)(1500 / 720f) = 2, which decodes 1000x750.
            int be = 1;//be=1表示不缩放
            if (bmpWidth > bmpHeight && bmpHeight > 720) {//如果宽度大的话根据高度固定大小缩放
                be = (int) (opts.outHeight / (float) 720);
            } else if (bmpWidth < bmpHeight && bmpWidth > 720) {//如果高度高的话根据宽度固定大小缩放
                be = (int) (opts.outWidth / (float) 720);
            }
            opts.inSampleSize = be;//设置缩放比例
            // A fresh stream over the same bytes is needed because the bounds-only decode has
            // already read isBm to its end.
            ByteArrayInputStream isBm2 = new ByteArrayInputStream(baos.toByteArray());
            Bitmap bitmap = BitmapFactory.decodeStream(isBm2, null, opts);
            baos.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 图片信息
     */

    public class ImageInfoBean {



        /**
         * getimagepath sets this to the target path; since ImageInfoBean is an inner class, it can
         * only be created through an ImageCompressUtils instance.
         */
        public String localPath;

        /**
         * Pixel sizes are held as decimal strings, which are empty when the rotated bitmap was
         * null.
         */
        private String width;

        private String height;


        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

}
