/*
 * Static helpers convert between objects, JSON strings, maps and lists through one shared Gson
 * instance. The map conversions make a round trip through a JSON string before reaching the target
 * type.
 */
package com.valralix.basemodule.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ComJsonUtils {

    static String TAG = "ComJsonUtils";

    private static Gson gson = new Gson();

    /**
     * 将obj转成 json
     */
    public static String parseBeanToJson(Object object) {
        // A serialization failure is logged and swallowed, so the caller gets this initial value
        // instead of an exception.
        String json = "";
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return json;
    }


    /**
     * 将json 转成obj
     *
     * @param json  json 串
     * @param clazz 对应的类
     */
    public static <T> T parseJsonToBean(String json, Class clazz) {
        // The cast is unchecked, so a mismatched T surfaces as a ClassCastException at the caller,
        // while Gson parse errors propagate.
        return (T) gson.fromJson(json, clazz);
    }

    /**
     * 将json 转成arraylist
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            Log.e(TAG, "jsonToArrayList: --- " + json);

            // Each element is re-serialized and parsed by Gson on its own; a JSONException returns
            // the elements added so far, possibly none.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                T t = gson.fromJson(array.get(i).toString(), cls);
                list.add(t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 将map 转成 obj
     */
    public static <T> T parseMapToBean(Map map, Class clazz) {
        return parseJsonToBean(parseBeanToJson(map), clazz);
    }

    /**
     * 将obj 转成map
     */
    public static <T> Map<String, T> parseObjectToMap(Object obj) {
        // Gson fills a raw HashMap, so numeric values come back as Double, for example an int 3
        // becomes 3.0.
        return parseJsonToBean(parseBeanToJson(obj), HashMap.class);
    }

}
