/*
 * Models a paged list of video records as a total plus rows, where each row is a flat record of
 * public fields covering the video itself, its review outcome, location, counters and uploader.
 * Callers can set a row's fields one by one or fill all of them at once through getRowBean.
 * getRowBean writes into the row passed to it, not into the row it is called on.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class VideoBean extends BaseBean {

    /**
     * Stored apart from rows, so nothing here keeps it equal to rows.size().
     */
    public int total;
    public List<RowsBean> rows;

    /**
     * rows is printed with List.toString, which calls toString on each RowsBean; RowsBean does not
     * override it here, so row text comes from BaseBean or Object.
     */
    @Override
    public String toString() {
        return "VideoBean{" +
                "total=" + total +
                ", rows=" + rows +
                '}';
    }

    /**
     * Static nested, so a row can be created with new VideoBean.RowsBean() without an enclosing
     * VideoBean.
     */
    public static class RowsBean extends BaseBean {

        public String pkId;
        public String viCode;
        /**
         * Primitive doubles, so viLat and viLong read 0.0 when never set rather than null.
         */
        public double viLat;
        public String viType;
        public double viLong;
        public String viPassDate;
        public String viActor;
        public boolean viHide;
        public String viUserHeadImg;
        public String viCheckStatus;
        public String viUrl;
        public String viName;
        public String viNoPassCause;
        public int viReplyCount;
        public String viDatetime;
        public int viPraiseCount;
        public int viShowCount;
        public String viUserName;
        public int viCollectCount;
        public String viProvince;
        public String viCheckAdimnName;
        public String viDirector;
        public String viFirstPhotoUrl;
        public String viRecorder;
        public String viCheckAdminCode;
        public String viUserCode;
        public String viAfter;
        public boolean viHasUpvote;
        public String viRemark;
        public String viCity;
        public boolean viHasCollect;
        /**
         * The only row field with no counterpart in VideoDetailBean; it is never read or written
         * outside getRowBean here.
         */
        public boolean isShowDate;
        public boolean viHasFollowed;
        public String userAuthTitle;
        public String userRealAuthStatus;
        public String userAuthType;



        /**
         * Fills the given bean, not this, by copying each argument into the field of the same
         * name, and returns it. The arguments are positional and many are Strings, so swapping
         * two, such as viCheckAdimnName and viCheckAdminCode, compiles and fails silently. A null
         * bean throws NullPointerException at the first assignment.
         */
        public RowsBean getRowBean(RowsBean bean ,String pkId, String viCode, double viLat, String viType, double viLong, String viPassDate, String viActor, boolean viHide, String viUserHeadImg, String viCheckStatus, String viUrl, String viName, String viNoPassCause, int viReplyCount, String viDatetime, int viPraiseCount, int viShowCount, String viUserName, int viCollectCount, String viProvince, String viCheckAdimnName, String viDirector, String viFirstPhotoUrl, String viRecorder, String viCheckAdminCode, String viUserCode, String viAfter, boolean viHasUpvote, String viRemark, String viCity, boolean viHasCollect, boolean isShowDate, boolean viHasFollowed, String userAuthTitle, String userRealAuthStatus, String userAuthType) {
            bean.pkId =pkId;
            bean.viCode = viCode;
            bean.viLat = viLat;
            bean.viType = viType;
            bean.viLong = viLong;
            bean.viPassDate = viPassDate;
            bean.viActor = viActor;
            bean.viHide = viHide;
            bean.viUserHeadImg = viUserHeadImg;
            bean.viCheckStatus = viCheckStatus;
            bean.viUrl = viUrl;
            bean.viName = viName;
            bean.viNoPassCause = viNoPassCause;
            bean.viReplyCount = viReplyCount;
            bean.viDatetime = viDatetime;
            bean.viPraiseCount = viPraiseCount;
            bean.viShowCount = viShowCount;
            bean.viUserName = viUserName;
            bean.viCollectCount = viCollectCount;
            bean.viProvince = viProvince;
            bean.viCheckAdimnName = viCheckAdimnName;
            bean.viDirector = viDirector;
            bean.viFirstPhotoUrl =viFirstPhotoUrl;
            bean.viRecorder= viRecorder;
            bean.viCheckAdminCode = viCheckAdminCode;
            bean.viUserCode = viUserCode;
            bean.viAfter = viAfter;
            bean.viHasUpvote = viHasUpvote;
            bean.viRemark = viRemark;
            bean.viCity = viCity;
            bean.viHasCollect =viHasCollect;
            bean.isShowDate = isShowDate;
            bean.viHasFollowed =viHasFollowed;
            bean.userAuthTitle = userAuthTitle;
            bean.userRealAuthStatus = userRealAuthStatus;
            bean.userAuthType = userAuthType;



            // Returns the same reference that was passed in, so callers can build and use a row in
            // one expression.
            return bean;
        }
    }
}
