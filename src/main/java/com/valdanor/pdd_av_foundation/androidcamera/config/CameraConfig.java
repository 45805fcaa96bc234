package com.valdanor.pdd_av_foundation.androidcamera.config;

/**
 * Settings for opening a camera: which camera API (type) and which lens (facing, 0 back, 1 front).
 */
public class CameraConfig {
    private final int cameraType;
    private final int cameraFacing;

    private CameraConfig(Builder builder) {
        this.cameraType = builder.cameraType;
        this.cameraFacing = builder.cameraFacing;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getCameraType() {
        return cameraType;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public static class Builder {
        private int cameraType;
        private int cameraFacing;

        public Builder setCameraType(int cameraType) {
            this.cameraType = cameraType;
            return this;
        }

        public Builder setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public CameraConfig build() {
            return new CameraConfig(this);
        }
    }
}
