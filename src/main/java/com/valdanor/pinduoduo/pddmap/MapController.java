package com.valdanor.pinduoduo.pddmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the native map engine's controller: it keeps the camera, the markers and the
 * listeners of one MapView, projects with Web Mercator, and has the MapView redraw. The native
 * renderer (vector tiles, labels, scene styling) is not rebuilt.
 */
public class MapController {

    public enum EaseType {
        LINEAR,
        CUBIC,
        QUINT,
        SINE
    }

    public enum Error {
        NONE,
        SCENE_UPDATE_PATH_NOT_FOUND,
        SCENE_UPDATE_PATH_YAML_SYNTAX_ERROR,
        SCENE_UPDATE_VALUE_YAML_SYNTAX_ERROR,
        NO_VALID_SCENE
    }

    public interface SceneLoadListener {
        void onSceneReady(int sceneId, @Nullable MapErrorResult sceneError);
    }

    /**
     * A marker as the controller keeps it.
     */
    static final class MarkerState {
        final Marker marker;
        Bitmap bitmap;
        float density = 1f;
        boolean visible;
        double longitude = Double.NaN;
        double latitude = Double.NaN;
        String styling;

        MarkerState(Marker marker) {
            this.marker = marker;
        }
    }

    /** Width of the whole world at zoom 0, in dp. */
    private static final double TILE_SIZE = 256.0;

    private final Context context;
    private final MapView mapView;
    private final CameraPosition camera = new CameraPosition();
    private final TouchInput touchInput = new TouchInput();
    final Map<Long, MarkerState> markers = new LinkedHashMap<>();
    private final List<DataLayer> dataLayers = new ArrayList<>();
    private long nextMarkerId = 1;
    private float minZoom = 0f;
    private float maxZoom = 20.5f;
    private float centerX = -1f;
    private float centerY = -1f;

    private SceneLoadListener sceneLoadListener;
    private MapViewListener mapChangeListener;
    private MapChangeListener featurePickListener;
    private LabelPickListener labelPickListener;
    private MarkerPickListener markerPickListener;

    /**
     * The engine's own panning: it moves the camera by the finger's travel.
     */
    private final TouchInput.PanResponder defaultPanResponder = new TouchInput.PanResponder() {
        @Override
        public boolean onPanBegin() {
            notifyRegionWillChange(false);
            return true;
        }

        @Override
        public boolean onPan(float startX, float startY, float endX, float endY) {
            LngLat start = screenPositionToLngLat(new PointF(startX, startY));
            LngLat end = screenPositionToLngLat(new PointF(endX, endY));
            if (start == null || end == null) {
                return false;
            }
            camera.longitude -= end.longitude - start.longitude;
            camera.latitude -= end.latitude - start.latitude;
            clampCamera();
            notifyRegionIsChanging();
            requestRender();
            return true;
        }

        @Override
        public boolean onPanEnd() {
            notifyRegionDidChange(false);
            return true;
        }

        @Override
        public boolean onFling(float posX, float posY, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onCancelFling() {
            return false;
        }
    };

    MapController(@NonNull Context context, @NonNull MapView mapView) {
        this.context = context;
        this.mapView = mapView;
        camera.longitude = 116.397827;
        camera.latitude = 39.903740;
        camera.zoom = 15f;
        touchInput.setPanResponder(defaultPanResponder);
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return new CameraPosition(camera);
    }

    public void updateCameraPosition(@NonNull CameraUpdate update) {
        updateCameraPosition(update, 0, EaseType.CUBIC);
    }

    public void updateCameraPosition(@NonNull CameraUpdate update, int duration) {
        updateCameraPosition(update, duration, EaseType.CUBIC);
    }

    /**
     * The camera moves at once; duration and easing only say whether the change is animated.
     */
    public void updateCameraPosition(@NonNull CameraUpdate update, int duration, @NonNull EaseType easeType) {
        boolean animated = duration > 0;
        notifyRegionWillChange(animated);
        update.applyTo(camera);
        clampCamera();
        notifyRegionIsChanging();
        requestRender();
        notifyRegionDidChange(animated);
    }

    public void setMaximumZoomLevel(float zoom) {
        maxZoom = zoom;
        clampCamera();
    }

    public void setMinimumZoomLevel(float zoom) {
        minZoom = zoom;
        clampCamera();
    }

    /**
     * The screen point the camera center is drawn at; by default the middle of the view.
     */
    public void centerXY(int x, int y) {
        centerX = x / 2f;
        centerY = y / 2f;
        requestRender();
    }

    @Nullable
    public LngLat screenPositionToLngLat(@NonNull PointF screenPosition) {
        double scale = worldSize();
        if (scale <= 0) {
            return null;
        }
        double cx = mercatorX(camera.longitude) * scale;
        double cy = mercatorY(camera.latitude) * scale;
        double x = cx + (screenPosition.x - screenCenterX());
        double y = cy + (screenPosition.y - screenCenterY());
        double lng = x / scale * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LngLat(lng, lat);
    }

    @Nullable
    public PointF lngLatToScreenPosition(@NonNull LngLat lngLat) {
        double scale = worldSize();
        double x = (mercatorX(lngLat.longitude) - mercatorX(camera.longitude)) * scale + screenCenterX();
        double y = (mercatorY(lngLat.latitude) - mercatorY(camera.latitude)) * scale + screenCenterY();
        return new PointF((float) x, (float) y);
    }

    @NonNull
    public TouchInput getTouchInput() {
        return touchInput;
    }

    /**
     * The engine's panning, for responders that pass pan gestures on.
     */
    @NonNull
    public TouchInput.PanResponder getPanResponder() {
        return defaultPanResponder;
    }

    public void setPanResponder(@Nullable TouchInput.PanResponder responder) {
        touchInput.setPanResponder(responder);
    }

    public void setDoubleTapResponder(@Nullable TouchInput.DoubleTapResponder responder) {
        touchInput.setDoubleTapResponder(responder);
    }

    public void setSceneLoadListener(@Nullable SceneLoadListener listener) {
        sceneLoadListener = listener;
    }

    public void setMapChangeListener(@Nullable MapViewListener listener) {
        mapChangeListener = listener;
    }

    public void setFeaturePickListener(@Nullable MapChangeListener listener) {
        featurePickListener = listener;
    }

    public void setLabelPickListener(@Nullable LabelPickListener listener) {
        labelPickListener = listener;
    }

    public void setMarkerPickListener(@Nullable MarkerPickListener listener) {
        markerPickListener = listener;
    }

    public void requestRender() {
        mapView.postInvalidate();
    }

    @NonNull
    public Marker addMarker() {
        Marker marker = new Marker(context, nextMarkerId++, this);
        markers.put(marker.markerId, new MarkerState(marker));
        return marker;
    }

    public boolean removeMarker(@NonNull Marker marker) {
        boolean removed = markers.remove(marker.markerId) != null;
        requestRender();
        return removed;
    }

    public void removeAllMarkers() {
        markers.clear();
        requestRender();
    }

    boolean setMarkerBitmap(long markerId, Bitmap bitmap, float density) {
        MarkerState state = markers.get(markerId);
        if (state == null) {
            return false;
        }
        state.bitmap = bitmap;
        state.density = density;
        requestRender();
        return true;
    }

    boolean setMarkerVisible(long markerId, boolean visible) {
        MarkerState state = markers.get(markerId);
        if (state == null) {
            return false;
        }
        state.visible = visible;
        requestRender();
        return true;
    }

    boolean setMarkerPoint(long markerId, double longitude, double latitude) {
        MarkerState state = markers.get(markerId);
        if (state == null) {
            return false;
        }
        state.longitude = longitude;
        state.latitude = latitude;
        requestRender();
        return true;
    }

    boolean setMarkerStylingFromString(long markerId, String styling) {
        MarkerState state = markers.get(markerId);
        if (state == null) {
            return false;
        }
        state.styling = styling;
        return true;
    }

    @NonNull
    public DataLayer addDataLayer(@NonNull String name) {
        DataLayer layer = new DataLayer(name, dataLayers.size() + 1, this);
        dataLayers.add(layer);
        return layer;
    }

    void removeDataLayer(@NonNull DataLayer layer) {
        dataLayers.remove(layer);
    }

    /**
     * Called by the MapView once the scene description has loaded (or failed to).
     */
    void onSceneLoaded(int sceneId, @Nullable MapErrorResult error) {
        if (sceneLoadListener != null) {
            sceneLoadListener.onSceneReady(sceneId, error);
        }
        requestRender();
    }

    /**
     * A tap picks the topmost visible marker drawn under it.
     */
    boolean pickMarker(float x, float y) {
        if (markerPickListener == null) {
            return false;
        }
        MarkerPickResult picked = null;
        for (MarkerState state : markers.values()) {
            if (!state.visible || state.bitmap == null || Double.isNaN(state.longitude)) {
                continue;
            }
            PointF p = lngLatToScreenPosition(new LngLat(state.longitude, state.latitude));
            if (p == null) {
                continue;
            }
            float halfW = state.bitmap.getWidth() / 2f;
            float h = state.bitmap.getHeight();
            if (x >= p.x - halfW && x <= p.x + halfW && y >= p.y - h && y <= p.y + h) {
                picked = new MarkerPickResult(state.marker, state.longitude, state.latitude, x, y);
            }
        }
        markerPickListener.onMarkerPickComplete(picked);
        return picked != null;
    }

    float screenCenterX() {
        return centerX >= 0 ? centerX : mapView.getWidth() / 2f;
    }

    float screenCenterY() {
        return centerY >= 0 ? centerY : mapView.getHeight() / 2f;
    }

    private double worldSize() {
        float density = context.getResources().getDisplayMetrics().density;
        return TILE_SIZE * density * Math.pow(2.0, camera.zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0;
    }

    private void clampCamera() {
        camera.zoom = Math.max(minZoom, Math.min(maxZoom, camera.zoom));
        camera.latitude = Math.max(-85.05112878, Math.min(85.05112878, camera.latitude));
        if (camera.longitude > 180.0) {
            camera.longitude -= 360.0;
        } else if (camera.longitude < -180.0) {
            camera.longitude += 360.0;
        }
    }

    private void notifyRegionWillChange(boolean animated) {
        if (mapChangeListener != null) {
            mapChangeListener.setScrollEnabled(animated);
        }
    }

    private void notifyRegionIsChanging() {
        if (mapChangeListener != null) {
            mapChangeListener.onStart();
        }
    }

    /**
     * A settled region also counts as a finished view update (loading starts, then completes).
     */
    private void notifyRegionDidChange(boolean animated) {
        if (mapChangeListener != null) {
            mapChangeListener.setTouchEnabled(animated);
            mapChangeListener.onStop();
            mapChangeListener.onDestroy2();
        }
    }
}
