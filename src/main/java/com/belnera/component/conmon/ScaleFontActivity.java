/*
 * Settings page whose lifecycle hooks are empty; what it adds is the FONT_SCALE_LEVEL key and the
 * formula that turns a level into a scale.
 */
package com.belnera.component.conmon;

import com.belnera.component.base.activity.BaseActivity;

/**
 * 字体大小设置页。等级保存在设置配置的 FONT_SCALE_LEVEL 键下，默认等级 1 为原始大小，
 * 每升一级放大 10%（与网页的 textZoom 一致）。
 */
public class ScaleFontActivity extends BaseActivity {

    /**
     * 保存字体等级的键
     */
    public static final String FONT_SCALE_LEVEL = "font_scale_level";

    /**
     * 等级对应的缩放比例：1 -> 1.0，2 -> 1.1 ...
     */
    public static float getFontScaleByLevel(int level) {
        // Example: level 3 gives 1.0 + 2 × 0.1 = 1.2; the level is not range-checked, so level 0
        // gives 0.9.
        return 1.0f + (level - 1) * 0.1f;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
