/*
 * Texture-view counterpart of the surface-view host: it owns at most one GlRenderThread, created
 * by setRenderer from the listener and an EglRenderHelper carrying the view's tag, and started
 * immediately. onDetachedFromWindow requests thread exit and waits for it before marking the view
 * detached; onAttachedToWindow just clears that flag. Because renderer stays set after detach,
 * calling setRenderer again on this instance throws IllegalStateException.
 */
package com.valdanor.pdd_av_foundation.pdd_media_core.renderview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pdd_av_foundation.pdd_media_core.renderview.core.GLBaseTextureView;

import papm.risk.noop.NoopRiskListener;

import media.render.EglRenderHelper;
import media.render.GlRenderThread;
import media.render.RenderViewCallback;

public class GLCommonTextureView extends GLBaseTextureView {

    @Nullable
    public GlRenderThread renderer;
    /**
     * Set by onDetachedFromWindow and cleared by onAttachedToWindow; starts false.
     */
    public boolean detached;

    public GLCommonTextureView(@NonNull Context context) {
        super(context);
    }

    public GLCommonTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GLCommonTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (renderer != null) {
                // Blocks the finalizer until the render thread has exited, then drops the
                // reference.
                renderer.requestExitAndWait();
                renderer = null;
            }
        } finally {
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
            // The thread is stopped and waited on before the superclass detach runs.
            renderer.requestExitAndWait();
        }
        detached = true;
        super.onDetachedFromWindow();
    }

    public void setRenderer(NoopRiskListener listener) {
        Logger.i("GLCommonTextureView", "[" + tag + "]setRenderer: " + listener);
        // Throws if a renderer already exists, leaving the running thread untouched.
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
