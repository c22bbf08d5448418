/*
 * Immutable pixel width and height pair; LuminanceSource uses it to size and check its brightness
 * data.
 */
package com.belnera.component.qrscan.camera;

/**
 * 预览帧或图片的宽高（像素）
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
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
