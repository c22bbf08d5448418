package com.calronor.videoedit_lib.media;

import android.media.MediaExtractor;

/*
 *@描述：复合视频
 */
public class MediaCodecInfo {
    //视频地址
    public String path;
    //视频时长
    public int duration;
    //视频解析器
    public MediaExtractor extractor;
    //截取起点
    public int cutPoint;
    //截取时长
    public int cutDuration;
}
