/* Plain stand-in for the maker's Beacon analytics SDK (not served): events are logged, never sent. */
package com.tencent.beacon.event.open;

public class BeaconConfig {
    private final long normalPollingTime;

    private BeaconConfig(Builder builder) {
        this.normalPollingTime = builder.normalPollingTime;
    }

    public static Builder builder() {
        return new Builder();
    }

    public long getNormalPollingTime() {
        return normalPollingTime;
    }

    public static class Builder {
        private long normalPollingTime = 5000;

        /**
         * This switch and the others like it ignore their argument and only return the builder,
         * unlike the Beacon SDK, whose builder records each setting in the built config.
         */
        public Builder auditEnable(boolean enable) {
            return this;
        }

        public Builder bidEnable(boolean enable) {
            return this;
        }

        public Builder collectMACEnable(boolean enable) {
            return this;
        }

        public Builder collectIMEIEnable(boolean enable) {
            return this;
        }

        public Builder collectAndroidIdEnable(boolean enable) {
            return this;
        }

        public Builder collectProcessInfoEnable(boolean enable) {
            return this;
        }

        public Builder qmspEnable(boolean enable) {
            return this;
        }

        public Builder pagePathEnable(boolean enable) {
            return this;
        }

        public Builder setNormalPollingTime(long millis) {
            this.normalPollingTime = millis;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
