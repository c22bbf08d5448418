/*
 * Renders text as a QR code bitmap with zxing: it encodes the content into a bit matrix, paints
 * each module in the foreground or background color, and optionally scales a logo into the centre.
 */
package com.belnera.component.qrscan.createqr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.belnera.component.apputils.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CreateQrImage {

    /**
     * 默认边长 200dp，黑码白底，带 logo 时 logo 居中
     */
    public static Bitmap createQRImage(Context context, String content, Bitmap logo) {
        // A margin of -1 leaves zxing's default quiet zone in place.
        return createQRImage(content, DensityUtil.dp2px(context, 200), Color.BLACK, Color.WHITE, -1, logo);
    }

    /**
     * @param size    边长（像素）
     * @param margin  四周留白的模块数，小于 0 时用 zxing 的默认值
     * @param logo    居中的 logo，边长为二维码的 1/5，可为 null
     * @return 内容为空或编码失败时返回 null
     */
    public static Bitmap createQRImage(String content, int size, int foregroundColor, int backgroundColor, int margin, Bitmap logo) {
        if (content == null || content.length() == 0 || size <= 0) {
            return null;
        }
        // Content is encoded as UTF-8; medium error correction is used when there is no logo.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // logo 会盖住一部分模块，用最高容错
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        if (margin >= 0) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The bitmap takes the matrix's own dimensions rather than size, so it matches whatever
        // zxing produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so module (x, y) lands at index y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // For a 500 px code the logo is 100 px and spans 200 to 300 on both axes; a null
            // source rect scales the whole logo into that square.
            int logoSize = Math.min(width, height) / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
