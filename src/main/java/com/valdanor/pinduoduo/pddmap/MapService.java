/*
 * Android service that hosts a map engine and exposes it to client apps through the IMapService
 * AIDL binder. Each onBind builds a MapServiceBinder, which creates a view holder and a
 * MapControllerImp. It also wires the controller's gesture, scene-load, map-change, pick and trace
 * listeners to RemoteCallbackLists, which fan each event out to the client callbacks registered
 * for it. Client calls are synchronized on the binder and forwarded to the controller when it
 * exists; otherwise they return fixed fallback values. Tile downloads run the other way: the
 * controller asks NetworkRequestHandler, which hands the URL to a client-registered
 * INetworkHandler and keeps the engine's callback under the returned id until the client reports a
 * response, failure or cancel through the binder. A network handler must be registered before
 * tiles are requested, or every tile request fails at once.
 */
package com.valdanor.pinduoduo.pddmap;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.Surface;

import com.valdanor.pinduoduo.pddmap.callback.ICameraAnimationCallback;
import com.valdanor.pinduoduo.pddmap.callback.IFeaturePickCallback;
import com.valdanor.pinduoduo.pddmap.callback.ILabelPickCallback;
import com.valdanor.pinduoduo.pddmap.callback.IMapChangeCallback;
import com.valdanor.pinduoduo.pddmap.callback.IMapReadyCallback;
import com.valdanor.pinduoduo.pddmap.callback.ISceneLoadCallback;
import com.valdanor.pinduoduo.pddmap.gesture.IDoubleTapCallback;
import com.valdanor.pinduoduo.pddmap.gesture.ILongPressCallback;
import com.valdanor.pinduoduo.pddmap.gesture.IPanResponderCallback;
import com.valdanor.pinduoduo.pddmap.handler.HttpHandler;
import com.valdanor.pinduoduo.pddmap.handler.TraceListener;
import com.valdanor.pinduoduo.pddmap.log.MapLog;
import com.valdanor.pinduoduo.pddmap.viewholder.MapViewHolder;
import com.valdanor.pinduoduo.pddmap.viewholder.MapViewHolderFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * Holds only the debug flag shared by all binders; the map state itself lives in each
 * MapServiceBinder.
 */
public class MapService extends Service {

    /**
     * Shared by every binder because MapServiceBinder is an inner class, so the last bind or
     * rebind wins. The value is read only inside loadMap, so a change affects the next scene load
     * rather than maps already loaded. A missing extra means false.
     */
    private boolean debugEnabled;

    /**
     * Package-private helper so that both onBind and onRebind refresh the flag from the binding
     * intent's "debug" extra.
     */
    void readDebugExtra(Intent intent) {
        debugEnabled = intent.getBooleanExtra("debug", false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder, with its own controller and callback lists, is made per onBind call.
        // Android normally reuses the returned binder for later binds with an equal intent, so
        // those clients share one map.
        MapServiceBinder binder = new MapServiceBinder(getBaseContext());
        MapLog.info("PddMapServer", "onBind " + binder.toString());
        // Reading the extra after building the binder is fine because the constructor does not
        // touch debugEnabled; only loadMap does.
        readDebugExtra(intent);
        return binder;
    }

    @Override
    public void onCreate() {
        MapLog.info("PddMapServer", "onCreate");
        // Runs before super.onCreate and, by the service lifecycle, before any onBind, so the
        // library is initialized before a binder constructs its controller.
        MapLibrary.init();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        MapLog.info("PddMapServer", "onDestroy");
        releaseResources();
        super.onDestroy();
    }

    void releaseResources() {

    }

    @Override
    public void onRebind(Intent intent) {
        MapLog.info("PddMapServer", "onRebind");
        // Reached only because onUnbind returns true. onBind is not called again in this case, so
        // the existing binder is kept and only the debug flag is refreshed.
        readDebugExtra(intent);
        super.onRebind(intent);
    }

    // Returning true lets later binds go through onRebind.
    @Override
    public boolean onUnbind(Intent intent) {
        MapLog.info("PddMapServer", "onUnbind");
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started. The
        // intent may then be null, which is harmless here because it is ignored.
        return START_STICKY;
    }

    /**
     * Binder stub implementing IMapService for one bound map: it owns the view holder, the
     * controller and one callback list per event kind. Almost every public method is synchronized
     * on this binder, so client calls and dispatches from controller listeners run one at a time.
     */
    class MapServiceBinder extends IMapService.Stub {

        /**
         * Appends this binder's hash code, so that log lines from different binders can be told
         * apart, e.g. "PddMapServer.Aidl" followed by the decimal hash.
         */
        private final String logTag = "PddMapServer.Aidl" + hashCode();

        private MapViewHolder viewHolder;

        private MapController mapController;

        /**
         * Each RemoteCallbackList holds client callbacks of one kind. It drops a client
         * automatically when that client's process dies, and every beginBroadcast must be matched
         * by finishBroadcast on the same list before the next broadcast on it starts.
         */
        private final RemoteCallbackList<IMapReadyCallback> mapReadyCallbacks = new RemoteCallbackList<>();

        private final RemoteCallbackList<IDoubleTapCallback> doubleTapCallbacks = new RemoteCallbackList<>();

        private final RemoteCallbackList<ILongPressCallback> longPressCallbacks = new RemoteCallbackList<>();

        private final RemoteCallbackList<ICameraAnimationCallback> cameraAnimationCallbacks = new RemoteCallbackList<>();

        private final RemoteCallbackList<IFeaturePickCallback> featurePickCallbacks = new RemoteCallbackList<>();

        private final RemoteCallbackList<ISceneLoadCallback> sceneLoadCallbacks = new RemoteCallbackList<>();

        private final RemoteCallbackList<ILabelPickCallback> labelPickCallbacks = new RemoteCallbackList<>();

        private final RemoteCallbackList<IMapChangeCallback> mapChangeCallbacks = new RemoteCallbackList<>();

        /**
         * Unlike the other lists, this one serves requests: startTileRequest uses the first
         * handler in broadcast order that answers, while cancellations go to all of them.
         */
        private RemoteCallbackList<INetworkHandler> networkHandlers = new RemoteCallbackList<>();

        private RemoteCallbackList<IPanResponderCallback> panResponderCallbacks = new RemoteCallbackList<>();

        /**
         * Fed only by TraceMapCallback, which the controller receives in init.
         */
        private RemoteCallbackList<ITraceHandler> traceCallbacks = new RemoteCallbackList<>();

        /**
         * Passed to the controller in the constructor and also the target of the client's
         * onNetworkResponse, onNetworkFailed and onNetworkCancel calls, so it is the only link
         * between a tile request and its reply.
         */
        private NetworkRequestHandler networkRequestHandler;

        private TraceMapCallback traceMapListener;

        /**
         * One shared listener is passed into every updateCameraPosition, so the end of each
         * animation reaches all registered camera animation callbacks, whichever client started
         * it.
         */
        private MapController.CameraAnimationCallback cameraAnimationListener;

        /**
         * The handler and listeners are created before init because init receives
         * networkRequestHandler and traceMapListener; creating them after init would hand the
         * controller null. Each controller listener below just forwards to the matching dispatch
         * method.
         */
        public MapServiceBinder(Context context) {
            networkRequestHandler = new NetworkRequestHandler();
            traceMapListener = new TraceMapCallback();
            cameraAnimationListener = new MapController.CameraAnimationCallback() {
                @Override
                public void onFinish() {
                    dispatchCameraAnimationEnd(true);
                }

                @Override
                public void onCancel() {
                    dispatchCameraAnimationEnd(false);
                }
            };

            // The factory's result is cast to MapViewHolder, so any other type fails here with
            // ClassCastException before the controller is built.
            viewHolder = (MapViewHolder) new MapViewHolderFactory().create(context);
            mapController = new MapControllerImp(context);
            mapController.init(viewHolder, this.networkRequestHandler, null, traceMapListener);
            // Returns true whether or not any client is registered for double taps.
            mapController.setDoubleTabListener(new TouchInput.DoubleTapResponder() {
                @Override
                public boolean onDoubleTap(float x, float y) {
                    dispatchDoubleTap(x, y);
                    return true;
                }
            });
            mapController.setLongPressListener(new TouchInput.LongPressResponder() {
                @Override
                public void onLongPress(float x, float y) {
                    dispatchLongPress(x, y);
                }
            });

            // Only the scene id reaches clients; the SceneError argument is not forwarded.
            mapController.setSceneLoadListener(new MapController.SceneLoadListener() {
                @Override
                public void onSceneReady(int id, SceneError error) {
                    dispatchSceneLoaded(id);
                }
            });

            // Each of the five map-change events is relayed one-to-one to the same-named method on
            // every registered IMapChangeCallback.
            mapController.setMapChangeListener(new MapChangeListener() {
                @Override
                public void onRegionDidChange(boolean animated) {
                    dispatchRegionDidChange(animated);
                }

                @Override
                public void onRegionIsChanging() {
                    dispatchRegionChanging();
                }

                @Override
                public void onRegionWillChange(boolean animated) {
                    dispatchRegionWillChange(animated);
                }

                @Override
                public void onViewComplete() {
                    dispatchViewComplete();
                }

                @Override
                public void onViewStart() {
                    dispatchViewStart();
                }
            });

            mapController.setFeaturePickListener(new FeaturePickListener() {
                @Override
                public void onFeaturePick(FeaturePickResult result) {
                    dispatchFeaturePick(result);
                }
            });

            mapController.setLabelPickListener(new LabelPickListener() {
                @Override
                public void onLabelPick(LabelPickResult labelPickResult) {
                    dispatchLabelPick(labelPickResult);
                }
            });

            // Pan gestures go to the remote listeners first, then to the controller's own responder.
            mapController.setPanResponder(new TouchInput.PanResponder() {
                // Each pan method returns the controller responder's result, so that responder
                // decides the gesture outcome. With no controller it returns true once the
                // broadcast is done.
                @Override
                public boolean onPanBegin() {
                    dispatchPanBegin();
                    if (isControllerReady()) {
                        return mapController.getPanResponder().onPanBegin();
                    }
                    return true;
                }

                @Override
                public boolean onPan(float startX, float startY, float endX, float endY) {
                    dispatchPan(startX, startY, endX, endY);
                    if (isControllerReady()) {
                        return mapController.getPanResponder().onPan(startX, startY, endX, endY);
                    }
                    return true;
                }

                @Override
                public boolean onPanEnd() {
                    dispatchPanEnd();
                    if (isControllerReady()) {
                        return mapController.getPanResponder().onPanEnd();
                    }
                    return true;
                }

                @Override
                public boolean onCancelFling() {
                    dispatchPanCancel();
                    if (isControllerReady()) {
                        return mapController.getPanResponder().onCancelFling();
                    }
                    return true;
                }

                @Override
                public boolean onFling(float posX, float posY, float velocityX, float velocityY) {
                    // Position and velocity go into dispatchFling, whose parameters are named
                    // startX to endY but carry posX, posY, velocityX and velocityY in that order.
                    dispatchFling(posX, posY, velocityX, velocityY);
                    if (isControllerReady()) {
                        return mapController.getPanResponder().onFling(posX, posY, velocityX, velocityY);
                    }
                    return true;
                }
            });

        }

        /**
         * Relays engine trace values to registered ITraceHandler clients. Its method is
         * synchronized on this inner object rather than on the binder, so it is not serialized
         * with binder calls.
         */
        public class TraceMapCallback implements TraceListener {

            @Override
            public synchronized void dispatchTraceUpdate(int id, float value) {
                logCallback("callbackTraceMap");
                // N is the number of live callbacks at this moment; registrations made during the
                // loop are seen only by the next broadcast.
                final int N = traceCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    try {
                        traceCallbacks.getBroadcastItem(i).onTrace(id, value);
                    } catch (RemoteException e) {
                        MapLog.exception(logTag, e);
                    }
                }
                traceCallbacks.finishBroadcast();
            }
        }

        /**
         * Bridges the engine's HTTP interface to client processes. The engine calls
         * startTileRequest and cancelRequest, the binder calls onNetworkResponse, onNetworkFailed
         * and cancelNetworkRequest, and pendingRequests pairs the two sides by the long id the
         * client's handler returned.
         */
        public class NetworkRequestHandler extends HttpHandler {

            /**
             * Maps request id to its pending engine callback. An entry lives from a successful
             * startTileRequest until a response, failure, cancel or cancelRequest removes it; all
             * access is inside synchronized methods of this handler.
             */
            protected HashMap<Long, PendingRequest> pendingRequests = new HashMap<>();

            /**
             * Keeps only the engine callback; the url and id arguments are not stored.
             */
            protected class PendingRequest {

                HttpHandler.Callback callback;

                public PendingRequest(String url, long id, HttpHandler.Callback callback) {
                    this.callback = callback;
                }
            }

            @Override
            public synchronized Object startTileRequest(String url, HttpHandler.Callback callback, boolean bypassCache) {
                long id = -1;

                final int N = networkHandlers.beginBroadcast();

                for (int i = 0; i < N; i++) {
                    try {
                        id = networkHandlers.getBroadcastItem(i).startRequest(url, bypassCache);
                        // Stops at the first handler that answers without a RemoteException, so
                        // one request goes to exactly one handler; a handler that throws lets the
                        // next one try.
                        break;
                    } catch (RemoteException e) {
                        MapLog.exception(logTag, e);
                    }
                }

                // The broadcast is closed before onFailure runs. A failure callback that re-enters
                // on this thread and starts another request therefore does not nest beginBroadcast
                // on the same list.
                networkHandlers.finishBroadcast();

                // The Object array form works with %d because id is autoboxed to Long.
                logTrace(String.format("startTileRequest %d %s", new Object[] {id, url}));
                // A handler that itself returns -1 is treated the same as having no handler at
                // all.
                if (id == -1) {
                    callback.onFailure(new IOException("no network handler"));
                    return id;
                }
                // A repeated id replaces the earlier entry, after which only the newer callback
                // can be completed.
                pendingRequests.put(id, new PendingRequest(url, id, callback));
                return id;
            }

            @Override
            public synchronized void cancelRequest(Object requestHandle) {
                logTrace("cancelRequest " + requestHandle);

                if (requestHandle instanceof Long && pendingRequests.containsKey(requestHandle)) {
                    final int N = networkHandlers.beginBroadcast();

                    // The cancel goes to every registered handler, since the handler that accepted
                    // the request is not recorded.
                    for (int i = 0; i < N; i++) {
                        try {
                            networkHandlers.getBroadcastItem(i).cancelRequest((Long) requestHandle);
                        } catch (RemoteException e) {
                            MapLog.exception(logTag, e);
                        }
                    }
                    networkHandlers.finishBroadcast();

                    pendingRequests.remove(requestHandle);
                }
            }

            /**
             * URLs are used exactly as given, for both styles and tiles.
             */
            @Override
            public String normalizeUrl(String url, boolean isStyleUrl) {
                return url;
            }

            @Override
            public synchronized Object requestWithHeaders(String url, HashMap<String, String> headers, HashMap<String, String> params, HttpHandler.Callback callback) {
                return null;
            }

            /**
             * Called from the binder when a client reports a failure; the error text becomes the
             * message of an IOException. The callback runs before the entry is removed, and
             * unknown ids are ignored.
             */
            public synchronized void onNetworkFailed(long id, String error) throws RemoteException {
                logTrace("onNetworkFailed " + id);

                PendingRequest request = pendingRequests.get(id);
                if (request != null) {
                    request.callback.onFailure(new IOException(error));
                    pendingRequests.remove(id);
                }
            }

            /**
             * Delivers the status code and body bytes unchanged to the engine callback, then
             * forgets the id, so a second reply for the same id is ignored.
             */
            public synchronized void onNetworkResponse(long id, int statusCode, byte[] data) throws RemoteException {
                logTrace("onNetworkResponse " + id);

                PendingRequest request = pendingRequests.get(id);
                if (request != null) {
                    request.callback.onResponse(statusCode, data);
                    pendingRequests.remove(id);
                }
            }

            /**
             * Client-initiated cancel: unlike cancelRequest, this tells the engine callback
             * through onCancel before removing the entry.
             */
            public synchronized void cancelNetworkRequest(long id) throws RemoteException {
                logTrace("onNetworkCancel " + id);
                PendingRequest request = pendingRequests.get(id);
                if (request != null) {
                    request.callback.onCancel();
                    pendingRequests.remove(id);
                }
            }
        }

        @Override
        public void dispose() throws RemoteException {

        }

        /**
         * Any current surface is released first, so a null surface just detaches rendering. A
         * non-null surface is attached and resized to width by height, and the controller is
         * centered with the same two values. Only viewHolder is null-checked here.
         */
        @Override
        public synchronized void setSurface(Surface surface, int width, int height) throws RemoteException {
            logApiCall("setSurface");
            if (viewHolder != null) {
                if (viewHolder.getSurface() != null) {
                    viewHolder.releaseSurface();
                }

                if (surface != null) {
                    viewHolder.setSurface(surface);
                    viewHolder.resize(width, height);
                    mapController.centerXY(width, height);
                }

            }
        }

        @Override
        public synchronized boolean loadMap(String sceneYaml, String cacheFolder) throws RemoteException {
            logApiCall("loadMap");
            mapController.setDebugFlag(MapController.DebugFlag.PDDMAP_INFOS, debugEnabled);
            mapController.setDebugFlag(MapController.DebugFlag.PDDMAP_STATS, debugEnabled);
            mapController.setDebugFlag(MapController.DebugFlag.TILE_BOUNDS, debugEnabled);
            mapController.setDebugFlag(MapController.DebugFlag.TILE_INFOS, debugEnabled);
            mapController.loadSceneYamlAsync(sceneYaml, cacheFolder, "", null);
            return true;
        }

        @Override
        public synchronized void registerTraceHandler(ITraceHandler traceHandler) throws RemoteException {
            logApiCall("registerTraceHandler");
            if (traceHandler != null) {
                traceCallbacks.register(traceHandler);
            }
        }

        @Override
        public synchronized void unregisterTraceHandler(ITraceHandler traceHandler) throws RemoteException {
            logApiCall("unregisterTraceHandler");
            if (traceHandler != null) {
                traceCallbacks.unregister(traceHandler);
            }
        }

        @Override
        public synchronized void useCachedGlState(boolean use) throws RemoteException {
            logApiCall("useCachedGlState");
            if (isControllerReady()) {
                mapController.useCachedGlState(use);
            }
        }

        /**
         * Null handlers are ignored. Until at least one handler is registered, every
         * startTileRequest fails immediately.
         */
        @Override
        public synchronized void registerNetworkHandler(INetworkHandler handler) throws RemoteException {
            logApiCall("registerNetworkHandler");
            if (handler != null) {
                networkHandlers.register(handler);
            }
        }

        @Override
        public synchronized void unregisterNetworkHandler(INetworkHandler handler) throws RemoteException {
            logApiCall("unregisterNetworkHandler");
            if (handler != null) {
                networkHandlers.unregister(handler);
            }
        }

        /**
         * Entry point for a client's network reply: the binder lock is taken first, then the
         * handler's lock inside it, and the two other network callbacks below take them in the
         * same order.
         */
        @Override
        public synchronized void onNetworkResponse(long id, int statusCode, byte[] data) throws RemoteException {
            logApiCall("onNetworkResponse");
            if (networkRequestHandler != null) {
                networkRequestHandler.onNetworkResponse(id, statusCode, data);
            }
        }

        @Override
        public synchronized void onNetworkFailed(long id, String error) throws RemoteException {
            logApiCall("onNetworkFailed");
            if (networkRequestHandler != null) {
                networkRequestHandler.onNetworkFailed(id, error);
            }
        }

        @Override
        public synchronized void onNetworkCancel(long id) throws RemoteException {
            logApiCall("onNetworkCancel");

            if (networkRequestHandler != null) {
                networkRequestHandler.cancelNetworkRequest(id);
            }
        }

        /**
         * With no controller, a default-constructed CameraPosition is returned rather than null,
         * unlike getEnclosingCameraPosition.
         */
        @Override
        public synchronized CameraPosition getCameraPosition() throws RemoteException {
            if (isControllerReady()) {
                return mapController.getCameraPosition();
            }
            return new CameraPosition();
        }

        @Override
        public synchronized CameraPosition getEnclosingCameraPosition(LngLat a, LngLat b, Rect padding) throws RemoteException {
            if (isControllerReady()) {
                return mapController.getEnclosingCameraPosition(a, b, padding);
            }
            return null;
        }

        /**
         * easeType is an ordinal into MapController.EaseType: 0 picks the first constant, and a
         * value outside the enum's range throws ArrayIndexOutOfBoundsException here. Completion or
         * cancellation is reported through cameraAnimationListener.
         */
        @Override
        public synchronized void updateCameraPosition(CameraUpdate position, int duration, int easeType) throws RemoteException {
            if (isControllerReady()) {
                mapController.updateCameraPosition(position, duration, MapController.EaseType.values()[easeType], cameraAnimationListener);
            }
        }

        @Override
        public synchronized void cancelCameraAnimation() throws RemoteException {
            if (isControllerReady()) {
                mapController.cancelCameraAnimation();
            }
        }

        /**
         * Uses the same ordinal encoding that getCameraType returns, so a value read there can be
         * passed back here unchanged.
         */
        @Override
        public synchronized void setCameraType(int camera) throws RemoteException {
            if (isControllerReady()) {
                mapController.setCameraType(MapController.CameraType.values()[camera]);
            }
        }

        @Override
        public synchronized int getCameraType() throws RemoteException {
            if (isControllerReady()) {
                return mapController.getCameraType().ordinal();
            }
            return 0;
        }

        @Override
        public synchronized void setMaximumZoomLevel(float maxZoom) throws RemoteException {
            if (isControllerReady()) {
                mapController.setMaximumZoomLevel(maxZoom);
            }
        }

        /**
         * Fallbacks when there is no controller are fixed: 12 for the maximum here and 3 for the
         * minimum below.
         */
        @Override
        public synchronized float getMaximumZoomLevel() throws RemoteException {
            if (isControllerReady()) {
                return mapController.getMaximumZoomLevel();
            }
            return 12;
        }

        @Override
        public synchronized void setMinimumZoomLevel(float minZoom) throws RemoteException {
            if (isControllerReady()) {
                mapController.setMinimumZoomLevel(minZoom);
            }
        }

        @Override
        public synchronized float getMinimumZoomLevel() throws RemoteException {
            if (isControllerReady()) {
                return mapController.getMinimumZoomLevel();
            }
            return 3;
        }

        /**
         * The view from viewHolder is passed as the gesture's target; returns false when there is
         * no controller.
         */
        @Override
        public synchronized boolean handleGesture(MotionEvent event) throws RemoteException {
            if (isControllerReady()) {
                return mapController.handleGesture(viewHolder.getView(), event);
            }
            return false;
        }

        @Override
        public synchronized void setPickRadius(float radius) throws RemoteException {
            if (isControllerReady()) {
                mapController.setPickRadius(radius);
            }
        }

        /**
         * Returns nothing. Picked features reach clients only through the feature pick listener
         * set in the constructor, which calls dispatchFeaturePick; pickLabel likewise reports
         * through dispatchLabelPick.
         */
        @Override
        public synchronized void pickFeature(float x, float y) throws RemoteException {
            if (isControllerReady()) {
                mapController.pickFeature(x, y);
            }
        }

        @Override
        public synchronized void pickLabel(float x, float y) throws RemoteException {
            if (isControllerReady()) {
                mapController.pickLabel(x, y);
            }
        }

        @Override
        public synchronized void pickMarker(float x, float y) throws RemoteException {
            logApiCall("pickMarker");
            if (isControllerReady()) {
                mapController.pickMarker(x, y);
            }
        }

        /**
         * Returns null when there is no controller, so callers must handle a missing result.
         */
        @Override
        public synchronized LngLat screenPositionToLngLat(PointF positionF) throws RemoteException {
            logApiCall("screenPositionToLngLat");
            if (isControllerReady()) {
                return mapController.screenPositionToLngLat(positionF);
            }
            return null;
        }

        @Override
        public synchronized boolean lngLatToScreenPosition(LngLat coordinates, PointF screenPosition, boolean rounUp) throws RemoteException {
            logApiCall("lngLatToScreenPosition");
            if (isControllerReady()) {
                return mapController.lngLatToScreenPosition(coordinates, screenPosition, rounUp);
            }
            return false;
        }

        /**
         * Null is ignored. The callback receives begin, pan, end, cancel-fling and fling events
         * from every gesture on this binder's map.
         */
        @Override
        public synchronized void registerPanResponder(IPanResponderCallback listener) throws RemoteException {
            logApiCall("registerPanResponder");
            if (listener != null) {
                panResponderCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterPanResponder(IPanResponderCallback listener) throws RemoteException {
            logApiCall("unregisterPanResponder");
            if (listener != null) {
                panResponderCallbacks.unregister(listener);
            }
        }

        @Override
        public synchronized void registerFeaturePick(IFeaturePickCallback listener) throws RemoteException {
            logApiCall("registerFeaturePick");
            if (listener != null) {
                featurePickCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterFeaturePick(IFeaturePickCallback listener) throws RemoteException {
            logApiCall("unregisterFeaturePick");
            if (listener != null) {
                featurePickCallbacks.unregister(listener);
            }
        }

        @Override
        public synchronized void registerLabelPick(ILabelPickCallback listener) throws RemoteException {
            logApiCall("registerLabelPick");
            if (listener != null) {

                labelPickCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterLabelPick(ILabelPickCallback listener) throws RemoteException {
            logApiCall("unregisterLabelPick");
            if (listener != null) {
                labelPickCallbacks.unregister(listener);
            }
        }

        /**
         * Listeners here hear about every animation started through updateCameraPosition by any
         * client of this binder.
         */
        @Override
        public synchronized void registerCameraAnimation(ICameraAnimationCallback listener) throws RemoteException {
            logApiCall("registerCameraAnimation");
            if (listener != null) {
                cameraAnimationCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterCameraAnimation(ICameraAnimationCallback listener) throws RemoteException {
            logApiCall("unregisterCameraAnimation");
            if (listener != null) {
                cameraAnimationCallbacks.unregister(listener);
            }
        }

        @Override
        public synchronized void registerDoubleTap(IDoubleTapCallback listener) throws RemoteException {
            logApiCall("registerDoubleTap");
            if (listener != null) {
                doubleTapCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterDoubleTap(IDoubleTapCallback listener) throws RemoteException {
            logApiCall("unregisterDoubleTap");
            if (listener != null) {
                doubleTapCallbacks.unregister(listener);
            }
        }

        @Override
        public synchronized void registerLongPress(ILongPressCallback listener) throws RemoteException {
            logApiCall("registerLongPress");
            if (listener != null) {
                longPressCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterLongPress(ILongPressCallback listener) throws RemoteException {
            logApiCall("unregisterLongPress");
            if (listener != null) {
                longPressCallbacks.unregister(listener);
            }
        }

        @Override
        public synchronized void registerSceneLoadListener(ISceneLoadCallback listener) throws RemoteException {
            logApiCall("registerSceneLoad");
            if (listener != null) {
                sceneLoadCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterSceneLoad(ISceneLoadCallback listener) throws RemoteException {
            logApiCall("unregisterSceneLoad");
            if (listener != null) {
                sceneLoadCallbacks.unregister(listener);
            }
        }

        @Override
        public synchronized void registerMapChange(IMapChangeCallback listener) throws RemoteException {
            logApiCall("registerMapChange");
            if (listener != null) {
                mapChangeCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterMapChange(IMapChangeCallback listener) throws RemoteException {
            logApiCall("unregisterMapChange");
            if (listener != null) {
                mapChangeCallbacks.unregister(listener);
            }
        }

        @Override
        public synchronized void registerMapReady(IMapReadyCallback listener) throws RemoteException {
            logApiCall("registerMapReady");
            if (listener != null) {
                mapReadyCallbacks.register(listener);
            }
        }

        @Override
        public synchronized void unregisterMapReady(IMapReadyCallback listener) throws RemoteException {
            logApiCall("unregisterMapReady");
            if (listener != null) {
                mapReadyCallbacks.unregister(listener);
            }
        }

        /**
         * Returns only the layer's id; clients refer to the layer by this id in addGeoJson,
         * addFeature, generateTiles and clearFeatures. 0 is returned without a controller.
         */
        @Override
        public synchronized long addDataLayer(String layerName, boolean generateCentroid) throws RemoteException {
            logApiCall("addDataLayer");
            if (isControllerReady()) {
                return mapController.addDataLayer(layerName, generateCentroid).id;
            }
            return 0;
        }

        /**
         * Builds a new MapData wrapper from the name and id rather than keeping the object made in
         * addDataLayer, so the removed layer is identified by the values passed here.
         */
        @Override
        public synchronized void removeDataLayer(String layer, long id) throws RemoteException {
            logApiCall("removeDataLayer");
            if (isControllerReady()) {
                mapController.removeDataLayer(new MapData(layer, id, mapController));
            }
        }

        @Override
        public synchronized void removeAllDataLayers() throws RemoteException {
            logApiCall("removeAllDataLayers");
            if (isControllerReady()) {
                mapController.removeAllDataLayers();
            }
        }

        @Override
        public synchronized void addGeoJson(long id, String jsonData) throws RemoteException {
            logApiCall("addGeoJson");
            if (isControllerReady()) {
                mapController.addGeoJson(id, jsonData);
            }
        }

        @Override
        public synchronized void addFeature(long id, double[] coordinates, int[] rings, String[] properties) throws RemoteException {
            logApiCall("addFeature");
            if (isControllerReady()) {
                mapController.addFeature(id, coordinates, rings, properties);
            }
        }

        @Override
        public synchronized void generateTiles(long id) throws RemoteException {
            logApiCall("generateTiles");
            if (isControllerReady()) {
                mapController.generateTiles(id);
            }
        }

        @Override
        public synchronized void clearFeatures(long id) throws RemoteException {
            logApiCall("clearFeatures");
            if (isControllerReady()) {
                mapController.clearFeatures(id);
            }
        }

        /**
         * Returns the new marker's id for the setMarker and removeMarker calls; without a
         * controller it returns 1.
         */
        @Override
        public synchronized long addMarker() throws RemoteException {
            logApiCall("addMarker");
            if (isControllerReady()) {
                return mapController.addMarker().getMarkerId();
            }
            return 1;
        }

        @Override
        public synchronized boolean removeMarker(long id) throws RemoteException {
            logApiCall("removeMarker");
            if (isControllerReady()) {
                return mapController.removeMarker(id);
            }
            return false;
        }

        @Override
        public synchronized void removeAllMarkers() throws RemoteException {
            logApiCall("removeAllMarkers");
            if (isControllerReady()) {
                mapController.removeAllMarkers();
            }
        }

        @Override
        public synchronized boolean setMarkerVisible(long id, boolean visible) throws RemoteException {
            logApiCall("setMarkerVisible");
            if (isControllerReady()) {
                return mapController.setMarkerVisible(id, visible);
            }
            return false;
        }

        @Override
        public synchronized boolean setMarkerDrawOrder(long id, int drawOrder) throws RemoteException {
            logApiCall("setMarkerDrawOrder");
            if (isControllerReady()) {
                return mapController.setMarkerDrawOrder(id, drawOrder);
            }
            return false;
        }

        @Override
        public synchronized boolean setMarkerPoint(long id, double db, double dc) throws RemoteException {
            logApiCall("setMarkerPoint");
            if (isControllerReady()) {
                return mapController.setMarkerPoint(id, db, dc);
            }
            return false;
        }

        /**
         * easeType uses the same ordinal mapping as updateCameraPosition, with the same
         * out-of-range exception.
         */
        @Override
        public synchronized boolean setMarkerPointEased(long id, double db, double dc, int duration, int easeType) throws RemoteException {
            logApiCall("setMarkerPointEased");
            if (isControllerReady()) {
                return mapController.setMarkerPointEased(id, db, dc, duration, MapController.EaseType.values()[easeType]);
            }
            return false;
        }

        @Override
        public synchronized boolean setMarkerPolyline(long id, double[] coordinates, int count) throws RemoteException {
            logApiCall("setMarkerPolyline");
            if (isControllerReady()) {
                return mapController.setMarkerPolyline(id, coordinates, count);
            }
            return false;
        }

        @Override
        public synchronized boolean setMarkerPolygon(long id, double[] coordinates, int[] rings, int count) throws RemoteException {
            logApiCall("setMarkerPolygon");
            if (isControllerReady()) {
                return mapController.setMarkerPolygon(id, coordinates, rings, count);
            }
            return false;
        }

        @Override
        public synchronized boolean setMarkerStylingFromString(long id, String styling) throws RemoteException {
            logApiCall("setMarkerStylingFromString");
            if (isControllerReady()) {
                return mapController.setMarkerStylingFromString(id, styling);
            }
            return false;
        }

        @Override
        public synchronized boolean setMarkerStylingFromPath(long id, String path) throws RemoteException {
            logApiCall("setMarkerStylingFromPath");
            if (isControllerReady()) {
                return mapController.setMarkerStylingFromPath(id, path);
            }
            return false;
        }

        @Override
        public synchronized boolean setMarkerBitmap(long id, Bitmap bitmap, float density) throws RemoteException {
            logApiCall("setMarkerBitmap");
            if (isControllerReady()) {
                return mapController.setMarkerBitmap(id, bitmap, density);
            }
            return false;
        }

        @Override
        public synchronized void setDefaultBackgroundColor(float r, float g, float b) throws RemoteException {
            logApiCall("setDefaultBackgroundColor");
            if (isControllerReady()) {
                mapController.setDefaultBackgroundColor(r, g, b);
            }
        }

        /**
         * Guard used by nearly every forwarding method: when mapController is null it logs an
         * error and returns false, and the caller falls back to its default result.
         */
        protected boolean isControllerReady() {
            if (mapController == null) {
                MapLog.error(logTag, "lost map controller");
                return false;
            }
            return true;
        }

        /**
         * All three log helpers share one format, the thread name in brackets then the message
         * with a trailing space, e.g. "[main] loadMap "; they differ only in which call sites use
         * them.
         */
        protected void logApiCall(String message) {
            MapLog.info(logTag, String.format("[%s] %s ", Thread.currentThread().getName(), message));
        }

        protected void logTrace(String message) {
            MapLog.info(logTag, String.format("[%s] %s ", Thread.currentThread().getName(), message));
        }

        protected void logCallback(String message) {
            MapLog.info(logTag, String.format("[%s] %s ", Thread.currentThread().getName(), message));
        }

        /**
         * Every dispatch method follows one pattern: snapshot the live callbacks with
         * beginBroadcast, call each one inside its own try so that a RemoteException from one
         * client is logged and the rest still run, then finishBroadcast. Being synchronized on the
         * binder, a dispatch waits for any client call in progress; re-entry from the same thread
         * is allowed because Java monitors are reentrant.
         */
        public synchronized void dispatchDoubleTap(float x, float y) {
            logCallback("callbackDoubleTap");
            final int N = doubleTapCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    doubleTapCallbacks.getBroadcastItem(i).onDoubleTap(x, y);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            doubleTapCallbacks.finishBroadcast();
        }

        public synchronized void dispatchLongPress(float x, float y) {
            logCallback("callbackLongPress");
            final int N = longPressCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    longPressCallbacks.getBroadcastItem(i).onLongPress(x, y);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            longPressCallbacks.finishBroadcast();
        }

        /**
         * success true maps to onFinish and false to onCancel; both calls come from
         * cameraAnimationListener.
         */
        public synchronized void dispatchCameraAnimationEnd(boolean success) {
            logCallback("cameraAnimationCallback");
            final int N = cameraAnimationCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    if (success) {
                        cameraAnimationCallbacks.getBroadcastItem(i).onFinish();
                    } else {
                        cameraAnimationCallbacks.getBroadcastItem(i).onCancel();
                    }
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            cameraAnimationCallbacks.finishBroadcast();
        }

        /**
         * Clients receive only the scene id here.
         */
        public synchronized void dispatchSceneLoaded(int id) {
            logCallback("callBackSceneLoad");
            final int N = sceneLoadCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    sceneLoadCallbacks.getBroadcastItem(i).onSceneLoaded(id);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            sceneLoadCallbacks.finishBroadcast();
        }

        public synchronized void dispatchFeaturePick(FeaturePickResult result) {
            logCallback("labelPickCallback");
            final int N = featurePickCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    featurePickCallbacks.getBroadcastItem(i).onFeaturePick(result);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            featurePickCallbacks.finishBroadcast();
        }

        public synchronized void dispatchLabelPick(LabelPickResult result) {
            logCallback("labelPickCallback");
            final int N = labelPickCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    labelPickCallbacks.getBroadcastItem(i).onLabelPick(result);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            labelPickCallbacks.finishBroadcast();
        }

        /**
         * Called from the pan responder set in the constructor; one gesture produces a sequence of
         * these dispatches, each one a separate broadcast.
         */
        public synchronized void dispatchPanBegin() {
            logCallback("panBeginCallback");
            final int N = panResponderCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    panResponderCallbacks.getBroadcastItem(i).onPanBegin();
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            panResponderCallbacks.finishBroadcast();
        }

        public synchronized void dispatchPan(float startX, float startY, float endX, float endY) {
            logCallback("onPanCallback");
            final int N = panResponderCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    panResponderCallbacks.getBroadcastItem(i).onPan(startX, startY, endX, endY);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            panResponderCallbacks.finishBroadcast();
        }

        public synchronized void dispatchPanEnd() {
            logCallback("onPanEndCallback");
            final int N = panResponderCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    panResponderCallbacks.getBroadcastItem(i).onPanEnd();
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            panResponderCallbacks.finishBroadcast();
        }

        public synchronized void dispatchPanCancel() {
            logCallback("onCancelFlingCallback");
            final int N = panResponderCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    panResponderCallbacks.getBroadcastItem(i).onCancelFling();
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            panResponderCallbacks.finishBroadcast();
        }

        /**
         * startX and startY carry the fling position, and endX and endY its velocity, as passed
         * from onFling.
         */
        public synchronized void dispatchFling(float startX, float startY, float endX, float endY) {
            logCallback("onFling");
            final int N = panResponderCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    panResponderCallbacks.getBroadcastItem(i).onFling(startX, startY, endX, endY);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            panResponderCallbacks.finishBroadcast();
        }

        public synchronized void dispatchViewStart() {
            logCallback("viewStartCallback");
            final int N = mapChangeCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mapChangeCallbacks.getBroadcastItem(i).onViewStart();
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            mapChangeCallbacks.finishBroadcast();
        }

        public synchronized void dispatchViewComplete() {
            logCallback("viewCompleteCallback");
            final int N = mapChangeCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mapChangeCallbacks.getBroadcastItem(i).onViewComplete();
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            mapChangeCallbacks.finishBroadcast();
        }

        public synchronized void dispatchRegionChanging() {
            logCallback("regionIsChangingCallback");
            final int N = mapChangeCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mapChangeCallbacks.getBroadcastItem(i).onRegionIsChanging();
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            mapChangeCallbacks.finishBroadcast();
        }

        public synchronized void dispatchRegionWillChange(boolean animated) {
            logCallback("regionWillChangeCallback");
            final int N = mapChangeCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mapChangeCallbacks.getBroadcastItem(i).onRegionWillChange(animated);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            mapChangeCallbacks.finishBroadcast();
        }

        /**
         * The animated flag is passed through unchanged to every client.
         */
        public synchronized void dispatchRegionDidChange(boolean animated) {
            logCallback("regionDidChangeCallback");
            final int N = mapChangeCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    mapChangeCallbacks.getBroadcastItem(i).onRegionDidChange(animated);
                } catch (RemoteException e) {
                    MapLog.exception(logTag, e);
                }
            }
            mapChangeCallbacks.finishBroadcast();
        }
    }
}
