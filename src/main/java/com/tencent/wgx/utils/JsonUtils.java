/*
 * Recursively converts a JSONObject into a HashMap. jsonObjToMap walks the keys and passes each
 * value to toPlain, which turns nested objects into maps, arrays into ArrayLists and
 * JSONObject.NULL into null, so the result holds only plain Java values.
 */
package com.tencent.wgx.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts org.json trees to plain maps and lists.
 */
public class JsonUtils {

    public static Map<String, Object> jsonObjToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        // A null input gives an empty mutable map rather than null.
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toPlain(jsonObject.opt(key)));
        }
        return map;
    }

    private static Object toPlain(Object value) {
        if (value instanceof JSONObject) {
            return jsonObjToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.opt(i)));
            }
            return list;
        }
        // For example {"a":[1,null]} becomes a map with a mapped to the list [1, null], because
        // the array's JSON null arrives as JSONObject.NULL.
        return value == JSONObject.NULL ? null : value;
    }
}
