/*
 * Holds one information-feed item as public fields. The mo-prefixed fields describe a posted
 * moment, the vi-prefixed fields describe a video, and itemType is a free string. Only moContent
 * has accessors, and its setter also parses the text into contentBean. The two therefore agree
 * only when the value goes through setMoContent rather than the public field.
 */
package com.calvovo.orange.information.domain;

import com.alibaba.fastjson.JSON;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;

import java.io.Serializable;

public class InformationBean implements Serializable {

    public String moCity;
    public int moCollectCount;
    public String moCollectList;
    public String moContent;
    public String moCountry;
    public String moDatetime;
    public int moForwardCount;
    public String moForwardInputText;
    public String moForwardList;
    /**
     * moForwardPkId and moLat are typed Object, so their runtime type depends on how the item was
     * filled; readers must check before casting.
     */
    public Object moForwardPkId;
    public Object moLat;

    public  OrangeCircleContentBean contentBean;

    /**
     * Parses before assigning: text that fastjson cannot parse throws, leaving both moContent and
     * contentBean unchanged.
     */
    public void setMoContent(String moContent) {
        contentBean = JSON.parseObject(moContent, OrangeCircleContentBean.class);
        this.moContent = moContent;
    }

    public String getMoContent() {
        return moContent;
    }

    public int moLikeCount;
    public String moLikeList;
    public String moLocationName;
    public String moLong;
    public String moProvince;
    public String moPublisherCode;
    public String moPublisherName;
    public int moReplyCount;
    public String moReplyList;
    public int moShowCount;
    public String moShowList;
    public String moShowLocation;
    public String moType;
    public String pkId;
    public String userAuthTitle;
    public String userAuthType;
    public String userRealAuthStatus;
    public String viActor;
    public String viAfter;
    public String viCheckAdimnName;
    public String viCheckAdminCode;
    public String viCheckStatus;
    public String viCity;
    public String viCode;
    public int viCollectCount;
    public String viDatetime;
    public String viDirector;
    public String viFirstPhotoUrl;
    public boolean viHasCollect;
    public boolean viHasUpvote;
    public boolean viHide;
    /**
     * viLat and viLong are doubles that read 0.0 when unset, unlike moLat and moLong, which stay
     * null.
     */
    public double viLat;
    public double viLong;
    public String viName;
    public String viNoPassCause;
    public String viPassDate;
    public int viPraiseCount;
    public String viProvince;
    public String viRecorder;
    public String viRemark;
    public int viReplyCount;
    public int viShowCount;
    public String viType;
    public String viUrl;
    public String viUserCode;
    public String viUserHeadImg;
    public String viUserName;


    public String itemType;

}
