/*
 * Fragment that hosts a map view and feeds its events into an activity-shared search view model.
 * onViewCreated binds the views and starts map initialization with mapHandler. When the map
 * reports ready, the handler stores the controller, sets zoom limits, registers itself for
 * gestures and map events, and then flushes callbacks queued by runWhenMapReady. A later
 * successful scene load hides the cover image, centers the map and flushes runWhenSceneReady
 * callbacks. Pans mark the view model empty while dragging and publish the new camera center when
 * they end, and onDestroyView drops the controller and both ready flags.
 */
package com.valdanor.kuaituantuan.map;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.pddmap.CameraPosition;
import com.valdanor.pinduoduo.pddmap.CameraUpdateFactory;
import com.valdanor.pinduoduo.pddmap.FeaturePickResult;
import com.valdanor.pinduoduo.pddmap.LabelPickListener;
import com.valdanor.pinduoduo.pddmap.LabelPickResult;
import com.valdanor.pinduoduo.pddmap.LngLat;
import com.valdanor.pinduoduo.pddmap.MapChangeListener;
import com.valdanor.pinduoduo.pddmap.MapController;
import com.valdanor.pinduoduo.pddmap.MapErrorResult;
import com.valdanor.pinduoduo.pddmap.MapView;
import com.valdanor.pinduoduo.pddmap.MapViewListener;
import com.valdanor.pinduoduo.pddmap.MarkerPickListener;
import com.valdanor.pinduoduo.pddmap.MarkerPickResult;
import com.valdanor.pinduoduo.pddmap.TouchInput;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import javax.net.SocketFactory;

import okhttp3.Headers;

public class MapLocationFragment extends Fragment {
    /**
     * Applied to the controller in onMapReady as the zoom range 3.0 to 25.5.
     */
    protected static final float MAX_ZOOM_LEVEL = 25.5f;
    protected static final float MIN_ZOOM_LEVEL = 3.0f;

    protected static final String TAG = "MapLocationFragment";

    /**
     * Both helpers are built with this fragment when the fragment is constructed, before any view
     * exists.
     */
    protected MapEventHandler mapHandler = new MapEventHandler(MapLocationFragment.this);
    protected LocationMarkerManager mapLocation = new LocationMarkerManager(MapLocationFragment.this);
    protected View rootView = null;
    protected SocketFactory socketFactory = null;
    protected String apiDomain = null;
    protected Headers requestHeaders = null;

    /**
     * Callback run once the map scene has loaded; it receives the controller.
     */
    public interface SceneReadyCallback {
        void onSceneReady2(MapController controller);
    }

    /**
     * Pending callbacks keyed by name, where a second request under the same name replaces the
     * first before it runs. Each map is emptied after it is flushed.
     */
    protected HashMap<String, MapView.MapReadyCallback> mapReadyCallbackMap = new HashMap<>();
    protected HashMap<String, SceneReadyCallback> sceneReadyCallbackMap = new HashMap<>();

    private MapController mapController = null;
    private MapView mapView = null;
    protected ImageView coverImg = null;
    /**
     * These flags are reset when the fragment's view is destroyed.
     */
    private boolean isMapReady = false;
    /**
     * Read by runWhenSceneReady to decide between running a callback now and queuing it.
     */
    private boolean isSceneReady = false;
    /**
     * Activity-scoped view model assigned in onViewCreated; the handler reaches it through the
     * fragment reference.
     */
    public MapSearchViewModel chatMapViewModel;

    // 重设置中心点
    public boolean focusOnLocation(LngLat position, float zoom) {
        // Animates over 200 ms by default.
        return focusOnLocation(position, zoom, 200);
    }

    // 重设置中心点
    public boolean focusOnLocation(LngLat position, float zoom, int duration) {
        // Queued under a fixed name, so only the latest focus request made before the map is ready
        // survives.
        runWhenMapReady("focusOnLocation", (controller) -> {
            PLog.d(TAG, "updateCameraPosition started");
            // a zoom of -1 keeps the current zoom level
            controller.updateCameraPosition(CameraUpdateFactory.newLngLatZoom(position,
                    zoom == -1 ? controller.getCameraPosition().zoom : zoom), duration);
        });
        // Returns true even when the move is only queued.
        return true;
    }

    public LngLat getCameraPos() {
        if (mapController == null) {
            // Fixed fallback position, returned while no controller is attached.
            return new LngLat(116.397827, 39.903740);
        }
        return new LngLat(mapController.getCameraPosition().longitude, mapController.getCameraPosition().latitude);
    }

    public void showCustomLocation(LngLat position, int drawableId, @DrawableRes int dstRes) {
        // Delegates to mapLocation, which takes drawableId before position, unlike this method.
        mapLocation.showCustomLocation(drawableId, position, dstRes);
    }

    public void hideCustomLocation(int drawableId) {
        mapLocation.removeCustomMarker(drawableId);
    }

    public void showMyLocation(LngLat position) {
        mapLocation.showMyLocation(position);
    }

    public void showDstLocation(LngLat position) {
        mapLocation.showDstLocation(position);
    }

    public void hideDstLocation() {
        mapLocation.hideDstLocation();
    }

    /**
     * Single listener for map, scene, gesture and pick events. It reads the enclosing fragment's
     * controller, flags and callback maps directly. It reaches views and the view model through
     * fragmentRef and returns early when the fragment is gone or no longer added.
     */
    public class MapEventHandler
            implements MapController.SceneLoadListener, TouchInput.TapResponder, TouchInput.PanResponder, TouchInput.DoubleTapResponder,
            TouchInput.LongPressResponder, MapView.MapReadyCallback, MapViewListener,
            MarkerPickListener, LabelPickListener, MapChangeListener {
        public WeakReference<MapLocationFragment> fragmentRef;

        public MapEventHandler(MapLocationFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        /**
         * Copies the camera center into the view model and clears its empty flag; skipped until a
         * controller is set.
         */
        public void updateCenterLocation() {
            MapLocationFragment f = fragmentRef.get();
            if (f == null || !f.isAdded() || mapController == null) {
                return;
            }
            LngLat cameraPosition = new LngLat(mapController.getCameraPosition().longitude, mapController.getCameraPosition().latitude);
            f.chatMapViewModel.updateLocation(cameraPosition);
            f.chatMapViewModel.setEmpty(false);
        }

        /**
         * Marks the view model empty. onPan calls it on every move, and the updateCenterLocation
         * call in onPanEnd clears it again.
         */
        public void markDragging() {
            MapLocationFragment f = fragmentRef.get();
            if (f == null || !f.isAdded()) {
                return;
            }
            f.chatMapViewModel.setEmpty(true);
        }

        /**
         * Tap and long-press responders are set through TouchInput here, while onMapReady sets the
         * double-tap and pan responders on the controller itself.
         */
        public void registerGestureListeners() {
            if (mapController == null) {
                return;
            }
            TouchInput touchInput = mapController.getTouchInput();
            if (touchInput == null) {
                return;
            }
            touchInput.setTapResponder(MapEventHandler.this);
            touchInput.setLongPressResponder(MapEventHandler.this);
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            MapLocationFragment f = fragmentRef.get();
            if (f != null) {
                // The tap point is replaced with the map view's center whenever the fragment is
                // still referenced.
                x = f.mapView.getWidth() / 2.0f;
                y = f.mapView.getHeight() / 2.0f;
            }
            if (mapController == null) {
                return false;
            }
            final LngLat lngLat = mapController.screenPositionToLngLat(new PointF(x, y));
            final CameraPosition currentPos = mapController.getCameraPosition();
            // Example: a point longitude of 120.0 and a camera longitude of 121.0 give 120.5, and
            // zoom 14 becomes 15, animated over 500 ms with cubic easing. A null conversion leaves
            // the camera as it was and reports the tap as unhandled.
            if (lngLat != null) {
                // zoom in one level towards the midpoint between the tap and the current center
                currentPos.longitude = (lngLat.longitude + currentPos.longitude) * 0.5;
                currentPos.latitude = (lngLat.latitude + currentPos.latitude) * 0.5;
                currentPos.zoom += 1.0f;
                mapController.updateCameraPosition(CameraUpdateFactory.newCameraPosition(currentPos),
                        500, MapController.EaseType.CUBIC);
                return true;
            }
            return false;
        }

        @Override
        public void onStart() {
            PLog.d(TAG, "onRegionIsChanging");
        }

        @Override
        public void onStop() {
            MapLocationFragment f = fragmentRef.get();
            if (f == null || !f.isAdded()) {
                return;
            }
            // Sets the view model's loading flag; onDestroy2 clears it.
            f.chatMapViewModel.setLoading(true);
        }

        @Override
        public void onDestroy2() {
            MapLocationFragment f = fragmentRef.get();
            if (f == null || !f.isAdded()) {
                return;
            }
            f.chatMapViewModel.setLoading(false);
            // A search in progress is ended here, and only then is the camera center pushed to the
            // view model.
            if (f.chatMapViewModel.isSearching()) {
                f.chatMapViewModel.setSearching(false);
                updateCenterLocation();
            }
        }

        @Override
        public void setTouchEnabled(boolean animated) {
            // Only logs; this handler takes no other action on these change events.
            PLog.d(TAG, String.format("onRegionDidChange animated: %s", animated));
        }

        @Override
        public void setScrollEnabled(boolean animated) {
            PLog.d(TAG, String.format("onRegionWillChange animated: %s", animated));
        }

        @Override
        public void onFeaturePickComplete(@Nullable FeaturePickResult featureResult) {

        }

        @Override
        public void onLabelPickComplete(@Nullable LabelPickResult labelPickResult) {

        }

        @Override
        public void onLongPress(float x, float y) {

        }

        @Override
        public boolean onPan(float old_x, float old_y, float new_x, float new_y) {
            // Each pan move marks the view model empty before the move is forwarded.
            markDragging();
            // Pan events go to the controller's pan responder, and the method returns false when
            // there is none.
            if (mapController != null && mapController.getPanResponder() != null) {
                return mapController.getPanResponder().onPan(old_x, old_y, new_x, new_y);
            }
            return false;
        }

        @Override
        public boolean onPanBegin() {
            if (mapController != null && mapController.getPanResponder() != null) {
                return mapController.getPanResponder().onPanBegin();
            }
            return false;
        }

        @Override
        public boolean onPanEnd() {
            // Publishes the new center before forwarding the end of the pan.
            updateCenterLocation();
            if (mapController != null && mapController.getPanResponder() != null) {
                return mapController.getPanResponder().onPanEnd();
            }
            return false;
        }

        @Override
        public boolean onCancelFling() {
            if (mapController != null && mapController.getPanResponder() != null) {
                return mapController.getPanResponder().onCancelFling();
            }
            return false;
        }

        @Override
        public boolean onFling(float posx, float posy, float velocityX, float velocityY) {
            if (mapController != null && mapController.getPanResponder() != null) {
                return mapController.getPanResponder().onFling(posx, posy, velocityX, velocityY);
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(float x, float y) {
            // Returning false leaves single taps unhandled.
            return false;
        }

        @Override
        public boolean onSingleTapUp(float x, float y) {
            return false;
        }

        @Override
        public void onMarkerPickComplete(@Nullable MarkerPickResult markerPickResult) {

        }

        @Override
        public void onSceneReady(int sceneId, MapErrorResult error) {
            // A scene load that reports an error leaves the scene not ready and the cover shown.
            // The flag is set before queued callbacks run.
            if (error != null) {
                PLog.e(TAG, "onSceneReady error: " + error);
                return;
            }
            isSceneReady = true;
            // The cover is hidden first; centering on the view's width and height runs only while
            // the fragment is added.
            coverImg.setVisibility(View.INVISIBLE);
            MapLocationFragment f = fragmentRef.get();
            if (f != null && f.isAdded()) {
                int w = f.mapView.getWidth();
                int h = f.mapView.getHeight();
                mapController.centerXY(w, h);
            }

            // Callbacks run in HashMap iteration order, which is not the order in which they were
            // queued.
            if (sceneReadyCallbackMap.size() > 0) {
                for (SceneReadyCallback callback : sceneReadyCallbackMap.values()) {
                    callback.onSceneReady2(mapController);
                }
                sceneReadyCallbackMap.clear();
            }
        }

        @Override
        public void onMapReady(@NonNull MapController controller) {
            // If the fragment is detached, the controller is not stored and queued callbacks stay
            // pending.
            if (!isAdded()) {
                return;
            }
            mapController = controller;
            mapController.setMaximumZoomLevel(MAX_ZOOM_LEVEL);
            mapController.setMinimumZoomLevel(MIN_ZOOM_LEVEL);
            mapController.setSceneLoadListener(this);
            mapController.setMapChangeListener(this);
            mapController.setFeaturePickListener(this);
            mapController.setLabelPickListener(this);
            mapController.setMarkerPickListener(this);
            mapController.setDoubleTapResponder(this);
            mapController.setPanResponder(this);

            // Gesture registration needs mapController, set above, and returns early without it.
            registerGestureListeners();

            // The flag is raised only after the controller and listeners are in place, so flushed
            // callbacks see a configured map.
            isMapReady = true;
            if (mapReadyCallbackMap.size() > 0) {
                for (MapView.MapReadyCallback cb : mapReadyCallbackMap.values()) {
                    cb.onMapReady(mapController);
                }
                mapReadyCallbackMap.clear();
            }
            // Rendering is requested after the callbacks run, so any camera or marker changes they
            // make are drawn.
            mapController.requestRender();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(HomeLayout.fragment_map_location, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releases the map view together with the view. After this, runWhenMapReady and
        // runWhenSceneReady queue again until a new map reports ready.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        mapController = null;
        isMapReady = false;
        isSceneReady = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The null check makes this a no-op when onDestroyView has already released the map view.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroy();
        mapController = null;
    }

    @Override
    public void onLowMemory() {
        // The following methods are necessary to forward lifecycle events of the fragment to the Map
        if (mapView != null) {
            mapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        // The following methods are necessary to forward lifecycle events of the fragment to the Map
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The following methods are necessary to forward lifecycle events of the fragment to the Map
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so other components of the same activity share this view model
        // instance.
        chatMapViewModel = new ViewModelProvider(requireActivity()).get(MapSearchViewModel.class);
        rootView = view;
        mapView = view.findViewById(HomeId.map_view);
        coverImg = view.findViewById(HomeId.cover_img);
        // The map view gets its create call before initMap. mapHandler, which implements the ready
        // callback, is passed in with a request handler and a URL built from the configured host.
        mapView.onCreate(savedInstanceState);
        mapView.initMap(mapHandler, 1, new SecurityHttpHandler("CARD"), HttpConfig.getHost() + "/api/express-gis-map-api/sdk_yaml/fetch", "MMXC_SHOP_ADDRESS");
    }

    public void runWhenMapReady(String name, MapView.MapReadyCallback callback) {
        PLog.i(TAG, "runWhenMapReady : isMapReady = " + isMapReady);
        // Runs at once on the caller's thread when the map is ready; otherwise stores the callback
        // under name for onMapReady to flush.
        if (isMapReady) {
            callback.onMapReady(mapController);
        } else {
            mapReadyCallbackMap.put(name, callback);
        }
    }

    public void runWhenSceneReady(String name, SceneReadyCallback callback) {
        // Same pattern for scene readiness, with the queue flushed by onSceneReady.
        if (isSceneReady) {
            callback.onSceneReady2(mapController);
        } else {
            sceneReadyCallbackMap.put(name, callback);
        }
    }

    /**
     * Stores the socket factory, API domain and headers as given, replacing any earlier values.
     */
    public void setNetworkParams(SocketFactory socketFactory, String apiDomain, Headers requestHeaders) {
        this.socketFactory = socketFactory;
        this.apiDomain = apiDomain;
        this.requestHeaders = requestHeaders;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }
}
