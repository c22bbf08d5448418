/*
 * Model of one invited friend with private fields behind getters and setters. Most getters return
 * the stored value unchanged. Three derive display text: the user code gets an "ID: " prefix, the
 * register date drops its time part, and the telephone is masked. It imports the `android.icu`
 * SimpleDateFormat, which Android provides from API level 24.
 */
package com.calvovo.orange.domain;

import android.icu.text.SimpleDateFormat;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.Date;

public class InviteeBean extends BaseBean{
    private String pkId;
    private String frFriendCode;
    private String sysPkId;
    private String sysUserCode;
    private String sysUserName;
    private String frUserCode;
    private String frFriendName;
    private String sysUserHeadImgUrl;
    private String frRegistered;
    private String frUserName;
    private String sysUserRegisterDate;     //注册日期
    private String frUserTel;
    private String frFriendPkId;
    private String sysUserSign;
    private String sysUserSex;
    private String frUserPkId;

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getFrFriendCode() {
        return frFriendCode;
    }

    public void setFrFriendCode(String frFriendCode) {
        this.frFriendCode = frFriendCode;
    }

    public String getSysPkId() {
        return sysPkId;
    }

    public void setSysPkId(String sysPkId) {
        this.sysPkId = sysPkId;
    }

    /**
     * The setter stores the raw code, so this getter does not round-trip: setting "123" returns
     * "ID: 123", and a null code returns "ID: null".
     */
    public String getSysUserCode() {
        return "ID: " + sysUserCode;
    }

    public void setSysUserCode(String sysUserCode) {
        this.sysUserCode = sysUserCode;
    }

    public String getSysUserName() {
        return sysUserName;
    }

    public void setSysUserName(String sysUserName) {
        this.sysUserName = sysUserName;
    }

    public String getFrUserCode() {
        return frUserCode;
    }

    public void setFrUserCode(String frUserCode) {
        this.frUserCode = frUserCode;
    }

    public String getFrFriendName() {
        return frFriendName;
    }

    public void setFrFriendName(String frFriendName) {
        this.frFriendName = frFriendName;
    }

    public String getSysUserHeadImgUrl() {
        return sysUserHeadImgUrl;
    }

    public void setSysUserHeadImgUrl(String sysUserHeadImgUrl) {
        this.sysUserHeadImgUrl = sysUserHeadImgUrl;
    }

    public String getFrRegistered() {
        return frRegistered;
    }

    public void setFrRegistered(String frRegistered) {
        this.frRegistered = frRegistered;
    }

    public String getFrUserName() {
        return frUserName;
    }

    public void setFrUserName(String frUserName) {
        this.frUserName = frUserName;
    }

    /**
     * Parses the stored text as "yyyy-MM-dd HH:mm:ss" and reformats it as "yyyy-MM-dd", dropping
     * the time. Any exception, such as text without a time part or a null value, returns the
     * stored value unchanged. Both formatters are built on every call.
     */
    public String getSysUserRegisterDate() {
        String res = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //待格式化日期字符串的日期格式
            Date date = formatter.parse(sysUserRegisterDate);
            String pattern = "yyyy-MM-dd"; //要转化成的日期格式
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            res = sdf.format(date);
        } catch (Exception e){
            res = sysUserRegisterDate;
        }
        return res;
    }

    public void setSysUserRegisterDate(String sysUserRegisterDate) {
        this.sysUserRegisterDate = sysUserRegisterDate;
    }

    public String getFrUserTel() {
        return frUserTel;
    }
    /**
     * Keeps the first three characters and everything from index 7 onward, replacing indices 3–6
     * with four asterisks. For example "12345678901" becomes "123****8901". Null or empty input is
     * returned as is. A non-empty value shorter than 7 characters throws
     * StringIndexOutOfBoundsException from `substring`.
     */
    public String getMaskedTel() {
        String res = getFrUserTel();
        if (!(res == null || res.isEmpty())) {
            int len = res.length();
            String minStr = res.substring(3, 7);
            res = res.substring(0, 3) + "****" + res.substring(7);
        }
        return res;
    }

    public void setFrUserTel(String frUserTel) {
        this.frUserTel = frUserTel;
    }

    public String getFrFriendPkId() {
        return frFriendPkId;
    }

    public void setFrFriendPkId(String frFriendPkId) {
        this.frFriendPkId = frFriendPkId;
    }

    public String getSysUserSign() {
        return sysUserSign;
    }

    public void setSysUserSign(String sysUserSign) {
        this.sysUserSign = sysUserSign;
    }

    public String getSysUserSex() {
        return sysUserSex;
    }

    public void setSysUserSex(String sysUserSex) {
        this.sysUserSex = sysUserSex;
    }

    public String getFrUserPkId() {
        return frUserPkId;
    }

    public void setFrUserPkId(String frUserPkId) {
        this.frUserPkId = frUserPkId;
    }
}
