/*
 * SurfaceView that registers itself as its own SurfaceHolder callback and relays surface lifecycle
 * events to a ViewAttachment held as the RenderHost. On creation it marks the surface available
 * and registers this view as native-window provider, then notifies the render callback and after
 * it the view listener. On destruction it unregisters and marks the surface unavailable first,
 * then notifies in the same order. The native window it exposes is the SurfaceHolder itself.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.renderview.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import java.lang.ref.WeakReference;

import media.render.RenderHost;
import media.render.NativeWindowProvider;
import media.render.RenderSurfaceCallback;
import media.render.RenderViewCallback;
import media.render.ViewAttachment;

import app.shell.ExpConfigShell;

public class GLBaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback2, NativeWindowProvider {
    /**
     * Read once at class load; parseBoolean yields true only for the text true in any letter case,
     * so any other text, including the default false, leaves it off.
     */
    public static boolean windowSizeChangeEnabled = Boolean.parseBoolean(
            ExpConfigShell.getInstance().getExpValue("ab_enable_add_window_size_change_6220", "false"));

    /**
     * Decimal hashCode string that prefixes log lines; subclasses also pass it to their render
     * helpers.
     */
    public String tag;
    public RenderHost surfaceController;

    /**
     * Weak reference to this view, built in each constructor, that does not keep the view
     * reachable.
     */
    public final WeakReference<NativeWindowProvider> selfRef;

    public GLBaseSurfaceView(Context context) {
        super(context);
        tag = "" + hashCode();
        selfRef = new WeakReference<>(this);
        init();
    }

    public void init() {
        surfaceController = new ViewAttachment();
        getHolder().setFormat(PixelFormat.OPAQUE);
        // Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed; without it
        // no lifecycle event reaches the RenderHost.
        getHolder().addCallback(this);
    }

    @Override
    public void finalize() throws Throwable {
        Logger.i("GLBaseSurfaceView", "[" + tag + "]finalize");
        super.finalize();
    }

    @Override
    public void onAttachedToWindow() {
        Logger.i("GLBaseSurfaceView", "[" + tag + "]onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.i("GLBaseSurfaceView", "[" + tag + "]onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceRedrawNeeded(@NonNull SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        Logger.i("GLBaseSurfaceView", "[" + tag + "]surfaceChanged " + holder + "|" + width + "|" + height);
        // Size changes go only to the render callback, not to the view listener; either may be
        // absent, hence the null check.
        RenderSurfaceCallback surfaceCallback = surfaceController.getSurfaceCallback();
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceSizeChanged(width, height);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        Logger.i("GLBaseSurfaceView", "[" + tag + "]surfaceCreated " + holder);
        // Availability and provider registration are both updated before any callback runs.
        surfaceController.setSurfaceAvailable(true);
        surfaceController.updateNativeWindowProvider(this, true);
        RenderSurfaceCallback surfaceCallback = surfaceController.getSurfaceCallback();
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated();
            // With the flag off, the first size reaches the callback only through surfaceChanged;
            // with it on, the view's current width and height are also sent here.
            if(windowSizeChangeEnabled) surfaceCallback.onSurfaceSizeChanged( getWidth(), getHeight());
        }
        RenderViewCallback GLCallback = surfaceController.getViewSurfaceListener();
        if (GLCallback != null) {
            GLCallback.onSurfaceCreated(this);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        Logger.i("GLBaseSurfaceView", "[" + tag + "]surfaceDestroyed " + holder);
        // Reverse of creation: the provider is unregistered and the surface marked unavailable
        // before callbacks hear of the destruction.
        surfaceController.updateNativeWindowProvider(this, false);
        surfaceController.setSurfaceAvailable(false);
        RenderSurfaceCallback surfaceCallback = surfaceController.getSurfaceCallback();
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceDestroyed();
        }
        RenderViewCallback GLCallback = surfaceController.getViewSurfaceListener();
        if (GLCallback != null) {
            GLCallback.onSurfaceDestroyed(this);
        }
    }

    public GLBaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tag = "" + hashCode();
        selfRef = new WeakReference<>(this);
        init();
    }

    public GLBaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tag = "" + hashCode();
        selfRef = new WeakReference<>(this);
        init();
    }

    public void setViewSurfaceListener(@NonNull RenderViewCallback callback) {
        surfaceController.setViewSurfaceListener(callback);
    }

    @Nullable
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public Object getNativeWindow() {
        // Callers receive the SurfaceHolder rather than a Surface, typed as Object.
        return getHolder();
    }
}
