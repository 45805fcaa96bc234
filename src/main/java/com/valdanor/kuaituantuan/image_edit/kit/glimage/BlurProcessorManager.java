/*
 * Tracks whether background-blur support has finished initializing, and answers blur requests from
 * that flag. A single shared instance builds an init callback. On success or failure, that
 * callback sets the flag and notifies the registered listeners while holding the class lock.
 * destroyBlurBeauty clears the flag. processBackgroundBlur hands back the input bitmap unchanged
 * and reports, through hasBlurBg, whether initialization had succeeded at the time of the call.
 */
package com.valdanor.kuaituantuan.image_edit.kit.glimage;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;

import java.util.ArrayList;
import java.util.List;


public class BlurProcessorManager {

    /**
     * The instance is created when this holder class is first initialized, which the first
     * getInstance call triggers.
     */
    public static class InstanceHolder2 {
        public static BlurProcessorManager instance = new BlurProcessorManager();
    }

    public static BlurProcessorManager getInstance() {
        return InstanceHolder2.instance;
    }

    public interface InitListener {
        void onInitSuccess();
        void onInitFailed();
    }

    public interface BeautyCallback {
        void onBeautyResult(@Nullable Bitmap resultBmp, boolean hasBlurBg);
    }

    /**
     * Both init outcomes iterate this list while holding the BlurProcessorManager class lock.
     */
    public final List<InitListener> listeners = new ArrayList<>();
    public final IAipinInitAndWaitCallback initCallback;
    /**
     * Volatile so that processBackgroundBlur, which locks this instance, sees writes made by the
     * init callback, which locks the class instead.
     */
    public volatile boolean initialized = false;

    public BlurProcessorManager() {
        initCallback = new IAipinInitAndWaitCallback() {
            @Override
            public void initFailed(int code) {
                Logger.i("BlurProcessorManager", "initFailed code: %d", code);
                synchronized (BlurProcessorManager.class) {
                    initialized = false;
                    for (InitListener l : listeners) {
                        l.onInitFailed();
                    }
                }
            }

            @Override
            public void initSuccess() {
                Logger.i("BlurProcessorManager", "initSuccess");
                synchronized (BlurProcessorManager.class) {
                    initialized = true;
                    for (InitListener l : listeners) {
                        l.onInitSuccess();
                    }
                }
            }

            public void onDownload() {
                Logger.i("BlurProcessorManager", "onDownload");
            }
        };
    }

    public synchronized void destroyBlurBeauty() {
        Logger.i("BlurProcessorManager", "destroyBlurBeauty");
        initialized = false;
    }

    /**
     * The bitmap is passed back as it is, and only the second argument varies. It is true after
     * initSuccess and before destroyBlurBeauty or initFailed, and false otherwise. A null callback
     * makes the call do nothing beyond logging.
     */
    public synchronized void processBackgroundBlur(Bitmap bitmap, boolean useDraft, BeautyCallback callback) {
        Logger.i("BlurProcessorManager", "processBackGroundBlurWithImg");
        if (initialized) {
            if (callback != null) {
                callback.onBeautyResult(bitmap, true);
            }
            return;
        }
        if (callback != null) {
            callback.onBeautyResult(bitmap, false);
        }
    }
}
