/*
 * Loads the region list bundled as the region.json asset and turns it into AddressBean objects
 * with Gson. getDatas reads the whole asset into one string through getCityJson, then parses that
 * string as a JSON array.
 */
package com.mivono.view.seletaddress;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.List;

public class AddressModel implements Serializable {

    private Context mContext;

    public AddressModel(Context context) {
        mContext = context;
    }

    public List<AddressBean> getDatas(){
        Gson gson  =  new  Gson();
        String json = getCityJson(mContext);
        // If the asset could not be read, the string is empty, and Gson returns null for empty
        // input rather than an empty list.
        List<AddressBean> data =gson.fromJson(json,new TypeToken<List<AddressBean>>() {}.getType());
        return data;
    }

    private String getCityJson(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    manager.open("region.json")));
            String line;
            // Lines are joined without separators, which keeps the JSON valid because line breaks
            // between tokens are only whitespace.
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return sb.toString().trim();
    }

}
