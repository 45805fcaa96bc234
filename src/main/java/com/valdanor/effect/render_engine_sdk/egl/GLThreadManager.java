package com.valdanor.effect.render_engine_sdk.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A thread that owns an off-screen EGL context and runs queued events on it, in order.
 */
public class GLThreadManager {
    private static final String TAG = "GLThreadManager";

    private final HandlerThread thread;
    private final Handler handler;
    @Nullable
    private GLThreadListener listener;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private boolean released;
    private boolean created;

    public GLThreadManager() {
        thread = new HandlerThread("GLThread");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(this::createContext);
    }

    /**
     * The listener is told about the context once it is ready, or when it is set if the context is already ready.
     */
    public void setListener(@Nullable GLThreadListener listener) {
        handler.post(() -> {
            this.listener = listener;
            if (created && listener != null) {
                listener.onGLThreadCreated();
            }
        });
    }

    public void queueEvent(@NonNull Runnable runnable) {
        if (!released) {
            handler.post(runnable);
        }
    }

    /**
     * Runs after the events already queued, then frees the context and ends the thread.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        handler.post(() -> {
            destroyContext();
            GLThreadListener l = listener;
            if (l != null) {
                l.onGLThreadStop();
            }
            thread.quitSafely();
        });
    }

    private void createContext() {
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE,
                    EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
        } catch (RuntimeException e) {
            Log.e(TAG, "create EGL context failed", e);
        }
        created = true;
        GLThreadListener l = listener;
        if (l != null) {
            l.onGLThreadCreated();
        }
    }

    private void destroyContext() {
        try {
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                EGL14.eglTerminate(display);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "destroy EGL context failed", e);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
