/*
 * Serializable data holder for one film comment: author details, content, location, counters and
 * replies. The accessors store and return values without any conversion. Replies appear in two
 * forms, a typed replays list and the raw vcReplyList string, and this class keeps no link between
 * them.
 */
package com.calvovo.orange.film.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a non-null replays list also needs MovieCommentReplyBean and the list's
 * own class to be serializable, or writing fails with NotSerializableException.
 */
public class MovieCommentBean implements Serializable{
    private String userHeadPicUrl;
    private String userRealAuthStatus;
    private String userAuthType;
    private String userAuthTitle;
    private String vcUserCode;
    private String pkId;
    private String replyTimeToNow;
    private String vcUserName;
    private String vcReplyedUserCode;
    private String vcReplyedPkId;
    private String vcReplyedUserName;
    /**
     * Both times, vcReplyTime and replyTimeToNow, are kept as strings with no parsing or
     * formatting here.
     */
    private String vcReplyTime;
    private String vcContent;
    private String qmmFilmId;
    /**
     * The int counters default to 0 when unset, so a missing count reads as zero.
     */
    private int vcReplyReplyCount;
    private int vcLevel;
    private String vcVideoPkId;
    /**
     * These boxed Doubles stay null when no location was set. Assigning getVcLong or getVcLat to a
     * double then unboxes and throws NullPointerException.
     */
    private Double vcLong;
    private Double vcLat;
    private int vcLikeCount;
    /**
     * Kept as raw strings; nothing here parses them into objects.
     */
    private String vcReplyList;
    private String vcLikeList;
    private String vcCommType ;
    /**
     * Set independently of vcContent, so nothing here keeps the two consistent.
     */
    private String vcContentJson;
    /**
     * getReplays hands out this same list reference, so a caller that adds or removes replies
     * changes the bean itself.
     */
    private List<MovieCommentReplyBean> replays;

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getQmmFilmId() {
        return qmmFilmId;
    }

    public void setQmmFilmId(String qmmFilmId) {
        this.qmmFilmId = qmmFilmId;
    }

    public String getReplyTimeToNow() {
        return replyTimeToNow;
    }

    public void setReplyTimeToNow(String replyTimeToNow) {
        this.replyTimeToNow = replyTimeToNow;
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

    public String getUserHeadPicUrl() {
        return userHeadPicUrl;
    }

    public void setUserHeadPicUrl(String userHeadPicUrl) {
        this.userHeadPicUrl = userHeadPicUrl;
    }

    public String getUserRealAuthStatus() {
        return userRealAuthStatus;
    }

    public void setUserRealAuthStatus(String userRealAuthStatus) {
        this.userRealAuthStatus = userRealAuthStatus;
    }

    public String getVcCommType() {
        return vcCommType;
    }

    public void setVcCommType(String vcCommType) {
        this.vcCommType = vcCommType;
    }

    public String getVcContent() {
        return vcContent;
    }

    public void setVcContent(String vcContent) {
        this.vcContent = vcContent;
    }

    public String getVcContentJson() {
        return vcContentJson;
    }

    public void setVcContentJson(String vcContentJson) {
        this.vcContentJson = vcContentJson;
    }

    public Double getVcLat() {
        return vcLat;
    }

    public void setVcLat(Double vcLat) {
        this.vcLat = vcLat;
    }

    public int getVcLevel() {
        return vcLevel;
    }

    public void setVcLevel(int vcLevel) {
        this.vcLevel = vcLevel;
    }

    public int getVcLikeCount() {
        return vcLikeCount;
    }

    public void setVcLikeCount(int vcLikeCount) {
        this.vcLikeCount = vcLikeCount;
    }

    public String getVcLikeList() {
        return vcLikeList;
    }

    public void setVcLikeList(String vcLikeList) {
        this.vcLikeList = vcLikeList;
    }

    public Double getVcLong() {
        return vcLong;
    }

    public void setVcLong(Double vcLong) {
        this.vcLong = vcLong;
    }

    public String getVcReplyList() {
        return vcReplyList;
    }

    public void setVcReplyList(String vcReplyList) {
        this.vcReplyList = vcReplyList;
    }

    public int getVcReplyReplyCount() {
        return vcReplyReplyCount;
    }

    public void setVcReplyReplyCount(int vcReplyReplyCount) {
        this.vcReplyReplyCount = vcReplyReplyCount;
    }

    public String getVcReplyTime() {
        return vcReplyTime;
    }

    public void setVcReplyTime(String vcReplyTime) {
        this.vcReplyTime = vcReplyTime;
    }

    public String getVcReplyedPkId() {
        return vcReplyedPkId;
    }

    public void setVcReplyedPkId(String vcReplyedPkId) {
        this.vcReplyedPkId = vcReplyedPkId;
    }

    public String getVcReplyedUserCode() {
        return vcReplyedUserCode;
    }

    public void setVcReplyedUserCode(String vcReplyedUserCode) {
        this.vcReplyedUserCode = vcReplyedUserCode;
    }

    public String getVcReplyedUserName() {
        return vcReplyedUserName;
    }

    public void setVcReplyedUserName(String vcReplyedUserName) {
        this.vcReplyedUserName = vcReplyedUserName;
    }

    public String getVcUserCode() {
        return vcUserCode;
    }

    public void setVcUserCode(String vcUserCode) {
        this.vcUserCode = vcUserCode;
    }

    public String getVcUserName() {
        return vcUserName;
    }

    public void setVcUserName(String vcUserName) {
        this.vcUserName = vcUserName;
    }

    public String getVcVideoPkId() {
        return vcVideoPkId;
    }

    public void setVcVideoPkId(String vcVideoPkId) {
        this.vcVideoPkId = vcVideoPkId;
    }

    public List<MovieCommentReplyBean> getReplays() {
        return replays;
    }

    /**
     * Stores the caller's list itself, so a later change to that list shows up through getReplays.
     */
    public void setReplays(List<MovieCommentReplyBean> replays) {
        this.replays = replays;
    }
}
