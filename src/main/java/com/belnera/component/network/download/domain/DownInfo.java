/*
 * Holds one download record that greenDAO stores in DOWN_INFO through DownInfoDao: the source URL,
 * the local save path, the total length and the bytes already read, so a download can resume from
 * readLength.
 */
package com.belnera.component.network.download.domain;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 下载记录：地址、保存路径、总长度与已下载长度（断点续传）
 */
@Entity
public class DownInfo {
    /**
     * Stays null until the row is inserted; DownInfoDao then writes the generated row id back
     * here.
     */
    @Id
    private Long id;
    /*下载地址*/
    private String url;
    /*保存路径*/
    private String savePath;
    /*文件总长度*/
    private long countLength;
    /*已下载长度*/
    private long readLength;

    /**
     * DownInfoDao.readEntity calls this with the five columns in table order.
     */
    public DownInfo(Long id, String url, String savePath, long countLength, long readLength) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.countLength = countLength;
        this.readLength = readLength;
    }

    public DownInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }
}
