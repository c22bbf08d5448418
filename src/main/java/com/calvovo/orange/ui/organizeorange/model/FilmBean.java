/*
 * Holds one film's details plus the group-booking session data attached to it, and is Serializable
 * so it can be passed around whole. Three raw JSON strings (actors, directors, pictures) each have
 * a parsed companion object. The JSON setters build the companion first and then store the string,
 * so values set through those setters keep both in step. The session and booking fields (filmPkId,
 * province, city, counts, flags) are public and most have only getters, so they are filled by
 * direct field access rather than setters.
 */
package com.calvovo.orange.ui.organizeorange.model;

import com.calvovo.orange.domain.VideoDetailBean;

import java.io.Serializable;
import java.util.List;

public class FilmBean implements Serializable {
    private String filmName;//电影名
    private String film2d3d;//2d/3d
    private String filmYear;//上映年份
    private double filmScore;//7.5
    private String filmType;//电影类型
    /**
     * Kept as a long, unlike filmDownDate which is a free-form String; this class fixes no unit
     * for it.
     */
    private long filmShowDate;//播映时间
    private String filmDesc;//简移(简介)描述
    private String filmDownDate;//下映时间(可能为days后 播出)。
    private String filmCountry;//产国
    private int filmTime;//时长
    /**
     * Public and without a setter, unlike pkId which has both; the two ids are separate fields and
     * nothing here links them.
     */
    public String filmPkId;//：影片ID
    private String filmActorJson;// ：主演（json）.
    // 当方法返回null时，可以通过getFilmActorBean()方法，直接获取解析后的主演对象。
    private FilmAboutJsonBean filmActorBean;
    private String filmDictorJson;// ：导演（json）
    // 当方法返回null时，可以通过getFilmDictorBean()方法，直接获取解析后的导演对象。
    private FilmAboutJsonBean filmDictorBean;
    private String filmPicJson;// ：电影图片（多张，json）
    public String expectedAttendance;//预约人数
    public String province;//省份
    public String city;//城市
    public String cinema;//影院
    public String attendance;//出席人数
    public String filmSessionTime;//时间
    public String filmSessionSeminar;//会议
    /**
     * Kept as a String, so a check must compare text, e.g. "1".equals(hasParticipated).
     */
    public String hasParticipated;//电影是否已参加会议，1:已参加，0:未参加
    // 当方法返回null时，可以通过getPicJsonListBean()方法，直接获取解析后的图片对象列表。
    private PicJsonListBean picJsonListBean;
    private String pkId;//参 导列表返回字段
    public double ticketPrice;//团购门票价格
    /**
     * The bean property is named groupBooking, so the accessors are isGroupBooking() and
     * setGroupBooking(), not getIsGroupBooking.
     */
    private boolean isGroupBooking;
    public String orderCount;//已预约人数

    private List<VideoDetailBean> videos;//视频列表

    /**
     * flagStatus：标识状态，0-未参与，1-已参与，2-待评论
     */
    public String flagStatus;

    private String filmRemark;//电影备注（我参与的vip接口）

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }

    public String getCinema() {
        return cinema;
    }


    public FilmAboutJsonBean getFilmActorBean() {
        return filmActorBean;
    }

    public void setFilmActorBean(FilmAboutJsonBean filmActorBean) {
        this.filmActorBean = filmActorBean;
    }

    public FilmAboutJsonBean getFilmDictorBean() {
        return filmDictorBean;
    }

    public void setFilmDictorBean(FilmAboutJsonBean filmDictorBean) {
        this.filmDictorBean = filmDictorBean;
    }

    public PicJsonListBean getPicJsonListBean() {
        return picJsonListBean;
    }

    public void setPicJsonListBean(PicJsonListBean picJsonListBean) {
        this.picJsonListBean = picJsonListBean;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getFilmActorJson() {
        return filmActorJson;
    }

    /**
     * Parses first, then stores the raw string; even a null or empty argument creates a new
     * FilmAboutJsonBean that replaces the previous one.
     */
    public void setFilmActorJson(String filmActorJson) {
        filmActorBean = new FilmAboutJsonBean(filmActorJson);
        this.filmActorJson = filmActorJson;
    }

    public String getFilmDesc() {
        return filmDesc;
    }

    public void setFilmDesc(String filmDesc) {
        this.filmDesc = filmDesc;
    }

    public String getFilmType() {
        return filmType;
    }

    public void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public int getFilmTime() {
        return filmTime;
    }

    public void setFilmTime(int filmTime) {
        this.filmTime = filmTime;
    }

    public String getFilmDictorJson() {
        return filmDictorJson;
    }

    /**
     * Same pattern as setFilmActorJson but routed through setFilmDictorBean, so any change to that
     * setter also applies here.
     */
    public void setFilmDictorJson(String filmDictorJson) {
        setFilmDictorBean(new FilmAboutJsonBean(filmDictorJson));
        this.filmDictorJson = filmDictorJson;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getFilmYear() {
        return filmYear;
    }

    public void setFilmYear(String filmYear) {
        this.filmYear = filmYear;
    }

    public String getFilmPicJson() {
        return filmPicJson;
    }

    /**
     * Replaces picJsonListBean with a fresh parse on each call; for null, empty, "[]" or malformed
     * input the new bean's getImageList() returns null, not an empty list.
     */
    public void setFilmPicJson(String filmPicJson) {
        setPicJsonListBean(new PicJsonListBean(filmPicJson));
        this.filmPicJson = filmPicJson;
    }

    public String getFilmCountry() {
        return filmCountry;
    }

    public void setFilmCountry(String filmCountry) {
        this.filmCountry = filmCountry;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public List<VideoDetailBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoDetailBean> videos) {
        this.videos = videos;
    }

    public double getFilmScore() {
        return filmScore;
    }

    public void setFilmScore(double filmScore) {
        this.filmScore = filmScore;
    }

    public long getFilmShowDate() {
        return filmShowDate;
    }

    public void setFilmShowDate(long filmShowDate) {
        this.filmShowDate = filmShowDate;
    }

    public String getFilmDownDate() {
        return filmDownDate;
    }

    public void setFilmDownDate(String filmDownDate) {
        this.filmDownDate = filmDownDate;
    }

    public boolean isGroupBooking() {
        return isGroupBooking;
    }

    public void setGroupBooking(boolean groupBooking) {
        isGroupBooking = groupBooking;
    }

    public String getFilm2d3d() {
        return film2d3d;
    }

    public void setFilm2d3d(String film2d3d) {
        this.film2d3d = film2d3d;
    }

    public String getFilmRemark() {
        return filmRemark;
    }

    public void setFilmRemark(String filmRemark) {
        this.filmRemark = filmRemark;
    }

    /**
     * Only accessor for the public filmPkId; there is no setFilmPkId.
     */
    public String getFilmPkId() {
        return filmPkId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getExpectedAttendance() {
        return expectedAttendance;
    }

    public String getHasParticipated() {
        return hasParticipated;
    }

    public double getTicketPrice() {
        return ticketPrice;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getFlagStatus() {
        return flagStatus;
    }

    public String getFilmSessionSeminar() {
        return filmSessionSeminar;
    }

    public String getFilmSessionTime() {
        return filmSessionTime;
    }

    public String getAttendance() {
        return attendance;
    }
}
