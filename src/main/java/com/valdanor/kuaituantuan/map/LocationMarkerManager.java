package com.valdanor.kuaituantuan.map;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.pddmap.LngLat;
import com.valdanor.pinduoduo.pddmap.MapController;
import com.valdanor.pinduoduo.pddmap.Marker;
import com.valdanor.pinduoduo.pddmap.MarkerStyles;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * Manages markers on the map, including my location, destination, and custom markers.
 */
public class LocationMarkerManager {

    /**
     * The my-location marker is centered on its point; destination and custom pins use the TOP
     * anchor.
     */
    public MarkerStyles.Point myMarkerStyle = new MarkerStyles.Point("marker").setAngle(0).setAnchor(MarkerStyles.Anchor.CENTER);
    public MarkerStyles.Point pinMarkerStyle = new MarkerStyles.Point("marker").setAngle(0).setAnchor(MarkerStyles.Anchor.TOP);
    public Marker myMarker = null, destMarker = null;
    /**
     * One marker per storeId; showing the same id again replaces the earlier marker.
     */
    public final SparseArray<Marker> customMarkers = new SparseArray<>();
    /**
     * A weak reference, so this manager does not keep the fragment alive. Public calls do nothing
     * once the fragment is gone.
     */
    public WeakReference<MapLocationFragment> fragmentRef;

    public LocationMarkerManager(MapLocationFragment mapFragment) {
        fragmentRef = new WeakReference<>(mapFragment);
    }

    /**
     * Show my location with a default icon at the specified location
     */
    public void showMyLocation(@NonNull LngLat location) {
        PLog.i("MapLocation", "showMyLocation");
        MapLocationFragment mapFragment = fragmentRef.get();
        if (mapFragment != null) {
            // Drawing waits for the map scene; the string labels the queued task.
            mapFragment.runWhenSceneReady("showMyLocation", controller -> showMyMarker(location, controller));
        }
    }

    /**
     * Show destination location with a custom icon at the specified location
     */
    public void showDstLocation(@NonNull LngLat location) {
        MapLog.logInfo("MapLocation", "showDstLocation");
        MapLocationFragment mapFragment = fragmentRef.get();
        if (mapFragment != null) {
            mapFragment.runWhenSceneReady("showDstLocation", controller -> showDstMarker(location, controller));
        }
    }

    /**
     * Remove the destination location marker from the map
     */
    public void hideDstLocation() {
        PLog.i("MapLocation", "hideDstLocation");
        MapLocationFragment mapFragment = fragmentRef.get();
        if (mapFragment != null) {
            mapFragment.runWhenSceneReady("showDstLocation", LocationMarkerManager.this::removeDstMarker);
        }
    }

    /**
     * Show a custom location marker with a specific storage ID and icon resource
     *
     * @param storeId  The ID to store the marker for later reference
     * @param location The location to display the marker at
     * @param resId    The drawable resource ID for the marker icon
     */
    public void showCustomLocation(int storeId, @NonNull LngLat location, @DrawableRes int resId) {
        MapLog.logInfo("MapLocation", "showCustomLocation " + storeId);
        MapLocationFragment mapFragment = fragmentRef.get();
        if (mapFragment != null) {
            mapFragment.runWhenSceneReady("showCustomLocation" + storeId, controller -> showCustomMarker(storeId, resId, location, controller));
        }
    }

    /**
     * Remove a custom location marker identified by the storage ID
     *
     * @param storeId The ID of the marker to be removed
     */
    public void removeCustomMarker(int storeId) {
        // Ids that are unknown are ignored. If the fragment is gone, the entry stays in
        // customMarkers.
        MapLocationFragment mapFragment = fragmentRef.get();
        if (mapFragment == null) {
            return;
        }
        Marker marker = customMarkers.get(storeId);
        if (marker == null) {
            return;
        }
        // The entry is dropped immediately, while map removal waits for the scene. The lambda
        // holds this exact marker, so a later marker stored under the same id is not touched.
        customMarkers.remove(storeId);
        mapFragment.runWhenSceneReady("showCustomLocation" + storeId, controller -> {
            removeMarker(marker, controller);
        });
    }

    private static void removeMarker(Marker marker, MapController controller) {
        if (controller != null) {
            controller.removeMarker(marker);
        }
    }

    // internal use

    private void showMyMarker(LngLat location, MapController controller) {
        // With no controller, nothing is drawn and the stored markers stay unchanged.
        if (controller == null) {
            return;
        }
        // Removing the previous marker first keeps a single my-location marker on repeated calls.
        if (myMarker != null) {
            controller.removeMarker(myMarker);
        }
        myMarker = controller.addMarker();
        myMarker.setBitmapResource(MapDrawableIds.myLocationMarkerIcon);
        myMarker.setVisible(true);
        myMarker.setPosition(location);
        myMarker.setStyles(myMarkerStyle);
    }

    private void showDstMarker(LngLat location, MapController controller) {
        if (controller == null) {
            return;
        }
        MapLog.logInfo("MapLocation", "real showDstLocation");
        // Removing the previous marker first keeps at most one destination pin from repeated
        // calls.
        if (destMarker != null) {
            controller.removeMarker(destMarker);
        }
        destMarker = controller.addMarker();
        destMarker.setBitmapResource(MapDrawableIds.dstMarkerIcon);
        destMarker.setVisible(true);
        destMarker.setPosition(location);
        destMarker.setStyles(pinMarkerStyle);
    }

    private void removeDstMarker(MapController controller) {
        if (destMarker != null && controller != null) {
            controller.removeMarker(destMarker);
        }
    }

    private void showCustomMarker(int storeId, int resId, LngLat location, MapController controller) {
        if (controller == null) {
            return;
        }
        MapLog.logInfo("MapLocation", "real showCustomLocation " + storeId);
        // The old marker for this id is removed before its replacement is stored.
        Marker customMarker = customMarkers.get(storeId);
        if (customMarker != null) {
            controller.removeMarker(customMarker);
        }
        customMarker = controller.addMarker();
        customMarker.setBitmapResource(resId);
        customMarker.setVisible(true);
        customMarker.setPosition(location);
        customMarker.setStyles(pinMarkerStyle);
        customMarkers.put(storeId, customMarker);
    }

}
