/*
 * Adapts a raw luminance byte array to zxing's LuminanceSource, serving rows and the full matrix
 * from it and rendering it back as a grey bitmap.
 */
package com.belnera.component.qrscan.decode;

import android.graphics.Bitmap;

import com.belnera.component.qrscan.camera.Size;

import java.util.Arrays;

/**
 * 供 zxing 解码的灰度数据：每像素一个亮度字节，按行排列。
 * 相机预览帧（NV21）的前 width*height 个字节就是亮度，可以直接传入。
 */
public class LuminanceSource extends com.google.zxing.LuminanceSource {

    private final byte[] luminances;

    public LuminanceSource(byte[] luminances, Size size) {
        super(size.getWidth(), size.getHeight());
        // The check only requires enough bytes; any surplus past width*height is ignored by getRow
        // and trimmed by getMatrix.
        if (luminances.length < size.getWidth() * size.getHeight()) {
            throw new IllegalArgumentException("luminance data is smaller than width * height");
        }
        this.luminances = luminances;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int area = getWidth() * getHeight();
        // The array is returned uncopied when it is exactly the image size; otherwise, e.g. a 4x2
        // image in a 12-byte NV21 buffer, the first 8 bytes are copied.
        return luminances.length == area ? luminances : Arrays.copyOf(luminances, area);
    }

    /**
     * 把灰度数据画成位图
     */
    public Bitmap renderGreyscaleBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = luminances[i] & 0xff;
            // Multiplying by 0x010101 repeats the grey byte in red, green and blue, e.g. 0x80
            // becomes 0xFF808080.
            pixels[i] = 0xff000000 | (grey * 0x00010101);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
