/*
 * Holds the outcome of a load chain, a state code and the bundle info found, which cases update as
 * they run; isSuccess is true only for STATE_OK.
 */
package com.tencent.wgx.rn.loader;

public class RNResponse {
    public static final int STATE_OK = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_WAIT_TIME_OUT = 2;

    private int code;
    private LocalBundleInfo data;


    public void setCode(int code) {
        this.code = code;
    }

    public void setData(LocalBundleInfo data) {
        this.data = data;
    }

    public RNResponse(int code, LocalBundleInfo data) {
        this.code = code;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == STATE_OK;
    }

    public int getCode() {
        return code;
    }

    public LocalBundleInfo getData() {
        return data;
    }


    /**
     * Returns an empty string when no bundle info was found, so callers get a non-null path.
     */
    public String getUri() {
        if (data != null) {
            return data.uri;
        }
        return "";
    }
}
