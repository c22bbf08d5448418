/*
 * Callback that is told through one boolean whether window drawing has finished.
 */
package com.belnera.component.listener;

public interface OnWindowCreatedFinishListener {
    /**
     * @param isFinish 绘制完成
     */
    void onWindCreatedFinish(boolean isFinish);
}
