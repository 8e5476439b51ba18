package com.tencent.qt.apm.util;

import com.google.gson.Gson;

/**
 * Parses a JSON text into the given class.
 */
public class GsonParser {

    private final Class<?> clazz;

    public GsonParser(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Object parse(String json) {
        return new Gson().fromJson(json, clazz);
    }
}
