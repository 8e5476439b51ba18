/* Plain stand-in for the maker's Beacon analytics SDK (not served): events are logged, never sent. */
package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

public class BeaconEvent {
    private final String code;
    private final String appKey;
    private final Map<String, String> params;

    private BeaconEvent(Builder builder) {
        this.code = builder.code;
        this.appKey = builder.appKey;
        this.params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String code;
        private String appKey;
        private Map<String, String> params = new HashMap<>();

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
