/*
 * Surface-view host that owns at most one GlRenderThread, built from the given listener and an
 * EglRenderHelper labelled with the view's tag, and started at once. Detaching from the window
 * asks the thread to exit, blocks until it does, and sets detached. Attaching only clears detached
 * and starts nothing. The renderer field is not cleared on detach, so a later setRenderer on the
 * same instance throws.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.renderview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pdd_av_foundation.pdd_media_core.renderview.core.GLBaseSurfaceView;

import papm.risk.noop.NoopRiskListener;

import media.render.EglRenderHelper;
import media.render.GlRenderThread;
import media.render.RenderViewCallback;

public class GLCommonSurfaceView extends GLBaseSurfaceView {


    @Nullable
    public GlRenderThread renderer;
    /**
     * True between onDetachedFromWindow and the next onAttachedToWindow; false before the first
     * attach.
     */
    public boolean detached;

    public GLCommonSurfaceView(Context context) {
        super(context);
    }

    public GLCommonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLCommonSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void finalize() throws Throwable {
        try {
            if (renderer != null) {
                renderer.requestExitAndWait();
                renderer = null;
            }
        } finally {
            // The finally block runs the superclass finalizer even if stopping the thread throws.
            super.finalize();
        }
    }

    @Override
    public void onAttachedToWindow() {
        Logger.i("GLCommonTextureView", "[" + tag + "]onAttachedToWindow");
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.i("GLCommonTextureView", "[" + tag + "]onDetachedFromWindow");
        if (renderer != null) {
            renderer.requestExitAndWait();
        }
        detached = true;
        super.onDetachedFromWindow();
    }

    public void setRenderer(NoopRiskListener listener) {
        Logger.i("GLCommonTextureView", "[" + tag + "]setRenderer: " + listener);
        // The guard comes first, so a second call throws before a second thread is created.
        ensureRendererNotSet();
        renderer = new GlRenderThread(listener, new EglRenderHelper(tag), tag);
        renderer.start();
    }

    public final void ensureRendererNotSet() {
        if (renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    @Override
    public void setViewSurfaceListener(@NonNull RenderViewCallback callback) {
        super.setViewSurfaceListener(callback);
    }
}
