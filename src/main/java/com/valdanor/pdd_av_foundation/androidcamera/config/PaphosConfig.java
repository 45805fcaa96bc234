package com.valdanor.pdd_av_foundation.androidcamera.config;

/**
 * Settings of the camera pipeline; enabled turns its effect processing on.
 */
public class PaphosConfig {
    private final boolean enabled;

    private PaphosConfig(Builder builder) {
        this.enabled = builder.enabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        private boolean enabled;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PaphosConfig build() {
            return new PaphosConfig(this);
        }
    }
}
