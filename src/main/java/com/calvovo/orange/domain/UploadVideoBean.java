/*
 * Model of a video upload: URLs, names, owner, location text, coordinates as doubles, a local
 * draft path and a list of photo entries.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class UploadVideoBean extends BaseBean {

    public String viUrl;
    public String viName;
    public String viType;
    public String viUserCode;
    public String viRemark;
    public String viCity;
    public String viProvince;
    public String viUserName;
    public String viUserHeadImg;
    public String viFirstPhotoUrl;
    /**
     * Each entry has its own size, URL, index, remark and type.
     */
    public List<VideoPhotoBean> videoPhoto;
    public double viLat;
    public double viLong;
    public String draftPath;

    /**
     * One photo tied to the video, with a long file size so large files do not overflow an int.
     */
    public static class VideoPhotoBean extends BaseBean {

        public long spFileSize;
        public String spUrl;
        public int spIndex;
        public String spRemark;
        public String spType;
    }
}
