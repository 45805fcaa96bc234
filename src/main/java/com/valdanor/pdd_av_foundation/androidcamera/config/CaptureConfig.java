package com.valdanor.pdd_av_foundation.androidcamera.config;

/**
 * Settings of a still capture: image format, the file to write and the rotation to apply.
 */
public class CaptureConfig {
    private final int imageFormat;
    private final String savePath;
    private final int rotation;

    private CaptureConfig(Builder builder) {
        this.imageFormat = builder.imageFormat;
        this.savePath = builder.savePath;
        this.rotation = builder.rotation;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getImageFormat() {
        return imageFormat;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getRotation() {
        return rotation;
    }

    public static class Builder {
        private int imageFormat;
        private String savePath;
        private int rotation;

        public Builder setImageFormat(int imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public CaptureConfig build() {
            return new CaptureConfig(this);
        }
    }
}
