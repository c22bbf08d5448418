/*
 * Picker selection mode whose toString gives the intent value, e.g. MULTI becomes "1", which
 * PhotoPickerActivity reads as multi-select.
 */
package com.belnera.component.photopicker;

/**
 * 相册选择模式
 */
public enum SelectModel {
    SINGLE(0),
    MULTI(1);

    private final int mode;

    SelectModel(int mode) {
        this.mode = mode;
    }

    /**
     * PhotoPickerConfig 把它解析成整数放进 Intent（"select_count_mode"）：0 单选，1 多选
     */
    @Override
    public String toString() {
        return String.valueOf(mode);
    }
}
