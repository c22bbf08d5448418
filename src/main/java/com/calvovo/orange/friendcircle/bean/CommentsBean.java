/*
 * Holds one page of comments as a total plus a list of rows; each row carries a comment's text,
 * author, the comment it answers, like and reply counts, and nested replies. Data only goes in
 * through setters and comes out through getters. No method reads another field or checks its
 * input, so the bean stores whatever it is given, null lists included.
 */
package com.calvovo.orange.friendcircle.bean;

import com.belnera.component.base.domain.BaseBean;

import java.io.Serializable;
import java.util.List;

public class CommentsBean extends BaseBean {

    /**
     * total is stored on its own and is never worked out from rows, so nothing keeps it equal to
     * rows.size(); for example, a total of 40 can sit beside a page of 10 rows.
     */
    private int total;

    /**
     * Null until setRows is called; getRows returns the stored list itself rather than a copy, so
     * a caller's edits to it show up in the bean.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static and Serializable, so a row can be written out without an enclosing CommentsBean; Java
     * serialization also writes its non-transient list fields, so the elements those lists hold at
     * runtime must be serializable as well.
     */
    public static class RowsBean implements Serializable {
        private String pkId;
        private String vcContent;
        private String vcReplyTime;
        /**
         * Stored exactly as given and never compared with the size of replays or vcReplyList.
         */
        private int vcReplyReplyCount;
        private String vcReplyedPkId;
        private String vcCommType;
        private String vcVideoPkId;
        private String vcReplyedUserCode;
        private String vcReplyedUserName;
        private int vcLevel;
        private int vcLong;
        /**
         * Also independent of vcLikeList; no method counts that list to produce this number.
         */
        private int vcLikeCount;
        private int vcLat;
        private String vcContentJson;
        private String vcUserCode;
        private String vcUserName;
        /**
         * The wildcard leaves the element type unchecked: setVcLikeList accepts a list of any
         * type, and readers must cast each element themselves.
         */
        private List<?> vcLikeList;
        /**
         * The only typed nested list in a row; its accessors are named getReplays and setReplays
         * after this field.
         */
        private List<ReplyBean> replays;
        private List<?> vcReplyList;
        /**
         * These three fields are public and have no accessors, so code reads and writes them
         * directly instead of through the getter and setter pattern the other fields follow.
         */
        public String userAuthTitle;
        public String userRealAuthStatus;
        public String userAuthType;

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

        public List<?> getVcLikeList() {
            return vcLikeList;
        }

        public void setVcLikeList(List<?> vcLikeList) {
            this.vcLikeList = vcLikeList;
        }

        public List<ReplyBean> getReplays() {
            return replays;
        }

        public void setReplays(List<ReplyBean> replays) {
            this.replays = replays;
        }

        public List<?> getVcReplyList() {
            return vcReplyList;
        }

        public void setVcReplyList(List<?> vcReplyList) {
            this.vcReplyList = vcReplyList;
        }

    }
}
