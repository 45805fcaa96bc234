package com.valdanor.pinduoduo.pddmap;

/**
 * Builds the CameraUpdate objects that MapController.updateCameraPosition takes.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLngLatZoom(LngLat lngLat, float zoom) {
        CameraUpdate update = new CameraUpdate();
        update.longitude = lngLat.longitude;
        update.latitude = lngLat.latitude;
        update.zoom = zoom;
        return update;
    }

    public static CameraUpdate setPosition(LngLat lngLat) {
        CameraUpdate update = new CameraUpdate();
        update.longitude = lngLat.longitude;
        update.latitude = lngLat.latitude;
        return update;
    }

    public static CameraUpdate setZoom(float zoom) {
        CameraUpdate update = new CameraUpdate();
        update.zoom = zoom;
        return update;
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        CameraUpdate update = new CameraUpdate();
        update.longitude = position.longitude;
        update.latitude = position.latitude;
        update.zoom = position.zoom;
        update.rotation = position.rotation;
        update.tilt = position.tilt;
        return update;
    }
}
