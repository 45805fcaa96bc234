/*
 * Runs image beautify and LUT filtering on a dedicated GL thread owned by this object. The
 * thread's creation callback queues engine setup, and later work (no-blur beautify, filtering,
 * slider draws and teardown) is queued onto the same thread. Background-blur requests go to
 * BlurProcessorManager, either directly on the caller's thread or through the GL queue, depending
 * on an A/B flag read once at construction. destroy queues engine teardown on the GL thread, and
 * the thread release then runs from a pool task.
 */
package com.valdanor.kuaituantuan.image_edit.kit.glimage;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.effect.render_engine_sdk.GlProcessorJniService;
import com.valdanor.effect.render_engine_sdk.egl.GLThreadListener;
import com.valdanor.effect.render_engine_sdk.egl.GLThreadManager;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;

import beauty.callback.BeautyImageCallback;
import app.ui2.DisplayAdapter;
import effect3.EffectEngineFactory;

public class GLNewProcessorManager {

    public final GLThreadManager glThread;
    public GlProcessorJniService glProcessor;
    /**
     * Read once in the constructor. It decides both where blur requests run and where
     * destroyBlurBeauty is called during teardown.
     */
    public final boolean blurOptimizeEnabled;

    public GLNewProcessorManager(Context appContext) {
        blurOptimizeEnabled = AbTest.instance().isFlowControl("ab_bgblur_optimize_5520", false);
        Logger.i("GLNewProcessorManager", "GLProcessorManager init");
        glThread = new GLThreadManager();
        glThread.setListener(new GLThreadListener() {
            @Override
            public void onGLThreadStop() {
                Logger.i("GLNewProcessorManager", "glManger onGLThreadStop");
            }

            @Override
            public void onGLThreadCreated() {
                Logger.i("GLNewProcessorManager", "glManger onGLThreadCreated");
                // Until this queued event runs, glProcessor is null. beautyImageNoBlur and
                // applyFilter catch the resulting exception, and both still answer their
                // callback.
                queueGlEvent(() -> initGlProcessor(appContext));
            }

            private void initGlProcessor(Context context) {
                // The engine is created under the name kuaituantuan and sized from the
                // DisplayAdapter minimum and maximum. Face beautify, face lift and image enhance
                // all start off until a draw event sets them.
                glProcessor = EffectEngineFactory.createEngine().createGlProcessor(context, "kuaituantuan");
                glProcessor.initEffectEngine(DisplayAdapter.getMinSize(), DisplayAdapter.getMaxSize());
                glProcessor.openFaceBeautify(false);
                glProcessor.openFaceLift(false);
                glProcessor.openImageEnhance(false);
            }
        });
    }

    /**
     * Static, so it touches no GL state; it reaches the GL thread only when beautyImage queues it.
     * The catch block logs the exception and does not call the callback.
     */
    public static void beautyImageBlur(Bitmap bitmap, BeautyImageCallback callback) {
        try {
            BlurProcessorManager.getInstance().processBackgroundBlur(bitmap, true, callback::onBeautyImage);
        } catch (Exception e) {
            Logger.e("GLNewProcessorManager", "beautyImage exception blur2", e);
        }
    }

    /**
     * There are three paths. Blur with the flag on calls BlurProcessorManager immediately on the
     * caller's thread, and blur with the flag off queues the same call on the GL thread. Without
     * blur, an enhance-only GL draw is queued. In both blur paths the callback receives the input
     * bitmap and whether blur init had succeeded.
     */
    public void beautyImage(Bitmap bitmap, boolean blurBgEnable, @NonNull BeautyImageCallback callback) {
        Logger.i("GLNewProcessorManager", "beautyImage enqueue");
        if (blurBgEnable) {
            Logger.i("GLNewProcessorManager", "abBlurNormalThread " + blurOptimizeEnabled);
            if (blurOptimizeEnabled) {
                try {
                    BlurProcessorManager.getInstance().processBackgroundBlur(bitmap, true, callback::onBeautyImage);
                } catch (Exception e) {
                    Logger.e("GLNewProcessorManager", "beautyImage exception blur", e);
                }
            } else {
                glThread.queueEvent(() -> beautyImageBlur(bitmap, callback));
            }
        } else {
            glThread.queueEvent(() -> beautyImageNoBlur(bitmap, callback));
        }
    }

    /**
     * The switches are set again on each call, so this draw uses image enhance only. The output is
     * drawn at the input bitmap's own width and height.
     */
    private void beautyImageNoBlur(Bitmap bitmap, BeautyImageCallback callback) {
        try {
            glProcessor.openFaceBeautify(false);
            glProcessor.openFaceLift(false);
            glProcessor.openImageEnhance(true);
            Bitmap result = glProcessor.draw(bitmap, bitmap.getWidth(), bitmap.getHeight());
            callback.onBeautyImage(result, false);
        } catch (Exception e) {
            // The callback gets null, which callers take as a failed beautify.
            Logger.e("GLNewProcessorManager", "beautyImage exception no blur", e);
            callback.onBeautyImage(null, false);
        }
    }

    /**
     * With the flag on, blur state is cleared right away on the caller's thread; otherwise
     * destroyInternal clears it later on the GL thread.
     */
    public void destroy() {
        Logger.i("GLNewProcessorManager", "destroy abBlurNormalThread " + blurOptimizeEnabled);
        if (blurOptimizeEnabled) {
            BlurProcessorManager.getInstance().destroyBlurBeauty();
        }
        queueGlEvent(this::destroyInternal);
    }

    private void releaseGlThread() {
        glThread.release();
    }

    /**
     * Runs on the GL thread. It tears down the engine if it was ever created and clears blur state
     * when the flag is off. It then hands the thread release to a pool task, so the GL thread is
     * not released from inside its own queued event.
     */
    private void destroyInternal() {
        if (glProcessor != null) {
            Logger.i("GLNewProcessorManager", "glJni destroy");
            glProcessor.destroyEffectEngine();
        }

        if (!blurOptimizeEnabled) {
            BlurProcessorManager.getInstance().destroyBlurBeauty();
        }
        ThreadPoolProxy.getInstance().submitTask(ThreadBiz.Comment, "GLNewProcessorManager.destroy", this::releaseGlThread);
    }

    /**
     * filterPath needs a trailing separator, as downloadVideoEffect builds it, because applyFilter
     * appends filter/lut.png directly.
     */
    public void filterBitmap(@NonNull Bitmap bitmap, String filterPath, @NonNull FilterCallback callback) {
        Logger.i("GLNewProcessorManager", "filterBitmap %s", filterPath);
        glThread.queueEvent(() -> applyFilter(filterPath, bitmap, callback));
    }

    private void applyFilter(String filterPath, Bitmap bitmap, FilterCallback callback) {
        try {
            Logger.i("GLNewProcessorManager", "filterBitmap event triggered %s", filterPath);
            File f = new File(filterPath + "filter/lut.png");
            // Without the LUT file, or on any exception, the callback gets the unchanged input
            // bitmap, so callers fall back to the original image.
            if (f.isFile() && f.exists()) {
                glProcessor.setGeneralFilter(filterPath);
                Bitmap result = glProcessor.draw(bitmap, bitmap.getWidth(), bitmap.getHeight());
                callback.onFilterResult(result);
            } else {
                Logger.i("GLNewProcessorManager", "filterPath is empty");
                callback.onFilterResult(bitmap);
            }
        } catch (Exception e) {
            Logger.e("GLNewProcessorManager", "filterBitmap exception", e);
            callback.onFilterResult(bitmap);
        }
    }

    /**
     * GLNewEditProcessor uses this for slider draw events, and this class uses it for engine setup
     * and teardown.
     */
    public void queueGlEvent(@NonNull Runnable runnable) {
        glThread.queueEvent(runnable);
    }

    public interface FilterCallback {
        void onFilterResult(@NonNull Bitmap filteredBitmap);
    }
}
