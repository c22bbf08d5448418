/*
 * Holds one reply to a comment as a mutable record. Each private field has a plain getter and
 * setter that store and return the value unchanged, with no validation and no derived values. The
 * class is Serializable, so an instance can go through Java serialization as a whole; every field
 * is a String or an int, and each of those is itself serializable.
 */
package com.calvovo.orange.film.model;

import java.io.Serializable;

public class MovieCommentReplyBean implements Serializable {
    /**
     * Identifiers such as this one are kept as text, and nothing in this class parses or checks
     * their format.
     */
    private String pkId;
    private String vcContent;
    /**
     * The reply time stays a String and no date parsing happens here, so whatever text is set is
     * returned as-is.
     */
    private String vcReplyTime;
    private String vcUserCode;
    private String vcUserName;
    /**
     * Together with vcReplyedUserCode and vcReplyedUserName, this names the item being replied to;
     * the class does not check that the three values agree with each other.
     */
    private String vcReplyedPkId;
    private String vcCommType;
    private String vcVideoPkId;
    private String vcReplyedUserCode;
    private String vcReplyedUserName;
    /**
     * The int fields default to 0 on a new instance, so an unset count cannot be told apart from a
     * real zero.
     */
    private int vcReplyReplyCount;
    private String qmmFilmId;
    /**
     * vcLong and vcLat are ints, so any fractional value must be converted by the caller before it
     * is set.
     */
    private int vcLong;
    private int vcLevel;
    private int vcLikeCount;
    private int vcLat;
    /**
     * vcContentJson, vcLikeList and vcReplyList hold their data as raw strings; decoding them into
     * objects is left to the callers.
     */
    private String vcContentJson;
    private String vcLikeList;
    private  String vcReplyList;

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getVcContent() {
        return vcContent;
    }

    public void setVcContent(String vcContent) {
        this.vcContent = vcContent;
    }

    public String getVcReplyTime() {
        return vcReplyTime;
    }

    public void setVcReplyTime(String vcReplyTime) {
        this.vcReplyTime = vcReplyTime;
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

    public int getVcReplyReplyCount() {
        return vcReplyReplyCount;
    }

    public void setVcReplyReplyCount(int vcReplyReplyCount) {
        this.vcReplyReplyCount = vcReplyReplyCount;
    }

    public String getVcReplyedPkId() {
        return vcReplyedPkId;
    }

    public void setVcReplyedPkId(String vcReplyedPkId) {
        this.vcReplyedPkId = vcReplyedPkId;
    }

    public String getVcCommType() {
        return vcCommType;
    }

    public void setVcCommType(String vcCommType) {
        this.vcCommType = vcCommType;
    }

    public String getVcVideoPkId() {
        return vcVideoPkId;
    }

    public void setVcVideoPkId(String vcVideoPkId) {
        this.vcVideoPkId = vcVideoPkId;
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

    public String getQmmFilmId() {
        return qmmFilmId;
    }

    public void setQmmFilmId(String qmmFilmId) {
        this.qmmFilmId = qmmFilmId;
    }

    public int getVcLevel() {
        return vcLevel;
    }

    public void setVcLevel(int vcLevel) {
        this.vcLevel = vcLevel;
    }

    public int getVcLong() {
        return vcLong;
    }

    public void setVcLong(int vcLong) {
        this.vcLong = vcLong;
    }

    public int getVcLikeCount() {
        return vcLikeCount;
    }

    public void setVcLikeCount(int vcLikeCount) {
        this.vcLikeCount = vcLikeCount;
    }

    public int getVcLat() {
        return vcLat;
    }

    public void setVcLat(int vcLat) {
        this.vcLat = vcLat;
    }

    public String getVcContentJson() {
        return vcContentJson;
    }

    public void setVcContentJson(String vcContentJson) {
        this.vcContentJson = vcContentJson;
    }

    public String getVcLikeList() {
        return vcLikeList;
    }

    public void setVcLikeList(String vcLikeList) {
        this.vcLikeList = vcLikeList;
    }

    public String getVcReplyList() {
        return vcReplyList;
    }

    public void setVcReplyList(String vcReplyList) {
        this.vcReplyList = vcReplyList;
    }
}
