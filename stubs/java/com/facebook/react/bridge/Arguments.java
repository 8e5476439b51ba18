// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** Wraps a plain Java value (Map, List, array, Bundle, number, string) as the bridge carries it. */
    public static Object fromJava(Object value) {
        if (value instanceof Bundle) return fromBundle((Bundle) value);
        if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
        if (value instanceof List) return makeNativeArray((List) value);
        if (value instanceof Number && !(value instanceof Double)) return ((Number) value).doubleValue();
        return value;
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap map = new WritableNativeMap();
        if (objects != null) {
            for (Map.Entry<String, Object> e : objects.entrySet()) {
                put(map, e.getKey(), fromJava(e.getValue()));
            }
        }
        return map;
    }

    public static WritableNativeArray makeNativeArray(List objects) {
        WritableNativeArray array = new WritableNativeArray();
        if (objects != null) {
            for (Object o : objects) {
                Object v = fromJava(o);
                if (v == null) array.pushNull();
                else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
                else if (v instanceof Double) array.pushDouble((Double) v);
                else if (v instanceof WritableMap) array.pushMap((WritableMap) v);
                else if (v instanceof WritableArray) array.pushArray((WritableArray) v);
                else array.pushString(String.valueOf(v));
            }
        }
        return array;
    }

    private static void put(WritableMap map, String key, Object v) {
        // A value of any other type is stored as its String.valueOf text, where React Native's
        // conversions throw IllegalArgumentException.
        if (v == null) map.putNull(key);
        else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
        else if (v instanceof Double) map.putDouble(key, (Double) v);
        else if (v instanceof WritableMap) map.putMap(key, (WritableMap) v);
        else if (v instanceof WritableArray) map.putArray(key, (WritableArray) v);
        else map.putString(key, String.valueOf(v));
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            put(map, key, fromJava(bundle.get(key)));
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, readableMap.getArray(key).toArrayList());
                    break;
            }
        }
        return bundle;
    }
}
