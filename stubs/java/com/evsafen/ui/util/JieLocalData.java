// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/** A named list kept on the device (as JSON in shared preferences), so it outlives the app's process. */
public class JieLocalData {

    private static final Gson gson = new Gson();
    private final String name;

    public JieLocalData(String name) {
        this.name = name;
    }

    public ArrayList<Object> getDataList(Class<?> type) {
        ArrayList<Object> list = new ArrayList<>();
        for (JsonElement element : read()) {
            list.add(gson.fromJson(element, type));
        }
        return list;
    }

    public boolean contains(Object object) {
        return getDataList(object.getClass()).contains(object);
    }

    public void insert(Object object) {
        JsonArray array = read();
        array.add(gson.toJsonTree(object));
        write(array);
    }

    /** Removes the first element equal to the object. */
    public void remove(Object object) {
        int index = getDataList(object.getClass()).indexOf(object);
        if (index >= 0) {
            JsonArray array = read();
            array.remove(index);
            write(array);
        }
    }

    public void swap(int index1, int index2) {
        JsonArray array = read();
        JsonElement element = array.get(index1);
        array.set(index1, array.get(index2));
        array.set(index2, element);
        write(array);
    }

    public void clear() {
        write(new JsonArray());
    }

    private SharedPreferences preferences() {
        return JieResource.context().getSharedPreferences("JieLocalData", Context.MODE_PRIVATE);
    }

    private JsonArray read() {
        return JsonParser.parseString(preferences().getString(name, "[]")).getAsJsonArray();
    }

    private void write(JsonArray array) {
        preferences().edit().putString(name, array.toString()).apply();
    }
}
