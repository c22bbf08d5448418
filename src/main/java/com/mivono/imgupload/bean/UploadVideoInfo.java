/*
 * Defines one row of the xUtils-mapped video_upload table for a video upload record. It holds
 * location, user and place fields, the video's name, remark, cover and URL, local video, image and
 * draft paths, and the upload status, flag and progress. setUploadVideoBean fills the descriptive
 * fields in one call, while the paths and upload state are set one at a time through their
 * setters. Three static strings give the status values, and the class is Serializable so a whole
 * record can be serialized.
 */
package com.mivono.imgupload.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Column name attributes define the stored schema, not field names, so changing one changes the
 * table.
 */
@Table(name = "video_upload")
public class UploadVideoInfo implements Serializable {

    @Column(name = "ID", isId = true, autoGen = true)
    private int id;

    /**
     * Longitude and latitude are plain doubles with no range check here; a new object holds 0.0
     * for both.
     */
    @Column(name = "VILONG")//经度
    private double viLong;
    @Column(name = "VITYPE")
    private String viType;
    @Column(name = "VIUSERNAME") //用户名
    private String viUserName;
    @Column(name = "VILAT")//纬度
    private double viLat;
    @Column(name = "VIUSERCODE")//用户编号
    private String viUserCode;
    @Column(name = "VICITY")//城市
    private String viCity;
    @Column(name = "VIPROVINCE")//省份
    private String viProvince;
    @Column(name = "VIREMARK")//视频描述
    private String viRemark;
    @Column(name = "VIUSERHEADIMG")//用户头像
    private String viUserHeadImg;
    @Column(name = "VINAME")//视频名字
    private String viName;
    @Column(name = "VIFIRSTPHOTOURL")//视频首图
    private String viFirstPhotoUrl;
    @Column(name = "VIURL")//视频url
    private String viUrl;
    @Column(name = "VIDEOPATH")//视频路径
    private String videoPath;
    @Column(name = "IMAGEPATH")//图片路径
    private String imagePath;
    /**
     * Free-form String column; nothing here restricts it to the three static status values, and it
     * is null until set.
     */
    @Column(name = "UPLOADSTATUS")//上传状态
    private String uploadStatus;
    @Column(name = "ISUPLOAD")
    private boolean isUpload; //是否上传
    /**
     * Plain int with no bounds check, so setProgress(150) stores 150; a new object holds 0.
     */
    @Column(name = "PROGRESS")
    private int progress; //进度
    @Column(name = "DRAFTPATH")//草稿路径
    private String draftPath;
    public static String UPLOAD_SUCCESS = "upload_success";
    public static String UPLOAD_ERROR = "upload_error";
    public static String UPLOAD_ING = "upload_ing";


    /**
     * Sets the twelve descriptive fields in one call and leaves id, the paths, status, flag and
     * progress untouched. Longitude is the first argument and latitude the fourth, and both are
     * doubles, so passing them swapped compiles and silently stores the latitude in viLong.
     */
    public void setUploadVideoBean(double viLong, String viType, String viUserName, double viLat, String viUserCode, String viCity, String viProvince, String viRemark, String viUserHeadImg, String viName, String viFirstPhotoUrl, String viUrl) {
        this.viLong = viLong;
        this.viType = viType;
        this.viUserName = viUserName;
        this.viLat = viLat;
        this.viUserCode = viUserCode;
        this.viCity = viCity;
        this.viProvince = viProvince;
        this.viRemark = viRemark;
        this.viUserHeadImg = viUserHeadImg;
        this.viName = viName;
        this.viFirstPhotoUrl = viFirstPhotoUrl;
        this.viUrl = viUrl;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getViLong() {
        return viLong;
    }

    public void setViLong(double viLong) {
        this.viLong = viLong;
    }

    public String getViType() {
        return viType;
    }

    public void setViType(String viType) {
        this.viType = viType;
    }

    public String getViUserName() {
        return viUserName;
    }

    public void setViUserName(String viUserName) {
        this.viUserName = viUserName;
    }

    public double getViLat() {
        return viLat;
    }

    public void setViLat(double viLat) {
        this.viLat = viLat;
    }

    public String getViUserCode() {
        return viUserCode;
    }

    public void setViUserCode(String viUserCode) {
        this.viUserCode = viUserCode;
    }

    public String getViCity() {
        return viCity;
    }

    public void setViCity(String viCity) {
        this.viCity = viCity;
    }

    public String getViProvince() {
        return viProvince;
    }

    public void setViProvince(String viProvince) {
        this.viProvince = viProvince;
    }

    public String getViRemark() {
        return viRemark;
    }

    public void setViRemark(String viRemark) {
        this.viRemark = viRemark;
    }

    public String getViUserHeadImg() {
        return viUserHeadImg;
    }

    public void setViUserHeadImg(String viUserHeadImg) {
        this.viUserHeadImg = viUserHeadImg;
    }

    public String getViName() {
        return viName;
    }

    public void setViName(String viName) {
        this.viName = viName;
    }

    public String getViFirstPhotoUrl() {
        return viFirstPhotoUrl;
    }

    public void setViFirstPhotoUrl(String viFirstPhotoUrl) {
        this.viFirstPhotoUrl = viFirstPhotoUrl;
    }

    public String getViUrl() {
        return viUrl;
    }

    public void setViUrl(String viUrl) {
        this.viUrl = viUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Reads false on a new object until setUpload(true) is called; it is a separate column from
     * uploadStatus, and nothing here keeps the two in agreement.
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Lists every column field except draftPath; strings are quoted, so a null one shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "UploadVideoInfo{" +
                "id=" + id +
                ", viLong=" + viLong +
                ", viType='" + viType + '\'' +
                ", viUserName='" + viUserName + '\'' +
                ", viLat=" + viLat +
                ", viUserCode='" + viUserCode + '\'' +
                ", viCity='" + viCity + '\'' +
                ", viProvince='" + viProvince + '\'' +
                ", viRemark='" + viRemark + '\'' +
                ", viUserHeadImg='" + viUserHeadImg + '\'' +
                ", viName='" + viName + '\'' +
                ", viFirstPhotoUrl='" + viFirstPhotoUrl + '\'' +
                ", viUrl='" + viUrl + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isUpload=" + isUpload +
                ", progress=" + progress +
                ", uploadStatus='" + uploadStatus + '\'' +
                '}';
    }

    /**
     * The draft path is read and written only through these accessors; setUploadVideoBean does not
     * set it.
     */
    public String getDraftPath() {
        return draftPath;
    }

    public void setDraftPath(String draftPath) {
        this.draftPath = draftPath;
    }
}
