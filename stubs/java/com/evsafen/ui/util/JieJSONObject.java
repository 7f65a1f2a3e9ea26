// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class JieJSONObject {

    private final JSONObject json;

    public JieJSONObject(String text) throws JSONException {
        this(new JSONObject(text));
    }

    private JieJSONObject(JSONObject json) {
        this.json = json;
    }

    public ArrayList<JieJSONObject> getJSONArrayList(String key) throws JSONException {
        JSONArray array = json.getJSONArray(key);
        ArrayList<JieJSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new JieJSONObject(array.getJSONObject(i)));
        }
        return list;
    }

    public JieJSONObject getObject(String key) throws JSONException {
        return new JieJSONObject(json.getJSONObject(key));
    }

    public boolean contains(String key) {
        return json.has(key);
    }

    public String getString(String key) throws JSONException {
        return json.getString(key);
    }

    public int getInt(String key) throws JSONException {
        return json.getInt(key);
    }

    public double getDouble(String key) throws JSONException {
        return json.getDouble(key);
    }
}
