package com.tencent.wegame.common.downloader;

/**
 * One name and its value: a cookie of the request or a header of the response.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
