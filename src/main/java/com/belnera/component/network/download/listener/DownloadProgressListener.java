package com.belnera.component.network.download.listener;

/**
 * <p>下载PorgressListener
 */
public interface DownloadProgressListener {
    /**
     * @param bytesRead     读取数据回调
     * @param contentLength 总数据
     * @param done          是否完成
     */
    void update(long bytesRead, long contentLength, boolean done);
}
