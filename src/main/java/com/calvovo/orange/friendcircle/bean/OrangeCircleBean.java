/*
 * Wraps one circle post: the outer bean stores an InformationBean as its result, and the nested
 * Result class copies that record into typed fields. The Result constructor is the only way to
 * create a Result, and it passes the InformationBean's values through the setters one by one. On
 * the way it turns the moShowLocation text into a boolean and the moLong text into an int. Setting
 * the content string also parses it as JSON into an OrangeCircleContentBean, which the constructor
 * later replaces with the InformationBean's own contentBean.
 */
package com.calvovo.orange.friendcircle.bean;

import com.alibaba.fastjson.JSON;
import com.belnera.component.base.domain.BaseBean;
import com.calvovo.orange.information.domain.InformationBean;

import java.util.List;

public class OrangeCircleBean extends BaseBean {

    /**
     * Holds the InformationBean exactly as received; nothing in this class builds a Result from
     * it, so a caller that wants the typed view passes getResult() to new Result(...).
     */
    private InformationBean result;

    public InformationBean getResult() {
        return result;
    }

    public void setResult(InformationBean result) {
        this.result = result;
    }

    /**
     * Declares only the InformationBean constructor and no no-argument one, so a Result cannot be
     * created empty; a null argument throws NullPointerException on the constructor's first line.
     */
    public static class Result extends BaseBean {
        private String moCountry;
        private String moForwardList;
        private String moContent;
        private String pkId;
        private String moPublisherCode;
        /**
         * A boolean here, while the InformationBean supplies text; the constructor does the
         * conversion.
         */
        private boolean moShowLocation;
        private String moDatetime;
        private String moCollectList;
        private String moCity;
        private int moReplyCount;
        private String moLikeList;
        private String moForwardPkId;
        private String moProvince;
        private String moPublisherName;
        private String moShowList;
        private String moForwardInputText;
        private String moReplyList;
        private int moLikeCount;
        private int moForwardCount;
        private int moLat;
        private String moLocationName;
        private int moCollectCount;
        private String moType;
        private int moShowCount;
        private int moLong;
        /**
         * Set twice during construction, first from the parsed moContent and then from
         * informationBean.contentBean, and the second value is the one kept.
         */
        private OrangeCircleContentBean contentBean;
        private boolean viHasUpvote;
        private boolean viHasFollowed;
        /**
         * Never set by the constructor, so it stays null until setLikeList is called; the
         * constructor fills the String field moLikeList instead.
         */
        private List<String> likeList;
        /**
         * Public with no accessors; the constructor copies them directly, as its last steps.
         */
        public String userAuthTitle;
        public String userRealAuthStatus;
        public String userAuthType;

        /**
         * Order matters here: setMoContent runs before setContentBean near the end, so the
         * contentBean that remains is the InformationBean's own, even when that one is null.
         */
        public Result(InformationBean informationBean) {
            setMoCountry(informationBean.moCountry);
            setMoForwardList(informationBean.moForwardList);
            // Goes through setMoContent rather than a plain assignment, so content that fastjson
            // cannot parse as an OrangeCircleContentBean throws here and stops the construction.
            setMoContent(informationBean.getMoContent());
            setPkId(informationBean.pkId);
            setMoPublisherCode(informationBean.moPublisherCode);
            // Only the exact string "false" gives false; any other text, such as "FALSE", "0" or
            // "", gives true, and a null value throws NullPointerException because equals is
            // called on it.
            if (informationBean.moShowLocation.equals("false")) {
                setMoShowLocation(false);
            } else {
                setMoShowLocation(true);
            }
            setMoDatetime(informationBean.moDatetime);
            setMoCollectList(informationBean.moCollectList);
            setMoCity(informationBean.moCity);
            setMoReplyCount(informationBean.moReplyCount);
            setMoLikeList(informationBean.moLikeList);
            // Because of the cast, moForwardPkId must hold a String or null at runtime; any other
            // type throws ClassCastException.
            setMoForwardPkId((String) informationBean.moForwardPkId);
            setMoProvince(informationBean.moProvince);
            setMoPublisherName(informationBean.moPublisherName);
            setMoShowList(informationBean.moShowList);
            setMoForwardInputText(informationBean.moForwardInputText);
            setMoReplyList(informationBean.moReplyList);
            setMoLikeCount(informationBean.moLikeCount);
            setMoForwardCount(informationBean.moForwardCount);
            // The value is cast to Integer and then unboxed into the int parameter, so moLat must
            // be a non-null Integer: null throws NullPointerException, and another type throws
            // ClassCastException.
            setMoLat((Integer) informationBean.moLat);
            setMoLocationName(informationBean.moLocationName);
            setMoCollectCount(informationBean.moCollectCount);
            setMoType(informationBean.moType);
            setMoShowCount(informationBean.moShowCount);
            // Integer.parseInt needs whole decimal text: "120" gives 120, while null, "" or
            // "120.5" throws NumberFormatException.
            setMoLong(Integer.parseInt(informationBean.moLong));
            setViHasUpvote(informationBean.viHasUpvote);
            // viHasFollowed is filled from informationBean.viHasCollect.
            setViHasFollowed(informationBean.viHasCollect);
            // Replaces the contentBean that setMoContent parsed a few steps earlier, so the parsed
            // copy of moContent is thrown away.
            setContentBean(informationBean.contentBean);
            userAuthTitle = informationBean.userAuthTitle;
            userRealAuthStatus = informationBean.userRealAuthStatus;
            userAuthType = informationBean.userAuthType;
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
         * Parses first and assigns afterwards: if the parse throws, neither contentBean nor
         * moContent changes, and if it succeeds both are replaced together and stay in step until
         * setContentBean is called on its own.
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

        public String getMoLikeList() {
            return moLikeList;
        }

        public void setMoLikeList(String moLikeList) {
            this.moLikeList = moLikeList;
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

        public String getMoReplyList() {
            return moReplyList;
        }

        public void setMoReplyList(String moReplyList) {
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
         * Changes only the parsed form; moContent keeps its old text, so the two fields can then
         * disagree.
         */
        public void setContentBean(OrangeCircleContentBean contentBean) {
            this.contentBean = contentBean;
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

        public List<String> getLikeList() {
            return likeList;
        }

        public void setLikeList(List<String> likeList) {
            this.likeList = likeList;
        }

        /**
         * Prints only the mo-prefixed fields, with moContent unquoted; contentBean, the vi flags,
         * likeList and the three userAuth fields are left out.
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
