package com.valdanor.pinduoduo.pddmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import network.request.NetworkRequest;

/**
 * Plain stand-in for the native map view: a plain backdrop with the markers drawn at their
 * positions, gestures routed to the controller's TouchInput, and the scene description fetched
 * through MapYamlLoader. The vector-tile renderer of the engine is not rebuilt.
 */
public class MapView extends FrameLayout {

    public interface MapReadyCallback {
        void onMapReady(@NonNull MapController controller);
    }

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;
    private MapController controller;
    private MapYamlLoader yamlLoader;
    private boolean panning;

    public MapView(@NonNull Context context) {
        this(context, null);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * The stand-in needs no native library, so it is always there.
     */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Makes the controller, hands it to the callback, then loads the scene of the business line
     * and tells the controller's scene listener once it is there (or failed).
     */
    public void initMap(@NonNull MapReadyCallback callback, int sceneId, @NonNull NetworkRequest request,
                        @NonNull String yamlUrl, @NonNull String bizLine) {
        controller = new MapController(getContext(), this);
        final MapController mapController = controller;
        post(() -> {
            callback.onMapReady(mapController);
            yamlLoader = new MapYamlLoader(yamlUrl, bizLine, false);
            yamlLoader.fetchYaml(getContext(), request, new MapYamlLoader.LoadCallback() {
                @Override
                public void onSuccess(@Nullable String yaml) {
                    mapController.onSceneLoaded(sceneId, null);
                }

                @Override
                public void onFailure() {
                    mapController.onSceneLoaded(sceneId, new MapErrorResult("scene.yaml",
                            "scene description could not be loaded", MapController.Error.NO_VALID_SCENE.ordinal()));
                }
            });
        });
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        if (yamlLoader != null) {
            yamlLoader.cancelPending();
        }
        controller = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapController mapController = controller;
        if (mapController == null) {
            return;
        }
        for (MapController.MarkerState state : mapController.markers.values()) {
            if (!state.visible || state.bitmap == null || Double.isNaN(state.longitude)) {
                continue;
            }
            PointF p = mapController.lngLatToScreenPosition(new LngLat(state.longitude, state.latitude));
            if (p == null) {
                continue;
            }
            Bitmap bitmap = state.bitmap;
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            canvas.drawBitmap(bitmap, null, new RectF(p.x - w / 2f, p.y - h, p.x + w / 2f, p.y), markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MapController mapController = controller;
        if (mapController == null) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && panning) {
            panning = false;
            TouchInput.PanResponder pan = mapController.getTouchInput().panResponder;
            if (pan != null) {
                pan.onPanEnd();
            }
        }
        return true;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            MapController mapController = controller;
            if (mapController != null && mapController.getTouchInput().panResponder != null) {
                mapController.getTouchInput().panResponder.onCancelFling();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MapController mapController = controller;
            if (mapController == null) {
                return false;
            }
            TouchInput.PanResponder pan = mapController.getTouchInput().panResponder;
            if (pan == null) {
                return false;
            }
            if (!panning) {
                panning = true;
                pan.onPanBegin();
            }
            float endX = e2.getX();
            float endY = e2.getY();
            return pan.onPan(endX + distanceX, endY + distanceY, endX, endY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MapController mapController = controller;
            if (mapController == null || mapController.getTouchInput().panResponder == null) {
                return false;
            }
            return mapController.getTouchInput().panResponder.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            MapController mapController = controller;
            TouchInput.TapResponder tap = mapController == null ? null : mapController.getTouchInput().tapResponder;
            return tap != null && tap.onSingleTapUp(e.getX(), e.getY());
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            MapController mapController = controller;
            if (mapController == null) {
                return false;
            }
            TouchInput.TapResponder tap = mapController.getTouchInput().tapResponder;
            if (tap != null && tap.onSingleTapConfirmed(e.getX(), e.getY())) {
                return true;
            }
            return mapController.pickMarker(e.getX(), e.getY());
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            MapController mapController = controller;
            TouchInput.DoubleTapResponder doubleTap = mapController == null ? null : mapController.getTouchInput().doubleTapResponder;
            return doubleTap != null && doubleTap.onDoubleTap(e.getX(), e.getY());
        }

        @Override
        public void onLongPress(MotionEvent e) {
            MapController mapController = controller;
            TouchInput.LongPressResponder longPress = mapController == null ? null : mapController.getTouchInput().longPressResponder;
            if (longPress != null) {
                longPress.onLongPress(e.getX(), e.getY());
            }
        }
    }
}
