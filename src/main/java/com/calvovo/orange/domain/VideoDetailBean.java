/*
 * Holds one video record as flat public fields with no behaviour. The fields match
 * VideoBean.RowsBean except that there is no isShowDate. The two are separate types, so moving
 * data between them means copying field by field.
 */
package com.calvovo.orange.domain;

import com.belnera.component.base.domain.BaseBean;

public class VideoDetailBean extends BaseBean {

        public String pkId;
        public String viCode;
        /**
         * viLat and viLong are primitives and default to 0.0 when absent.
         */
        public double viLat;
        public String viType;
        public double viLong;
        public String viPassDate;
        public String viActor;
        /**
         * Booleans such as viHide and the viHas flags default to false when unset.
         */
        public boolean viHide;
        public String viUserHeadImg;
        public String viCheckStatus;
        public String viUrl;
        public String viName;
        public String viNoPassCause;
        /**
         * Counters are int, so they default to 0 rather than null when a value is missing.
         */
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
        public boolean viHasFollowed;
        public String userAuthTitle;
        public String userRealAuthStatus;
        public String userAuthType;

}
