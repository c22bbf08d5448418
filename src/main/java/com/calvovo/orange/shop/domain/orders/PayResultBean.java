/*
 * Reads a payment-parameter JSON reply into public string fields; a null, empty or malformed input
 * leaves them all null.
 */
package com.calvovo.orange.shop.domain.orders;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultBean {
    public String msg;
    public String appId;
    public String timeStamp;
    public String nonceStr;
    public String packageStr;
    public String signType;
    public String paySign;
    public String mchId;
    public int msgCode;

    public PayResultBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        preseBean(json);
    }

    /**
     * Each optString yields an empty string for a missing key, so after a successful parse none of
     * these string fields is null.
     */
    private void preseBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            msg = jsonObject.optString("msg");
            appId = jsonObject.optString("appId");
            timeStamp = jsonObject.optString("timeStamp");
            nonceStr = jsonObject.optString("nonceStr");
            // The JSON key "package" is a Java keyword, so it is stored as packageStr; likewise
            // "mch_id" is stored as mchId.
            packageStr = jsonObject.optString("package");
            signType = jsonObject.optString("signType");
            paySign = jsonObject.optString("paySign");
            mchId = jsonObject.optString("mch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
