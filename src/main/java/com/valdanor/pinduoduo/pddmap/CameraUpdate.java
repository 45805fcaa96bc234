package com.valdanor.pinduoduo.pddmap;

/**
 * A change of the camera made by CameraUpdateFactory; fields left NaN keep the camera's value.
 */
public class CameraUpdate {
    public double longitude = Double.NaN;
    public double latitude = Double.NaN;
    public float zoom = Float.NaN;
    public float rotation = Float.NaN;
    public float tilt = Float.NaN;

    /**
     * Writes the set fields into the position and keeps the others.
     */
    void applyTo(CameraPosition position) {
        if (!Double.isNaN(longitude)) {
            position.longitude = longitude;
        }
        if (!Double.isNaN(latitude)) {
            position.latitude = latitude;
        }
        if (!Float.isNaN(zoom)) {
            position.zoom = zoom;
        }
        if (!Float.isNaN(rotation)) {
            position.rotation = rotation;
        }
        if (!Float.isNaN(tilt)) {
            position.tilt = tilt;
        }
    }
}
