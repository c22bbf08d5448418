/*
 * Holds one user profile entry of the suggested-collection list, with profile, authentication,
 * follow and count fields. Each value sits in a private field with a plain getter and setter that
 * do no checking. InfomationCollectionList carries a list of these, and
 * InfomationCollectionFragment shows them in a horizontal row and passes getUserCode to
 * OtherUserFileActivity when an entry is clicked. The class implements Serializable, and unset
 * fields keep Java defaults: null for String, 0 for int and false for the boolean.
 */
package com.calvovo.orange.information.domain;

import java.io.Serializable;

public class InfomationCollectionBean implements Serializable {

    /**
     * attend is text while isAttend below is a boolean; the two are stored independently and
     * nothing here keeps them in agreement.
     */
    private String attend;
    private String fansTime;
    private String hasBlacked;
    /**
     * Its accessors are getIsAttend and setIsAttend, so under JavaBeans naming the property is
     * called isAttend rather than attend, which keeps it apart from the String field above.
     */
    private boolean isAttend;
    private String pkId;
    /**
     * userAge and userFansCount are the only int fields, so they read 0 when unset; the other
     * counts, such as userAttendCount, userLikedCount and videoCount, are strings and read null.
     */
    private int userAge;
    /**
     * Kept as text, so code that needs to compare or add counts must parse it and handle null or
     * non-numeric values.
     */
    private String userAttendCount;
    private String userAuthTitle;
    private String userAuthType;
    private String userBirthday;
    /**
     * The fragment passes this value unchanged to OtherUserFileActivity when the entry is clicked,
     * so a null here is passed on as null.
     */
    private String userCode;
    private String userConstellation;
    private int userFansCount;
    private String userHeadImgUrl;
    private String userJob;
    private String userLikedCount;
    private String userLocation;
    private String userName;
    private String userPersonLabel;
    private String userRealAuthStatus;
    /**
     * userRegisterDate and userBirthday are plain strings, so any date format comes from whoever
     * sets them and no parsing happens here.
     */
    private String userRegisterDate;
    private String userRemark;
    private String userSex;
    private String userSign;
    private String videoCount;

    public String getAttend() {
        return attend;
    }

    public void setAttend(String attend) {
        this.attend = attend;
    }

    public String getFansTime() {
        return fansTime;
    }

    public void setFansTime(String fansTime) {
        this.fansTime = fansTime;
    }

    public String getHasBlacked() {
        return hasBlacked;
    }

    public void setHasBlacked(String hasBlacked) {
        this.hasBlacked = hasBlacked;
    }

    /**
     * Returns the primitive, so this never yields null even if the source had no value for it.
     */
    public boolean getIsAttend() {
        return isAttend;
    }

    public void setIsAttend(boolean isAttend) {
        this.isAttend = isAttend;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public String getUserAttendCount() {
        return userAttendCount;
    }

    public void setUserAttendCount(String userAttendCount) {
        this.userAttendCount = userAttendCount;
    }

    public String getUserAuthTitle() {
        return userAuthTitle;
    }

    public void setUserAuthTitle(String userAuthTitle) {
        this.userAuthTitle = userAuthTitle;
    }

    public String getUserAuthType() {
        return userAuthType;
    }

    public void setUserAuthType(String userAuthType) {
        this.userAuthType = userAuthType;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserConstellation() {
        return userConstellation;
    }

    public void setUserConstellation(String userConstellation) {
        this.userConstellation = userConstellation;
    }

    public int getUserFansCount() {
        return userFansCount;
    }

    public void setUserFansCount(int userFansCount) {
        this.userFansCount = userFansCount;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public String getUserLikedCount() {
        return userLikedCount;
    }

    public void setUserLikedCount(String userLikedCount) {
        this.userLikedCount = userLikedCount;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPersonLabel() {
        return userPersonLabel;
    }

    public void setUserPersonLabel(String userPersonLabel) {
        this.userPersonLabel = userPersonLabel;
    }

    public String getUserRealAuthStatus() {
        return userRealAuthStatus;
    }

    public void setUserRealAuthStatus(String userRealAuthStatus) {
        this.userRealAuthStatus = userRealAuthStatus;
    }

    public String getUserRegisterDate() {
        return userRegisterDate;
    }

    public void setUserRegisterDate(String userRegisterDate) {
        this.userRegisterDate = userRegisterDate;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }
}
