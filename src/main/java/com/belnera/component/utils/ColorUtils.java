/*
 * Darkens a color by ten percent per channel and replaces its alpha with the given opacity.
 */
package com.belnera.component.utils;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;

public class ColorUtils {

    /**
     * 获取色值颜色,-10%
     *
     * @param color   源色值
     * @param opacity 透明度
     */
    public static int getAlphaColor(@ColorInt int color, @IntRange(from = 0, to = 255) int opacity) {
        // Each channel is scaled by 0.9 and floored: 0xFF8040 gives red 229, green 115 and blue
        // 57, and the source alpha is discarded.
        int red = (int) Math.floor(((color >> 16) & 0xFF) * 0.9);
        int green = (int) Math.floor(((color >> 8) & 0xFF) * 0.9);
        int blue = (int) Math.floor((color & 0XFF) * 0.9);
        return Color.argb(opacity, red < 0 ? 0 : red, green < 0 ? 0 : green, blue < 0 ? 0 : blue);
    }
}
