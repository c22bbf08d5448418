/*
 * Callback through which the camera hands over each preview frame's bytes and size.
 */
package com.belnera.component.qrscan.camera;

/**
 * Camera和PreviewForm的中间接口.
 */

public interface PreviewFrameShotListener {

    void onPreviewFrame(byte[] data, Size previewSize);
}
