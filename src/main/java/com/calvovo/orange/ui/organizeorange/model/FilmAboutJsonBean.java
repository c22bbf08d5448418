/*
 * Parses a JSON array string into FilmJson entries (video URL, thumbnail, head image, name,
 * description) in the constructor and keeps them for getFilmJsons; the outer class and its entries
 * are Serializable.
 */
package com.calvovo.orange.ui.organizeorange.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmAboutJsonBean implements Serializable {

    public static class FilmJson implements Serializable {
        // 视频
        public String url;
        // 视频缩略图
        public String headUrl;
        // 头像
        public String head;
        // 标题
        public String name;
        // 描述
        public String desc;
    }


    /**
     * Null when the input was empty or not a JSON array; an empty list when the array held no
     * objects.
     */
    private List<FilmJson> filmJsons;

    /**
     * 解析影片相关的 JSON 数组
     *
     * @param jsonResult
     */
    public FilmAboutJsonBean(String jsonResult) {
        if (TextUtils.isEmpty(jsonResult))
            return;
        try {
            JSONArray jsonArray = new JSONArray(jsonResult);
            filmJsons = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (jsonObj == null) continue;
                    FilmJson filmJson = new FilmJson();
                    // optString returns an empty string for a missing key, so absent fields are
                    // not null.
                    filmJson.url = jsonObj.optString("url");
                    filmJson.headUrl = jsonObj.optString("headUrl");
                    filmJson.head = jsonObj.optString("head");
                    filmJson.name = jsonObj.optString("name");
                    filmJson.desc = jsonObj.optString("desc");
                    filmJsons.add(filmJson);
                }
            }
        } catch (JSONException e) {
            // Only the JSONArray constructor can throw here, and in that case filmJsons stays
            // null.
            e.printStackTrace();
        }
    }

    public List<FilmJson> getFilmJsons() {
        return filmJsons;
    }

    public void setFilmJsons(List<FilmJson> filmJsons) {
        this.filmJsons = filmJsons;
    }
}
