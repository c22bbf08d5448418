/*
 * Public-field model of another user's profile. It covers identity, profile text, auth status,
 * notification flags, follow and block flags, and the attend, liked and fans counts. Counts are
 * ints, while age and balance are kept as strings.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

public class OtherUserInfo extends BaseBean {
    public String pkId;
    public String userCode;
    public String userName;
    public String userTelephone;
    public String userBirthday;
    public String userJob;
    public String userLocation;
    public String userPersonLabel;
    public String userSign;
    public String userAge;
    public String userRealAuthStatus;
    public String userAuthType;
    public String userAuthTitle;
    public String userRegisterDate;
    public boolean userAppSend;
    public boolean userMessageSend;
    public boolean userCompleteInfo;
    /**
     * Relation flags that describe this user relative to the viewing user. They are plain booleans
     * and default to false when unset.
     */
    public boolean isAttend;
    public int userAttendCount;
    public int userLikedCount;
    public String userBalance;
    public boolean hasBlacked;
    public String userHeadImgUrl;
    public String userLastIp;
    public String userSex;
    public String userConstellation;
    public String userRemark;
    public int userFansCount;



}
