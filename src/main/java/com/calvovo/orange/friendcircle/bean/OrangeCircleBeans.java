/*
 * Holds a list of circle posts; each Rows entry has the same post fields as
 * OrangeCircleBean.Result but is filled through setters rather than from an InformationBean. Rows
 * keeps the implicit no-argument constructor, so it can be created empty and filled one field at a
 * time. Its only setter with a side effect is setMoContent, which parses the content string as
 * JSON into an OrangeCircleContentBean and stores both forms, while setContentBean changes only
 * the parsed form. Here the like and reply lists are List<String>, whereas Result holds them as
 * single strings.
 */
package com.calvovo.orange.friendcircle.bean;

import com.alibaba.fastjson.JSON;
import com.belnera.component.base.domain.BaseBean;

import java.util.List;

public class OrangeCircleBeans extends BaseBean {

    /**
     * Null until setRows is called; the getter returns the stored list itself, not a copy.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    /**
     * Prints each row through Rows.toString under the label OrangeCircleModel; a null list prints
     * as null.
     */
    @Override
    public String toString() {
        return "OrangeCircleModel{" +
                "rows=" + rows +
                '}';
    }

    /**
     * No constructor is declared, so the compiler-supplied no-argument one applies and every field
     * starts at its default: null for references, zero for ints and false for booleans.
     */
    public static class Rows extends BaseBean {

        private String moCountry;
        private String moForwardList;
        private String moContent;
        private String pkId;
        private String moPublisherCode;
        /**
         * Already a boolean, so no text conversion happens, unlike in Result's constructor.
         */
        private boolean moShowLocation;
        private String moDatetime;
        private String moCollectList;
        private String moCity;
        private int moReplyCount;
        private String moForwardPkId;
        private String moProvince;
        private String moPublisherName;
        private String moShowList;
        private String moForwardInputText;
        private int moLikeCount;
        private int moForwardCount;
        private int moLat;
        private String moLocationName;
        private int moCollectCount;
        private String moType;
        private int moShowCount;
        private int moLong;
        /**
         * Typed lists here, while Result stores moLikeList and moReplyList as Strings, so these
         * values cannot be copied between the two classes without a conversion.
         */
        private List<String> moLikeList;
        private List<String> moReplyList;
        /**
         * Normally comes from moContent through setMoContent, but setContentBean can replace it on
         * its own.
         */
        private OrangeCircleContentBean contentBean;
        private boolean viHasUpvote;
        private boolean viHasFollowed;
        /**
         * Public with no accessors, and nothing inside Rows ever sets them.
         */
        public String userAuthTitle;
        public String userRealAuthStatus;
        public String userAuthType;


        public List<String> getMoLikeList() {
            return moLikeList;
        }

        public void setMoLikeList(List<String> moLikeList) {
            this.moLikeList = moLikeList;
        }

        public boolean isViHasUpvote() {
            return viHasUpvote;
        }

        public void setViHasUpvote(boolean viHasUpvote) {
            this.viHasUpvote = viHasUpvote;
        }

        public boolean isViHasFollowed() {
            return viHasFollowed;
        }

        public void setViHasFollowed(boolean viHasFollowed) {
            this.viHasFollowed = viHasFollowed;
        }

        public String getMoCountry() {
            return moCountry;
        }

        public void setMoCountry(String moCountry) {
            this.moCountry = moCountry;
        }

        public String getMoForwardList() {
            return moForwardList;
        }

        public void setMoForwardList(String moForwardList) {
            this.moForwardList = moForwardList;
        }

        public String getMoContent() {
            return moContent;
        }

        /**
         * Parses first, so text that fastjson cannot map to OrangeCircleContentBean throws before
         * either field changes; on success contentBean and moContent are replaced together, and
         * only a later setContentBean call can make them differ.
         */
        public void setMoContent(String moContent) {
            OrangeCircleContentBean contentBean = JSON.parseObject(moContent, OrangeCircleContentBean.class);
            setContentBean(contentBean);
            this.moContent = moContent;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getMoPublisherCode() {
            return moPublisherCode;
        }

        public void setMoPublisherCode(String moPublisherCode) {
            this.moPublisherCode = moPublisherCode;
        }

        public boolean isMoShowLocation() {
            return moShowLocation;
        }

        public void setMoShowLocation(boolean moShowLocation) {
            this.moShowLocation = moShowLocation;
        }

        public String getMoDatetime() {
            return moDatetime;
        }

        public void setMoDatetime(String moDatetime) {
            this.moDatetime = moDatetime;
        }

        public String getMoCollectList() {
            return moCollectList;
        }

        public void setMoCollectList(String moCollectList) {
            this.moCollectList = moCollectList;
        }

        public String getMoCity() {
            return moCity;
        }

        public void setMoCity(String moCity) {
            this.moCity = moCity;
        }

        public int getMoReplyCount() {
            return moReplyCount;
        }

        public void setMoReplyCount(int moReplyCount) {
            this.moReplyCount = moReplyCount;
        }

        public String getMoForwardPkId() {
            return moForwardPkId;
        }

        public void setMoForwardPkId(String moForwardPkId) {
            this.moForwardPkId = moForwardPkId;
        }

        public String getMoProvince() {
            return moProvince;
        }

        public void setMoProvince(String moProvince) {
            this.moProvince = moProvince;
        }

        public String getMoPublisherName() {
            return moPublisherName;
        }

        public void setMoPublisherName(String moPublisherName) {
            this.moPublisherName = moPublisherName;
        }

        public String getMoShowList() {
            return moShowList;
        }

        public void setMoShowList(String moShowList) {
            this.moShowList = moShowList;
        }

        public String getMoForwardInputText() {
            return moForwardInputText;
        }

        public void setMoForwardInputText(String moForwardInputText) {
            this.moForwardInputText = moForwardInputText;
        }

        public List<String> getMoReplyList() {
            return moReplyList;
        }

        public void setMoReplyList(List<String> moReplyList) {
            this.moReplyList = moReplyList;
        }

        public int getMoLikeCount() {
            return moLikeCount;
        }

        public void setMoLikeCount(int moLikeCount) {
            this.moLikeCount = moLikeCount;
        }

        public int getMoForwardCount() {
            return moForwardCount;
        }

        public void setMoForwardCount(int moForwardCount) {
            this.moForwardCount = moForwardCount;
        }

        public int getMoLat() {
            return moLat;
        }

        public void setMoLat(int moLat) {
            this.moLat = moLat;
        }

        public String getMoLocationName() {
            return moLocationName;
        }

        public void setMoLocationName(String moLocationName) {
            this.moLocationName = moLocationName;
        }

        public int getMoCollectCount() {
            return moCollectCount;
        }

        public void setMoCollectCount(int moCollectCount) {
            this.moCollectCount = moCollectCount;
        }

        public String getMoType() {
            return moType;
        }

        public void setMoType(String moType) {
            this.moType = moType;
        }

        public int getMoShowCount() {
            return moShowCount;
        }

        public void setMoShowCount(int moShowCount) {
            this.moShowCount = moShowCount;
        }

        public int getMoLong() {
            return moLong;
        }

        public void setMoLong(int moLong) {
            this.moLong = moLong;
        }

        public OrangeCircleContentBean getContentBean() {
            return contentBean;
        }

        /**
         * Changes only the parsed form; moContent keeps its previous text.
         */
        public void setContentBean(OrangeCircleContentBean contentBean) {
            this.contentBean = contentBean;
        }

        /**
         * The output starts with "Result{", the same prefix OrangeCircleBean.Result uses, and
         * covers only the mo-prefixed fields; contentBean, the vi flags and the userAuth fields
         * are not printed, and the lists are printed through List.toString inside quotes.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "moCountry='" + moCountry + '\'' +
                    ", moForwardList='" + moForwardList + '\'' +
                    ", moContent=" + moContent +
                    ", pkId='" + pkId + '\'' +
                    ", moPublisherCode='" + moPublisherCode + '\'' +
                    ", moShowLocation=" + moShowLocation +
                    ", moDatetime='" + moDatetime + '\'' +
                    ", moCollectList='" + moCollectList + '\'' +
                    ", moCity='" + moCity + '\'' +
                    ", moReplyCount=" + moReplyCount +
                    ", moLikeList='" + moLikeList + '\'' +
                    ", moForwardPkId='" + moForwardPkId + '\'' +
                    ", moProvince='" + moProvince + '\'' +
                    ", moPublisherName='" + moPublisherName + '\'' +
                    ", moShowList='" + moShowList + '\'' +
                    ", moForwardInputText='" + moForwardInputText + '\'' +
                    ", moReplyList='" + moReplyList + '\'' +
                    ", moLikeCount=" + moLikeCount +
                    ", moForwardCount=" + moForwardCount +
                    ", moLat=" + moLat +
                    ", moLocationName='" + moLocationName + '\'' +
                    ", moCollectCount=" + moCollectCount +
                    ", moType='" + moType + '\'' +
                    ", moShowCount=" + moShowCount +
                    ", moLong=" + moLong +
                    '}';
        }
    }

}
