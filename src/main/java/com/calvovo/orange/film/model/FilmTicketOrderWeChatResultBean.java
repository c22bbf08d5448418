/*
 * Carries the answer to a ticket-order submission: a paymentType string and two optional nested
 * payloads, one for WeChat app pay and one for Alipay. A caller reads paymentType first and then
 * takes the matching nested object. Nothing here ties the two together or checks that only one is
 * present. Unlike the other film beans, it is not Serializable, so it cannot be passed whole where
 * Java serialization is required.
 */
package com.calvovo.orange.film.model;

/**
 * Answer to submitting a ticket order: the payment type the server chose and the data for that
 * payment (WeChat app-pay parameters or the Alipay order string).
 */
public class FilmTicketOrderWeChatResultBean {
    /**
     * Decides which of the two payload fields is meaningful; the class does not check that the
     * matching one is present.
     */
    private String paymentType;
    private WxPayAppOrderResultBean wxPayAppOrderResult;
    private AlipayTradeAppPayResponse alipayTradeAppPayResponse;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public WxPayAppOrderResultBean getWxPayAppOrderResult() {
        return wxPayAppOrderResult;
    }

    public void setWxPayAppOrderResult(WxPayAppOrderResultBean wxPayAppOrderResult) {
        this.wxPayAppOrderResult = wxPayAppOrderResult;
    }

    public AlipayTradeAppPayResponse getAlipayTradeAppPayResponse() {
        return alipayTradeAppPayResponse;
    }

    public void setAlipayTradeAppPayResponse(AlipayTradeAppPayResponse alipayTradeAppPayResponse) {
        this.alipayTradeAppPayResponse = alipayTradeAppPayResponse;
    }

    /**
     * WeChat app-pay parameters, handed one by one to WeiChatPayManager.weChatPay.
     */
    public static class WxPayAppOrderResultBean {
        private String appId;
        private String prepayId;
        private String nonceStr;
        private String paySign;
        /**
         * The timestamp is a String, not a number, so it is passed on as text without any
         * conversion.
         */
        private String timeStamp;
        /**
         * The underscore name is kept in the field and in getMch_id/setMch_id, so the bean
         * property is named mch_id. Renaming either one changes the property name a JSON mapper
         * binds to.
         */
        private String mch_id;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getPaySign() {
            return paySign;
        }

        public void setPaySign(String paySign) {
            this.paySign = paySign;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getMch_id() {
            return mch_id;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }
    }

    /**
     * Alipay answer; orderInfo is the signed order string handed to the Alipay SDK.
     */
    public static class AlipayTradeAppPayResponse {
        /**
         * Null until set; when paymentType selects Alipay, this string is the payload the caller
         * uses.
         */
        private String orderInfo;

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }
    }
}
