package com.calronor.videoedit_lib.media;

import java.io.Serializable;

/*
 *@描述：视频信息
 */
public class VideoInfo implements Serializable {
    //视频地址
    public String path;
    //缩略图地址
    public String thumbPath;
    /**
     * Length in microseconds, as VideoUtils.getVideoInfo and the media store pickers fill it.
     */
    public long duration;
    public int width;
    public int height;
    //旋转角度
    public int rotation;
    //码率，单位kbps
    public int bitRate;
    //帧率
    public int frameRate;
    //是否需要裁剪
    public boolean isCrop;
    //文件大小，单位字节
    public long videoSize;
    //缩略图数据
    public byte[] bitmapByte;
}
