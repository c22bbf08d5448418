/*
 * Plain data holder for a parcel-tracking reply. result wraps one shipment's number, carrier and
 * status string, plus its list of ListBean entries, each a time and a remark kept as text. Nothing
 * here parses, sorts or checks the values. The getters and setters only carry what is set on them,
 * so any field, including the list, may be null.
 */
package com.calvovo.orange.shop.user.domain;

import java.util.List;

/**
 * Express tracking answer: result holds the tracking number, carrier, status ("0" while in
 * transit) and the list of tracking entries.
 */
public class LogisticsModel {
    /**
     * Stays null until setResult is called, so callers must check it before reading the nested
     * fields.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private String no;
        private String company;
        private String status;
        /**
         * Entry order is whatever the setter was given; this class does not sort by datetime.
         */
        private List<ListBean> list;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One tracking entry: when it happened and what happened.
         */
        public static class ListBean {
            /**
             * Kept as a raw string, so comparing or ordering entries by time needs parsing by the
             * caller.
             */
            private String datetime;
            private String remark;

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
