/*
 * Builds one response map that putStringList fills and invokeResponse hands to the JS callback;
 * invokeError first discards whatever was put, so an error reply holds only the error key.
 */
package com.tencent.wegame.rn.modules.views.image_picker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

/**
 * The picker's answer to JS: one map, handed to the callback; an error answers {error: message}.
 */
public class ResponseHelper {
    private WritableMap response = Arguments.createMap();

    public void cleanResponse() {
        response = Arguments.createMap();
    }

    /**
     * Copies the strings in order into a new array under key, replacing any earlier value for that
     * key.
     */
    public void putStringList(String key, List<String> values) {
        WritableArray array = Arguments.createArray();
        for (String value : values) {
            array.pushString(value);
        }
        response.putArray(key, array);
    }

    public void invokeError(Callback callback, String error) {
        cleanResponse();
        response.putString("error", error);
        invokeResponse(callback);
    }

    public void invokeResponse(Callback callback) {
        if (callback != null) {
            callback.invoke(response);
        }
    }
}
