/*
 * Parses a JSON category reply into a two-level tree. The constructor copies msg and msgCode into
 * the base fields, then parseData walks data.rows, an object whose key "0" lists the top-level
 * categories and whose other keys are parent cat_id values listing their children. Each top-level
 * bean gets its children attached, and every child is also appended to one flat list across all
 * parents. Both lists stay null when the input is null or malformed, or has no non-empty "0"
 * array.
 */
package com.calvovo.orange.shop.domain.goods;

import com.calvovo.orange.shop.domain.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryModel extends BaseBean {
    /**
     * Top-level categories in the order of the "0" array.
     */
    private List<GoodsCategoryBean> parentBeans;
    private List<GoodsCategoryBean> childBeans;

    public List<GoodsCategoryBean> getParentBeans() {
        return parentBeans;
    }

    public void setParentBeans(List<GoodsCategoryBean> parentBeans) {
        this.parentBeans = parentBeans;
    }

    public List<GoodsCategoryBean> getChildBeans() {
        return childBeans;
    }

    public void setChildBeans(List<GoodsCategoryBean> childBeans) {
        this.childBeans = childBeans;
    }

    /**
     * 根据JOSN转换成Model
     *
     * @param json 字符串
     */
    public GoodsCategoryModel(String json) {
        // Null input leaves msg, msgCode and both lists unset.
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataObject = object.optJSONObject("data");
            setMsg(object.optString("msg"));
            setMsgCode(object.optString("msgCode"));
            parseData(dataObject);
        } catch (JSONException e) {
            // Malformed JSON is only logged; both lists stay null.
            e.printStackTrace();
        }
    }

    private void parseData(JSONObject dataObject) {
        if (dataObject != null) {
            JSONObject rowsObject = dataObject.optJSONObject("rows");
            if (rowsObject != null) {
                // Example: rows {"0":[{cat_id:"5"}],"5":[{cat_id:"7"},{cat_id:"8"}]} yields one
                // parent whose childBeans holds 7 and 8, and a flat childBeans of 7 and 8.
                JSONArray array = rowsObject.optJSONArray("0");
                if (array != null && array.length() > 0) {
                    parentBeans = new ArrayList<>();
                    // Must exist before the loop because parseChildBean appends to it.
                    childBeans = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.optJSONObject(i);
                        GoodsCategoryBean parentBean = parseBean(itemObject);
                        // A parent with no matching key, including a missing cat_id read as an
                        // empty string, gets an empty list, not null.
                        parentBean.childBeans = parseChildBean(rowsObject, parentBean.cat_id);
                        parentBeans.add(parentBean);
                    }
                }
            }
        }
    }

    private List<GoodsCategoryBean> parseChildBean(JSONObject rowsObject, String catId) {
        List<GoodsCategoryBean> beans = new ArrayList<>();
        JSONArray array = rowsObject.optJSONArray(catId);
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                // parseBean runs twice, so the flat list and the parent's list hold equal but
                // separate objects; changing one, such as its isSelected flag, does not change the
                // other.
                childBeans.add(parseBean(itemObject));
                beans.add(parseBean(itemObject));
            }
        }
        return beans;
    }

    private GoodsCategoryBean parseBean(JSONObject itemObject) {
        GoodsCategoryBean categoryBean = new GoodsCategoryBean();
        // A null array entry still yields a bean, with every field null.
        if (itemObject != null) {
            categoryBean.cat_id = itemObject.optString("cat_id");
            categoryBean.cat_name = itemObject.optString("cat_name");
            categoryBean.parent_id = itemObject.optString("parent_id");
            categoryBean.sort_order = itemObject.optString("sort_order");
            categoryBean.type_img = itemObject.optString("type_img");
            categoryBean.cat_adimg_1 = itemObject.optString("cat_adimg_1");
            categoryBean.cat_adurl_1 = itemObject.optString("cat_adurl_1");
            categoryBean.cat_adimg_2 = itemObject.optString("cat_adimg_2");
            categoryBean.cat_adurl_2 = itemObject.optString("cat_adurl_2");
            categoryBean.cat_nameimg = itemObject.optString("cat_nameimg");
        }
        return categoryBean;
    }
}
