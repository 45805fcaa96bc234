package com.valdanor.pdd_av_foundation.androidcamera.config;

/**
 * Settings of a video recording; the builder's defaults are what callers use.
 */
public class RecordConfig {
    private RecordConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public RecordConfig build() {
            return new RecordConfig();
        }
    }
}
