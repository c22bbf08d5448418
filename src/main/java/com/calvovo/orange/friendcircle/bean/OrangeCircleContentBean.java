/*
 * Describes the body of a circle post: title, text, cover and video addresses, a list of images,
 * video metadata, an HTML string and a block of public zx fields. Most members are plain
 * accessors. setZXBean fills the zx block in one call, and toJson turns a given bean into JSON
 * text with fastjson. Because the class is Serializable, all its non-transient fields, the image
 * list and VideoInfo included, take part in Java serialization.
 */
package com.calvovo.orange.friendcircle.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calronor.videoedit_lib.media.VideoInfo;

import java.io.Serializable;
import java.util.List;

public class OrangeCircleContentBean implements Serializable {
    /**
     * 版权方
     */
    private String copyrightOwner;

    private String title;
    private String content;
    private String photourl;//封面图片地址
    private String videourl;//播放地址
    private String videoName;//视频名称
    /**
     * Stored by reference; getImageUrls returns the same list, so a caller's edits reach the bean.
     */
    private List<ImageInfoBean> imageUrls;
    private VideoInfo videoInfo;
    //zx Begin
    public String zxType;
    public String zxFilmNameAndEp;
    public String zxProCom;
    public String zxChiefPro;
    public String zxDirector;
    public String zxSelectActorDirector;
    public String zxUpTime;
    public String zxRecordAddress;
    public String zxFilmCycle;
    public String zxDirContactInfo;
    public String zxPrepareAddress;
    public String zxEmail;
    public String zxSynopsis;
    public String zxOtherInfo;
    /**
     * Not among setZXBean's parameters, so it changes only through direct assignment.
     */
    public String zxDepDirContactInfo;
    //zx End
    private String htmlStr;


    public void setCopyrightOwner(String copyrightOwner) {
        this.copyrightOwner = copyrightOwner;
    }

    public String getCopyrightOwner() {
        return copyrightOwner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageInfoBean> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<ImageInfoBean> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getHtmlStr() {
        return htmlStr;
    }

    public void setHtmlStr(String htmlStr) {
        this.htmlStr = htmlStr;
    }

    /**
     * Works on its argument, not on the instance it is called on; a null argument gives an empty
     * string.
     */
    public String toJson(OrangeCircleContentBean contentBean) {
        if (contentBean == null) {
            return "";
        } else {
            // JSON.toJSON builds a fastjson value tree from the bean, and toString renders that
            // tree as JSON text.
            return JSON.toJSON(contentBean).toString();
        }
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * The first eleven values are assigned no matter what, so null or "" overwrites what was
     * there, while the last three are assigned only when TextUtils.isEmpty is false; for example,
     * with zxDirector "" and zxEmail "", zxDirector becomes "" but an earlier zxEmail is kept.
     */
    public void setZXBean(String zxType,
                          String zxFilmNameAndEp,
                          String zxProCom,
                          String zxChiefPro, String zxDirector, String zxSelectActorDirector, String zxUpTime,
                          String zxRecordAddress, String zxFilmCycle, String zxDirContactInfo,
                          String zxPrepareAddress, String zxEmail, String zxSynopsis, String zxOtherInfo) {
        this.zxType = zxType;
        this.zxFilmNameAndEp = zxFilmNameAndEp;
        this.zxProCom = zxProCom;
        this.zxChiefPro = zxChiefPro;
        this.zxDirector = zxDirector;
        this.zxSelectActorDirector = zxSelectActorDirector;
        this.zxUpTime = zxUpTime;
        this.zxRecordAddress = zxRecordAddress;
        this.zxFilmCycle = zxFilmCycle;
        this.zxDirContactInfo = zxDirContactInfo;
        this.zxPrepareAddress = zxPrepareAddress;
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one leaves
        // the field as it was.
        if (!TextUtils.isEmpty(zxEmail)) this.zxEmail = zxEmail;
        if (!TextUtils.isEmpty(zxSynopsis)) this.zxSynopsis = zxSynopsis;
        if (!TextUtils.isEmpty(zxOtherInfo)) this.zxOtherInfo = zxOtherInfo;
    }

}
