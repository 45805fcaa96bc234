package com.valdanor.pinduoduo.pddmap;

/**
 * Where the map camera looks: its center, zoom level, rotation and tilt.
 */
public class CameraPosition {
    public double longitude;
    public double latitude;
    public float zoom;
    public float rotation;
    public float tilt;

    public CameraPosition() {
    }

    public CameraPosition(CameraPosition other) {
        set(other);
    }

    public CameraPosition set(CameraPosition other) {
        longitude = other.longitude;
        latitude = other.latitude;
        zoom = other.zoom;
        rotation = other.rotation;
        tilt = other.tilt;
        return this;
    }

    public LngLat getPosition() {
        return new LngLat(longitude, latitude);
    }
}
