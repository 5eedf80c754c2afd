// Stand-in for the Qiniu Android SDK's upload Configuration (com.qiniu:qiniu-android-sdk): the builder members the
// app calls. Only the timeouts are used; chunking and zones do not apply to the local upload URL.
package com.qiniu.android.storage;

import com.qiniu.android.common.AutoZone;

public final class Configuration {

    final int chunkSize;
    final int putThreshold;
    final boolean useHttps;
    final int connectTimeout;
    final int responseTimeout;
    final AutoZone zone;

    private Configuration(Builder b) {
        chunkSize = b.chunkSize;
        putThreshold = b.putThreshold;
        useHttps = b.useHttps;
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
        zone = b.zone;
    }

    public static class Builder {
        private int chunkSize = 256 * 1024;
        private int putThreshold = 512 * 1024;
        private boolean useHttps = false;
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private AutoZone zone = AutoZone.autoZone;

        public Builder chunkSize(int size) {
            chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            putThreshold = size;
            return this;
        }

        public Builder useHttps(boolean https) {
            useHttps = https;
            return this;
        }

        /** Seconds. */
        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        /** Seconds. */
        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        /** The record of uploaded chunks; uploads here are never chunked, so it is not kept. */
        public Builder recorder(Object recorder) {
            return this;
        }

        public Builder zone(AutoZone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
