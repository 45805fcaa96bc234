/*
 * TextureView that acts as its own SurfaceTextureListener and relays texture lifecycle events to a
 * ViewAttachment held as the RenderHost. It uses the same order as the surface-view base:
 * availability and provider registration come before callbacks on creation, and callbacks come
 * after unregistration on destruction. Unlike that base it is non-opaque, always forwards the
 * initial size, and exposes the SurfaceTexture as its native window.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.renderview.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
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

public class GLBaseTextureView extends TextureView implements TextureView.SurfaceTextureListener, NativeWindowProvider {
    public String tag;

    /**
     * Created in init, so it is set before any listener event can arrive.
     */
    public RenderHost surfaceController;

    public final WeakReference<NativeWindowProvider> selfRef;

    public GLBaseTextureView(@NonNull Context context) {
        super(context);
        tag = "" + hashCode();
        selfRef = new WeakReference<>(this);

        init();
    }

    public GLBaseTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tag = "" + hashCode();
        selfRef = new WeakReference<>(this);
        init();
    }

    public GLBaseTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tag = "" + hashCode();
        selfRef = new WeakReference<>(this);
        init();
    }

    public void init() {
        // Calls the TextureView method directly, so a subclass override of
        // setSurfaceTextureListener cannot intercept this registration.
        super.setSurfaceTextureListener(this);
        surfaceController = new ViewAttachment();
        // Non-opaque, so transparent pixels drawn into the texture let content behind the view
        // show through.
        setOpaque(false);
    }

    @Override
    public void finalize() throws Throwable {
        Logger.i("GLBaseTextureView", "[" + tag + "]finalize");
        super.finalize();
    }

    @Override
    public void onAttachedToWindow() {
        Logger.i("GLBaseTextureView", "[" + tag + "]onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.i("GLBaseTextureView", "[" + tag + "]onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    public void setViewSurfaceListener(@NonNull RenderViewCallback callback) {
        surfaceController.setViewSurfaceListener(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        Logger.i("GLBaseTextureView", "[" + tag + "]onSurfaceTextureAvailable " + surface + "|" + width + "|" + height);
        surfaceController.setSurfaceAvailable(true);
        surfaceController.updateNativeWindowProvider(this, true);
        RenderSurfaceCallback surfaceCallback = surfaceController.getSurfaceCallback();
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated();
            // Availability carries the first width and height, so they are forwarded here
            // unconditionally, unlike the surface-view base, which gates this on a flag.
            surfaceCallback.onSurfaceSizeChanged( width, height);
        }
        RenderViewCallback GLCallback = surfaceController.getViewSurfaceListener();
        if (GLCallback != null) {
            GLCallback.onSurfaceCreated(this);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        Logger.i("GLBaseTextureView", "[" + tag + "]onSurfaceTextureSizeChanged " + surface + "|" + width + "|" + height);
        RenderSurfaceCallback surfaceCallback = surfaceController.getSurfaceCallback();
        if (surfaceCallback != null) {
            // Only the render callback hears of resizes; the view listener is not told.
            surfaceCallback.onSurfaceSizeChanged( width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        Logger.i("GLBaseTextureView", "[" + tag + "]onSurfaceTextureDestroyed " + surface);
        // Unregistered and marked unavailable before callbacks, mirroring the creation order in
        // reverse.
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
        // Returning true tells TextureView to release the SurfaceTexture after this call, so
        // listeners must finish with it inside onSurfaceDestroyed.
        return true;
    }

    /**
     * Per-frame updates are ignored.
     */
    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    @Nullable
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public Object getNativeWindow() {
        // May be null when no texture is available, such as before onSurfaceTextureAvailable or
        // after destruction.
        return getSurfaceTexture();
    }
}
