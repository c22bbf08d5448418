/*
 * Holds one activity row as delivered in ActivityListBean.rows, with a getter and setter for each
 * field. setAcPicJson is the one setter with a side effect: it also builds picListBean from the
 * same string, so the raw JSON and its parsed form are set together, while setPicListBean replaces
 * only the parsed form. The list fragment reads pkId and acFilmVideo from it to open the detail
 * screen.
 */
package com.calvovo.orange.ui.organizeorange.model;

/**
 * 描述：组团桔活动列表中的实体
 */
public class ActivityBean {

    /**
     * Identifier handed to the detail screen; the list fragment substitutes an empty string only
     * when the whole bean is null, not when this field is.
     */
    private String pkId;
    private String acDesc;
    /**
     * Counts are ints, so a missing count reads as 0 rather than null.
     */
    private int acHasJoinPerson;
    private String acPublisherId;
    private String acName;
    /**
     * Coordinates are primitive doubles and default to 0.0 when absent.
     */
    private double acLat;
    /**
     * Times are kept as strings exactly as received; nothing here parses or checks them.
     */
    private String acStartTime;
    private String acType;
    private String acAddress;
    private double acLong;
    private String acCategory;
    private String acEndTime;
    /**
     * Raw picture JSON; picListBean is derived from it in setAcPicJson.
     */
    private String acPicJson;
    private int acMinPerson;
    private String acJoinStartTime;
    private String acCity;
    private String acJoinEndTime;
    private String acLinkMan;
    private String acLinkTel;
    /**
     * Kept as a code string; nothing here maps it to a label.
     */
    private String acStatus;
    private String acLabel;
    /**
     * Passed to the detail screen together with pkId.
     */
    private String acFilmVideo;
    private int acMaxPerson;
    private String acPublisherName;
    /**
     * Read through isHasJoin, not a getHasJoin method.
     */
    private boolean hasJoin;
    /**
     * An int like the counts, so it defaults to 0.
     */
    private int remainder;

    /**
     * Parsed form of acPicJson; stays null until setAcPicJson or setPicListBean is called.
     */
    private PicJsonListBean picListBean;

    public PicJsonListBean getPicListBean() {
        return picListBean;
    }

    /**
     * Leaves acPicJson untouched, so the two can disagree after this call.
     */
    public void setPicListBean(PicJsonListBean picListBean) {
        this.picListBean = picListBean;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getAcDesc() {
        return acDesc;
    }

    public void setAcDesc(String acDesc) {
        this.acDesc = acDesc;
    }

    public int getAcHasJoinPerson() {
        return acHasJoinPerson;
    }

    public void setAcHasJoinPerson(int acHasJoinPerson) {
        this.acHasJoinPerson = acHasJoinPerson;
    }

    public String getAcPublisherId() {
        return acPublisherId;
    }

    public void setAcPublisherId(String acPublisherId) {
        this.acPublisherId = acPublisherId;
    }

    public String getAcName() {
        return acName;
    }

    public void setAcName(String acName) {
        this.acName = acName;
    }

    public double getAcLat() {
        return acLat;
    }

    public void setAcLat(double acLat) {
        this.acLat = acLat;
    }

    public String getAcStartTime() {
        return acStartTime;
    }

    public void setAcStartTime(String acStartTime) {
        this.acStartTime = acStartTime;
    }

    public String getAcType() {
        return acType;
    }

    public void setAcType(String acType) {
        this.acType = acType;
    }

    public String getAcAddress() {
        return acAddress;
    }

    public void setAcAddress(String acAddress) {
        this.acAddress = acAddress;
    }

    public double getAcLong() {
        return acLong;
    }

    public void setAcLong(double acLong) {
        this.acLong = acLong;
    }

    public String getAcCategory() {
        return acCategory;
    }

    public void setAcCategory(String acCategory) {
        this.acCategory = acCategory;
    }

    public String getAcEndTime() {
        return acEndTime;
    }

    public void setAcEndTime(String acEndTime) {
        this.acEndTime = acEndTime;
    }

    public String getAcPicJson() {
        return acPicJson;
    }

    public void setAcPicJson(String acPicJson) {
        // The parsed form is rebuilt on every call, including for a null or empty string, and
        // whatever PicJsonListBean makes of that input is what picListBean holds.
        picListBean = new PicJsonListBean(acPicJson);
        this.acPicJson = acPicJson;
    }

    public int getAcMinPerson() {
        return acMinPerson;
    }

    public void setAcMinPerson(int acMinPerson) {
        this.acMinPerson = acMinPerson;
    }

    public String getAcJoinStartTime() {
        return acJoinStartTime;
    }

    public void setAcJoinStartTime(String acJoinStartTime) {
        this.acJoinStartTime = acJoinStartTime;
    }

    public String getAcCity() {
        return acCity;
    }

    public void setAcCity(String acCity) {
        this.acCity = acCity;
    }

    public String getAcJoinEndTime() {
        return acJoinEndTime;
    }

    public void setAcJoinEndTime(String acJoinEndTime) {
        this.acJoinEndTime = acJoinEndTime;
    }

    public String getAcLinkMan() {
        return acLinkMan;
    }

    public void setAcLinkMan(String acLinkMan) {
        this.acLinkMan = acLinkMan;
    }

    public String getAcLinkTel() {
        return acLinkTel;
    }

    public void setAcLinkTel(String acLinkTel) {
        this.acLinkTel = acLinkTel;
    }

    public String getAcStatus() {
        return acStatus;
    }

    public void setAcStatus(String acStatus) {
        this.acStatus = acStatus;
    }

    public String getAcLabel() {
        return acLabel;
    }

    public void setAcLabel(String acLabel) {
        this.acLabel = acLabel;
    }

    public String getAcFilmVideo() {
        return acFilmVideo;
    }

    public void setAcFilmVideo(String acFilmVideo) {
        this.acFilmVideo = acFilmVideo;
    }

    public int getAcMaxPerson() {
        return acMaxPerson;
    }

    public void setAcMaxPerson(int acMaxPerson) {
        this.acMaxPerson = acMaxPerson;
    }

    public String getAcPublisherName() {
        return acPublisherName;
    }

    public void setAcPublisherName(String acPublisherName) {
        this.acPublisherName = acPublisherName;
    }

    public boolean isHasJoin() {
        return hasJoin;
    }

    public void setHasJoin(boolean hasJoin) {
        this.hasJoin = hasJoin;
    }

    public int getRemainder() {
        return remainder;
    }

    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }

    @Override
    public String toString() {
        // Lists every field except hasJoin, remainder and picListBean.
        return "ActivityBean{" +
                "pkId='" + pkId + '\'' +
                ", acDesc='" + acDesc + '\'' +
                ", acHasJoinPerson=" + acHasJoinPerson +
                ", acPublisherId='" + acPublisherId + '\'' +
                ", acName='" + acName + '\'' +
                ", acLat=" + acLat +
                ", acStartTime='" + acStartTime + '\'' +
                ", acType='" + acType + '\'' +
                ", acAddress='" + acAddress + '\'' +
                ", acLong=" + acLong +
                ", acCategory='" + acCategory + '\'' +
                ", acEndTime='" + acEndTime + '\'' +
                ", acPicJson='" + acPicJson + '\'' +
                ", acMinPerson=" + acMinPerson +
                ", acJoinStartTime='" + acJoinStartTime + '\'' +
                ", acCity='" + acCity + '\'' +
                ", acJoinEndTime='" + acJoinEndTime + '\'' +
                ", acLinkMan='" + acLinkMan + '\'' +
                ", acLinkTel='" + acLinkTel + '\'' +
                ", acStatus='" + acStatus + '\'' +
                ", acLabel='" + acLabel + '\'' +
                ", acFilmVideo='" + acFilmVideo + '\'' +
                ", acMaxPerson=" + acMaxPerson +
                ", acPublisherName='" + acPublisherName + '\'' +
                '}';
    }
}
