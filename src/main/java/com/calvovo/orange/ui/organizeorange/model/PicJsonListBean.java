/*
 * Turns a JSON array string of picture entries into a list of ImageInfoBean, copying six fields
 * from each object. The parsing constructor leaves the list null, not empty, when the input is
 * null, empty, "[]" or invalid JSON, so readers must null-check getImageList().
 */
package com.calvovo.orange.ui.organizeorange.model;

import android.text.TextUtils;

import com.calvovo.orange.domain.ImageInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片列表(json地址解析)
 */
public class PicJsonListBean implements Serializable {

    private List<ImageInfoBean> imageList=null;


    public PicJsonListBean(String picJson){
        if (TextUtils.isEmpty(picJson)) return;
        try {
            // Only this constructor can throw JSONException here, since the opt reads below do
            // not, so malformed input leaves imageList null.
            JSONArray pictureArray=new JSONArray(picJson);
            if (pictureArray.length() >0){
                imageList=new ArrayList<>();
                for (int i=0;i<pictureArray.length();i++){
                    JSONObject pictureJsonObject=pictureArray.optJSONObject(i);
                    ImageInfoBean picBean=new ImageInfoBean();
                    // Missing keys get org.json defaults: "" for upUrl, 0 for the ints, NaN for
                    // upFileSize; e.g. {"upUrl":"a.jpg","width":100} gives width 100 and height 0.
                    picBean.upUrl=pictureJsonObject.optString("upUrl");
                    picBean.upIndex=pictureJsonObject.optInt("upIndex");
                    picBean.upType=pictureJsonObject.optInt("upType");
                    picBean.upFileSize=pictureJsonObject.optDouble("upFileSize");
                    picBean.width=pictureJsonObject.optInt("width");
                    picBean.height=pictureJsonObject.optInt("height");
                    imageList.add(picBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public PicJsonListBean() {

    }

    public List<ImageInfoBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageInfoBean> imageList) {
        this.imageList = imageList;
    }

}
