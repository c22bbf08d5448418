/*
 * Converts packed ARGB pixels into one luminance byte per pixel and hands them, with the image
 * size, to LuminanceSource so that album pictures can go through the same decoding path as camera
 * frames.
 */
package com.belnera.component.qrscan.decode;

import com.belnera.component.qrscan.camera.Size;

/**
 * 由位图像素（ARGB，按行排列）换算出灰度数据
 */
public class RGBLuminanceSource extends LuminanceSource {

    public RGBLuminanceSource(int[] pixels, Size size) {
        super(toLuminances(pixels, size.getWidth() * size.getHeight()), size);
    }

    /**
     * 亮度取 (R + 2G + B) / 4
     */
    private static byte[] toLuminances(int[] pixels, int area) {
        byte[] luminances = new byte[area];
        for (int i = 0; i < area; i++) {
            int pixel = pixels[i];
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            // Alpha is ignored and green counts twice; for example 0xFF102030 gives (16 + 64 + 48)
            // / 4 = 32. Results run from 0 to 255 and are stored as signed bytes, so 200 is stored
            // as -56.
            luminances[i] = (byte) ((r + 2 * g + b) / 4);
        }
        return luminances;
    }
}
