/*
 * Holds one ticket order as plain fields with getters and setters, in two groups, and adds lookups
 * that read single values out of the JSON text kept in showData, cinemaData, filmData, seatData
 * and ticketData. Each lookup parses its field again on every call and nothing is cached, so
 * changing a field through its setter changes the next lookup's result. Parse failures are
 * swallowed and reported through marker strings: lowercase "error" from the object lookups, and
 * "Error" from the seat and ticket lookups. The class is Serializable, so an order can be passed
 * around whole.
 */
package com.calvovo.orange.ui.main.model;

import com.calvovo.orange.film.model.SessionBean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 我的订单 - 电影票订单
 */
public class MyTicketOrderBean_V2 implements Serializable {

    // qmm_order
    private int qmmPkId;
    private String paymentId;
    private String qmmOrderId;
    private String paymentType;
    private String tradeType;
    private String showId;
    private String detailId;
    private String detailType;
    private int ticketQuantity;
    private int qmmPrice;
    private String qmmOrderStatus;
    private long qmmOrderMakeTime;
    private long qmmOrderModifyTime;
    private String createIp;
    // order
    private int orderPkId;
    private int orderPrice;
    private int showSettlePrice;
    private int showChoujuPrice;
    private String phone;
    private String orderFlagStatus;
    private long orderMakeTime;
    private long orderModifyTime;
    private long paidTime;
    private String userCode;
    /**
     * JSON array text of tickets; getTicketData(String) reads only its first element.
     */
    private String ticketData;
    /**
     * JSON object text read key by key by getFilmData(String).
     */
    private String filmData;
    /**
     * JSON object text read key by key by getSessionData(String).
     */
    private String showData;
    private String cinemaId;
    private String cinemaName;
    /**
     * JSON object text read key by key by getCinemaData(String).
     */
    private String cinemaData;
    /**
     * JSON array text of seat objects; getSeatData(String) joins one key from every element.
     */
    private String seatData;
    private String filmId;
    private String filmName;
    private String filmTypes;
    private String descriptionBrief;
    private String regionName;
    private String cityName;

    /**
     * Set only through its setter; nothing in this class derives it from showData.
     */
    private long showTime;

    private SessionBean sessionBean;// 场次对象


    /**
     * Returns the raw show JSON; getSessionData(String) is the parsed lookup over it.
     */
    public String getShowData() {
        return showData;
    }

    public void setShowData(String showData) {
        this.showData = showData;
    }

    public String getCreateIp() {
        return createIp;
    }

    public void setCreateIp(String createIp) {
        this.createIp = createIp;
    }

    public int getOrderPkId() {
        return orderPkId;
    }

    public void setOrderPkId(int orderPkId) {
        this.orderPkId = orderPkId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getSeatData() {
        return seatData;
    }

    public void setSeatData(String seatData) {
        this.seatData = seatData;
    }

    public String getQmmOrderId() {
        return qmmOrderId;
    }

    public void setQmmOrderId(String qmmOrderId) {
        this.qmmOrderId = qmmOrderId;
    }

    public String getFilmTypes() {
        return filmTypes;
    }

    public void setFilmTypes(String filmTypes) {
        this.filmTypes = filmTypes;
    }

    public int getShowSettlePrice() {
        return showSettlePrice;
    }

    public void setShowSettlePrice(int showSettlePrice) {
        this.showSettlePrice = showSettlePrice;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    /**
     * Returns the raw JSON text; the overload taking a key parses it.
     */
    public String getTicketData() {
        return ticketData;
    }

    public void setTicketData(String ticketData) {
        this.ticketData = ticketData;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }


    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }


    public long getOrderModifyTime() {
        return orderModifyTime;
    }

    public void setOrderModifyTime(long orderModifyTime) {
        this.orderModifyTime = orderModifyTime;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getFilmData() {
        return filmData;
    }

    public void setFilmData(String filmData) {
        this.filmData = filmData;
    }

    public int getQmmPkId() {
        return qmmPkId;
    }

    public void setQmmPkId(int qmmPkId) {
        this.qmmPkId = qmmPkId;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public String getQmmOrderStatus() {
        return qmmOrderStatus;
    }

    public void setQmmOrderStatus(String qmmOrderStatus) {
        this.qmmOrderStatus = qmmOrderStatus;
    }

    public long getQmmOrderModifyTime() {
        return qmmOrderModifyTime;
    }

    public void setQmmOrderModifyTime(long qmmOrderModifyTime) {
        this.qmmOrderModifyTime = qmmOrderModifyTime;
    }

    public long getQmmOrderMakeTime() {
        return qmmOrderMakeTime;
    }

    public void setQmmOrderMakeTime(long qmmOrderMakeTime) {
        this.qmmOrderMakeTime = qmmOrderMakeTime;
    }

    public String getOrderFlagStatus() {
        return orderFlagStatus;
    }

    public void setOrderFlagStatus(String orderFlagStatus) {
        this.orderFlagStatus = orderFlagStatus;
    }

    public long getOrderMakeTime() {
        return orderMakeTime;
    }

    public void setOrderMakeTime(long orderMakeTime) {
        this.orderMakeTime = orderMakeTime;
    }

    public int getQmmPrice() {
        return qmmPrice;
    }

    public void setQmmPrice(int qmmPrice) {
        this.qmmPrice = qmmPrice;
    }


    public int getTicketQuantity() {
        return ticketQuantity;
    }

    public void setTicketQuantity(int ticketQuantity) {
        this.ticketQuantity = ticketQuantity;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public int getShowChoujuPrice() {
        return showChoujuPrice;
    }

    public void setShowChoujuPrice(int showChoujuPrice) {
        this.showChoujuPrice = showChoujuPrice;
    }

    public String getCinemaData() {
        return cinemaData;
    }

    public void setCinemaData(String cinemaData) {
        this.cinemaData = cinemaData;
    }


    public String getDescriptionBrief() {
        return descriptionBrief;
    }

    public void setDescriptionBrief(String descriptionBrief) {
        this.descriptionBrief = descriptionBrief;
    }


    /**
     * 从showData中获取细节
     */
    public String getSessionData(String data) {
        JSONObject object;
        // Returned unchanged when parsing fails or the key is absent, since both throw
        // JSONException before result is reassigned.
        String result = "error";
        try {
            // A null showData is parsed as empty text, so the org.json constructor throws a
            // JSONException, which lands in the same catch and yields "error".
            object = new JSONObject(showData == null ? "" : showData);
            // Appending "" turns any value into text: a number 35 becomes "35", a nested object
            // becomes its JSON text, and an explicit JSON null becomes "null".
            result = object.get(data) + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 从 cinemaData 中获取 对应字段
     */
    public String getCinemaData(String data) {
        JSONObject object;
        String result = "error";
        try {
            // Same pattern as getSessionData: null or malformed cinemaData, or a missing key,
            // yields "error".
            object = new JSONObject(cinemaData == null ? "" : cinemaData);
            result = object.get(data) + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从 filmData 中获取 对应字段
     */
    public String getFilmData(String data) {
        JSONObject object;
        String result = "error";
        try {
            // Same pattern for filmData; each call builds a fresh JSONObject.
            object = new JSONObject(filmData == null ? "" : filmData);
            result = object.get(data) + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private class TicketBean {
    }

    /**
     * 拼接 seatData 中每个座位的对应字段
     */
    public String getSeatData(String data) {
        JSONObject object;
        // Starts empty, so an empty seat array returns "" rather than a marker.
        String result = "";
        try {
            // Wrapping the text in an object lets JSONObject parse a top-level array; if seatData
            // is null the text becomes {"seatData":null}, getJSONArray then throws, and the result
            // is "Error".
            String dataString = "{\"seatData\":" + seatData + "}";
            object = new JSONObject(dataString);
            JSONArray array = object.getJSONArray("seatData");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object1 = (JSONObject) array.get(i);
                // Values are joined with no separator, so two seats whose key holds 5 and 6 give
                // "56"; a seat lacking the key throws JSONException.
                result = result + object1.get(data);
            }


        } catch (JSONException e) {
            // Replaces any partial concatenation, so callers see either the full joined string or
            // "Error".
            result = "Error";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从 ticketData 第一张票中获取 对应字段
     */
    public String getTicketData(String data) {
        // A null ticketData returns "Error" without parsing.
        if (ticketData != null) {
            JSONObject object;
            JSONArray array;
            JSONArray array2;
            String result = "";
            String macheInfo = "";
            String value = "";
            try {
                // Uses the same wrapping as getSeatData so the array can be parsed through
                // JSONObject.
                String dataString = "{\"ticketData\":" + ticketData + "}";
                object = new JSONObject(dataString);
                array = object.getJSONArray("ticketData");
                // Only the first ticket is read; an empty array makes get(0) throw, giving
                // "Error".
                object = (JSONObject) array.get(0);
                // Both machineInfo and the first code entry's value are read before the key is
                // checked, so each must be present and a string even when the caller asks for only
                // one of them.
                macheInfo += (String) object.get("machineInfo");
                array2 = object.getJSONArray("code");
                object = (JSONObject) array2.get(0);
                value += (String) object.get("value");

                // The key must not be null, since switching on a null String throws
                // NullPointerException; "macheInfo" is matched with that spelling, and any key
                // other than "value" falls back to machineInfo.
                switch (data) {
                    case "macheInfo":
                        result = macheInfo;
                        break;
                    case "value":
                        result = value;
                        break;
                    default:
                        result = macheInfo;
                        break;
                }
                return result;
            } catch (JSONException e) {
                result = "Error";
                e.printStackTrace();
            }
        } else {
            return "Error";

        }
        // Reached only after a JSONException was caught.
        return "Error";
    }

}
