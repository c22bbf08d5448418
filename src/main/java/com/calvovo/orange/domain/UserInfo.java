/*
 * Profile model for the user, with private fields behind getters and setters. Two getters go
 * beyond a plain read: `getUserCode` falls back to the app's stored user id when the field is
 * empty, and `getUserFansCount` returns the int count as text. The attend and liked counts are
 * public fields that also have getters and setters.
 */
package com.calvovo.orange.domain;

import android.text.TextUtils;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.domain.BaseBean;

public class UserInfo extends BaseBean {
    private String pkId;
    private String userCode;
    private String userName;
    private String userTelephone;
    private String userBirthday;
    private String userJob;
    private String userLocation;
    private String userPersonLabel;
    private String userSign;
    private String userAge;
    private String userRealAuthStatus;
    private String userAuthType;
    private String userAuthTitle;
    private String userRegisterDate;
    private boolean userAppSend;
    private boolean userMessageSend;
    private boolean userCompleteInfo;
    private boolean isAttend;
    /**
     * Public even though they have accessors, so code can change them directly without going
     * through the setters.
     */
    public int userAttendCount;
    public int userLikedCount;
    private String userBalance;
    /**
     * Exposed only through isBindingWx and setBindingWx, with no other logic.
     */
    private boolean bindingWx;
    private String userHeadImgUrl;
    private String userLastIp;
    private String userSex;
    private String userConstellation;
    private String userRemark;
    /**
     * Stored as an int but returned as a String by its getter.
     */
    private int userFansCount;


    /**
     * The accessor pair is named isAttend and setAttend, not isIsAttend and setIsAttend, despite
     * the field name.
     */
    public boolean isAttend() {
        return isAttend;
    }

    public void setAttend(boolean attend) {
        isAttend = attend;
    }

    public String getUserRegisterDate() {
        return userRegisterDate;
    }

    public void setUserRegisterDate(String userRegisterDate) {
        this.userRegisterDate = userRegisterDate;
    }

    public int getUserAttendCount() {
        return userAttendCount;
    }

    public void setUserAttendCount(int userAttendCount) {
        this.userAttendCount = userAttendCount;
    }

    public int getUserLikedCount() {
        return userLikedCount;
    }

    public void setUserLikedCount(int userLikedCount) {
        this.userLikedCount = userLikedCount;
    }


    public String getUserAuthType() {
        return userAuthType;
    }

    public void setUserAuthType(String userAuthType) {
        this.userAuthType = userAuthType;
    }

    public String getUserAuthTitle() {
        return userAuthTitle;
    }

    public void setUserAuthTitle(String userAuthTitle) {
        this.userAuthTitle = userAuthTitle;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }


    /**
     * TextUtils.isEmpty treats both null and "" as empty, and then the id from AppUserInfoManager
     * is returned instead. As a result, after setUserCode("") this getter still returns a
     * non-empty id whenever the manager has one.
     */
    public String getUserCode() {

        return TextUtils.isEmpty(userCode) ? AppUserInfoManager.getInstance().getUserId() : userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserLastIp() {
        return userLastIp;
    }

    public void setUserLastIp(String userLastIp) {
        this.userLastIp = userLastIp;
    }


    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public String getUserTelephone() {
        return userTelephone;
    }

    public void setUserTelephone(String userTelephone) {
        this.userTelephone = userTelephone;
    }

    public String getUserConstellation() {
        return userConstellation;
    }

    public void setUserConstellation(String userConstellation) {
        this.userConstellation = userConstellation;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }


    public boolean isUserAppSend() {
        return userAppSend;
    }

    public void setUserAppSend(boolean userAppSend) {
        this.userAppSend = userAppSend;
    }

    public boolean isUserMessageSend() {
        return userMessageSend;
    }

    public void setUserMessageSend(boolean userMessageSend) {
        this.userMessageSend = userMessageSend;
    }

    public String getUserRealAuthStatus() {
        return userRealAuthStatus;
    }

    public void setUserRealAuthStatus(String userRealAuthStatus) {
        this.userRealAuthStatus = userRealAuthStatus;
    }

    /**
     * Converts on each call, for example 42 becomes "42", so callers get text while
     * setUserFansCount takes an int.
     */
    public String getUserFansCount() {
        return String.valueOf(userFansCount);
    }

    public void setUserFansCount(int userFansCount) {
        this.userFansCount = userFansCount;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public boolean isUserCompleteInfo() {
        return userCompleteInfo;
    }

    public void setUserCompleteInfo(boolean userCompleteInfo) {
        this.userCompleteInfo = userCompleteInfo;
    }

    /**
     * The balance stays a String, and this class does no numeric parsing or formatting of it.
     */
    public String getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserPersonLabel() {
        return userPersonLabel;
    }

    public void setUserPersonLabel(String userPersonLabel) {
        this.userPersonLabel = userPersonLabel;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public boolean isBindingWx() {
        return bindingWx;
    }

    public void setBindingWx(boolean bindingWx) {
        this.bindingWx = bindingWx;
    }
}
