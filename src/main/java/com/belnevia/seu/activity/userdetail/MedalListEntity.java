/*
 * Turns a JSON array of medal records into a list of entities, each holding three URL strings. Any
 * instance's getMedalList takes the parent object and the array's key, and builds one new entity
 * per element through the setters.
 */
package com.belnevia.seu.activity.userdetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalListEntity implements Serializable {

    private String url;
    private String urlLlogo;
    private String urlSlogo;

    /**
     * Throws JSONException if the key is absent or not an array, or if an element is not an
     * object. An empty array gives an empty list.
     */
    public List<MedalListEntity> getMedalList(final JSONObject json, String jsonPoint) throws JSONException {
        final List<MedalListEntity> medalList = new ArrayList<>();
        final JSONArray jsonArray = json.getJSONArray(jsonPoint);
        final int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            final JSONObject jsonObject = jsonArray.getJSONObject(i);
            final MedalListEntity entity = new MedalListEntity();
            // isNull is true for both a missing key and JSON null, so either case stores an empty
            // string instead of null.
            entity.setUrlLlogo(jsonObject.isNull("urlLlogo")?"":jsonObject.getString("urlLlogo"));
            entity.setUrlSlogo(jsonObject.isNull("urlSlogo")?"":jsonObject.getString("urlSlogo"));
            entity.setUrl(jsonObject.isNull("url")?"":jsonObject.getString("url"));
            medalList.add(entity);
        }
        return medalList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlSlogo(String urlSlogo) {
        this.urlSlogo = urlSlogo;
    }

    public void setUrlLlogo(String urlLlogo) {
        this.urlLlogo = urlLlogo;
    }
}
