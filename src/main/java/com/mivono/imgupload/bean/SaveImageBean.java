package com.mivono.imgupload.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ImageBean")
public class SaveImageBean implements Serializable{
    /**
     * Primary key generated by the database; a new object holds the Java default 0 until a value
     * is set.
     */
    @Column(name = "ID", isId = true, autoGen = true)
    private int id;
    //父ID
    @Column(name = "IMAGEABOUTPID")
    private String imageAboutPId;
    //子ID
    @Column(name = "IMAGEABOUTSID")
    private String imageAboutSId;
    //图片路径
    @Column(name = "IMAGEPATH")
    private String imagePath;
    @Column(name = "IMAGENAME")//名字
    private String imageName;
    @Column(name = "CREATETIME")//创建时间
    private String createTime;
    //图片保存路径
    @Column(name = "UPLOADPATH")
    private String uploadPath;
    @Column(name = "UPLOADURL")//网络地址
    private String uploadUrl;
    /**
     * Defaults to false on a new object, so it reads false until setUpload(true) is called.
     */
    @Column(name = "ISUPLOAD")//是否上传
    private boolean isUpload;
    @Column(name = "IMAGETYPE")
    private String imagType;//图片类型
    @Column(name = "SPARESTR")
    private String spareStr;//备用

    /**
     * No-argument constructor, which xUtils uses to create instances when reading rows back; keep
     * it when adding other constructors.
     */
    public SaveImageBean(){
    }

    /**
     * Sets all eleven fields in declaration order; nine of the parameters are Strings, so swapping
     * two of them still compiles.
     */
    public SaveImageBean(int id, String imageAboutPId, String imageAboutSId, String imagePath, String imageName, String createTime, String uploadPath, String uploadUrl, boolean isUpload, String imagType, String spareStr) {
        this.id = id;
        this.imageAboutPId = imageAboutPId;
        this.imageAboutSId = imageAboutSId;
        this.imagePath = imagePath;
        this.imageName = imageName;
        this.createTime = createTime;
        this.uploadPath = uploadPath;
        this.uploadUrl = uploadUrl;
        this.isUpload = isUpload;
        this.imagType = imagType;
        this.spareStr = spareStr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageAboutPId() {
        return imageAboutPId;
    }

    public void setImageAboutPId(String imageAboutPId) {
        this.imageAboutPId = imageAboutPId;
    }

    public String getImageAboutSId() {
        return imageAboutSId;
    }

    public void setImageAboutSId(String imageAboutSId) {
        this.imageAboutSId = imageAboutSId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getImagType() {
        return imagType;
    }

    public void setImagType(String imagType) {
        this.imagType = imagType;
    }

    public String getSpareStr() {
        return spareStr;
    }

    public void setSpareStr(String spareStr) {
        this.spareStr = spareStr;
    }

    /**
     * String fields are wrapped in single quotes, so a null field prints as 'null' and looks the
     * same as the text null.
     */
    @Override
    public String toString() {
        return "SaveImageBean{" +
                "id=" + id +
                ", imageAboutPId='" + imageAboutPId + '\'' +
                ", imageAboutSId='" + imageAboutSId + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", imageName='" + imageName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", uploadPath='" + uploadPath + '\'' +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", isUpload=" + isUpload +
                ", imagType='" + imagType + '\'' +
                ", spareStr='" + spareStr + '\'' +
                '}';
    }
}
