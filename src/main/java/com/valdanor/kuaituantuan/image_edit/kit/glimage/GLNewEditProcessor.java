/*
 * A ViewModel that drives an image editor's filter and beautify features through a GL processor
 * manager, an effect download service and a memory monitor. initIfNeeded2 creates those
 * collaborators once, so it must run before loadFilterDatas or downloadVideoEffect, which call
 * effectService directly. Filter tabs are fetched into tabRepository. A chosen index is downloaded
 * through the effect service, and the resulting folder is handed to
 * GLNewProcessorManager.filterBitmap. startTransition runs a repeating loop on its own handler
 * thread that queues the slider's draw onto the GL thread until stopTransition, and onCleared
 * tears all of it down.
 */
package com.valdanor.kuaituantuan.image_edit.kit.glimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.ViewModel;

import beauty.callback.BeautyImageCallback;

import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.image_edit.kit.utils.FreeMemoryMonitor;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectTabData;
import com.valdanor.pinduoduo.effectservice.entity.VideoEffectTabResult;
import com.valdanor.pinduoduo.effectservice.interfaces.EffectServiceHttpCallBack;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;
import com.valdanor.pinduoduo.effectservice.service.IEffectService;
import com.valdanor.pinduoduo.effectservice_cimpl.service.DefaultEffectService;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.effect.download.EffectServiceHelper;
import effect2.EffectVersionHelper;
import imageedit.FilterSlider;
import imageedit.VideoEffectList;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class GLNewEditProcessor extends ViewModel {
    public GLNewProcessorManager processorManager;
    public FreeMemoryMonitor memoryMonitor;
    public IEffectService effectService;

    public HandlerThread filterThread;
    public BizHandler filterHandler;

    /**
     * Set at the start of initIfNeeded2 and never reset in this class, so the collaborators are
     * built at most once per ViewModel.
     */
    public volatile boolean initialized = false;

    /**
     * getEffect(index) reads from this repository; each load replaces its tabs wholesale through
     * setTabs.
     */
    @NonNull
    public final VideoEffectList tabRepository = new VideoEffectList();
    public interface DownloadCallback2 {
        void onDownloadSucceed(int index, @NonNull String localPath);
        void onDownloadFailed();
    }

    public interface TabsCallback {
        void onTabsLoaded(@NonNull VideoEffectList repository);
    }

    /**
     * Fallback content is one tab titled 原图 holding one material whose title and resource url are
     * both 原图. That url fails the checks in downloadVideoEffect, so choosing it makes
     * applyDownloadedFilter return the unfiltered bitmap.
     */
    public final void addOriginalTab() {
        VideoEffectData originalEffect = new VideoEffectData();
        originalEffect.setTitle("原图");
        originalEffect.setResourceUrl("原图");

        VideoEffectTabData originalTab = new VideoEffectTabData();
        originalTab.setTitle("原图");
        originalTab.setMaterials(Collections.singletonList(originalEffect));

        tabRepository.setTabs(Collections.singletonList(originalTab));
    }

    /**
     * Returns without calling the callback when the bitmap is null or recycled, or when
     * initIfNeeded2 has not yet created the manager, so callers get no result in those cases.
     */
    public void beautifyImage(Bitmap bitmap, boolean hasBlurBackground, @NonNull BeautyImageCallback callback) {
        if (bitmap == null || bitmap.isRecycled() || processorManager == null) {
            return;
        }
        processorManager.beautyImage(bitmap, hasBlurBackground, callback);
    }

    public void setMonitorPath(String path) {
        if (memoryMonitor != null) {
            memoryMonitor.collectMemoryInfo(path);
        }
    }

    /**
     * The index addresses tabRepository, so tabs must be loaded first. The url must pass both
     * URLUtil.isValidUrl and the WEB_URL pattern; otherwise the failure callback fires
     * synchronously and nothing is downloaded.
     */
    public final void downloadVideoEffect(int index, @NonNull DownloadCallback2 callback) {
        Logger.i("GLNewEditProcessor", "downloadVideoEffect %d", index);
        VideoEffectData data = tabRepository.getEffect(index);
        String url = data.getResourceUrl();
        if (!URLUtil.isValidUrl(url) || !Patterns.WEB_URL.matcher(url).matches()) {
            callback.onDownloadFailed();
            return;
        }
        effectService.loadResource(data.getResourceUrl(), data.getTabId(), data.getId(), new OnEffectServiceDownloadListener() {
            @Override
            @MainThread
            public void onDownLoadSucc(String url, String localPath) {
                Logger.i("GLNewEditProcessor", "onDownLoadSucc index: %d url: %s localPath: %s", index, url, localPath);
                // The folder handed on is localPath, then the effect's folder name, then a
                // separator. For example, localPath /cache/fx/ with folder warm gives
                // /cache/fx/warm/, and applyFilter then looks for /cache/fx/warm/filter/lut.png.
                String filterDir = localPath + data.getFileFolder() + File.separator;
                callback.onDownloadSucceed(index, filterDir);
                // Each call creates its own listener, which detaches itself from the service once
                // it has delivered a final result.
                effectService.removeListener(this);
            }

            @Override
            @MainThread
            public void onDownLoadFailed(String url, int status) {
                Logger.i("GLNewEditProcessor", "onDownLoadFailed index: %d url: %s errorCode: %d", index, url, status);
                callback.onDownloadFailed();
                effectService.removeListener(this);
            }

            @Override
            @MainThread
            public void onProgress(String url, int progress) {
                Logger.i("GLNewEditProcessor", "download index: %d url: %s progress: %d", index, url, progress);
            }

            @Override
            public void onHitCache() {
                // On a cache hit, this same listener is registered with EffectServiceHelper; this
                // method itself passes no result to the callback.
                EffectServiceHelper.registerDownloadListener(this);
            }
        });
    }

    /**
     * Builds the GL manager with the application context from AppContextHolder, then the memory
     * monitor and the effect service, and starts the service.
     */
    public void initIfNeeded2(Context context) {
        if (initialized) return;
        initialized = true;
        Logger.i("GLNewEditProcessor", "initIfNeeded() validly called.");

        Context appContext = AppContextHolder.getContext();
        processorManager = new GLNewProcessorManager(appContext);
        memoryMonitor = new FreeMemoryMonitor();
        effectService = new DefaultEffectService();
        effectService.initService();
    }

    /**
     * Requests the tab list with the fixed id 25 and the current effect SDK version, and answers
     * the callback in both outcomes. The callback gets the fetched tabs when the result holds at
     * least one. A null result, an empty list or an error all give it the single 原图 fallback tab
     * instead.
     */
    public void loadFilterDatas(@NonNull TabsCallback callback) {
        Logger.i("GLNewEditProcessor", "loadFilterDatas");
        int sdkVersion = EffectVersionHelper.getEffectSdkVersion2(true);
        effectService.loadTabIdListCached(25, sdkVersion, 0L, new EffectServiceHttpCallBack<VideoEffectTabResult>() {
            @Override
            public void onResponseSuccess(int code, VideoEffectTabResult result) {
                // A null result is logged as size -1, so the log line does not dereference it.
                Logger.i("GLNewEditProcessor", "loadFilterDatas onResponseSuccess size: %d", result == null ? -1 : result.getResult().size());
                if (result != null && result.getResult().size() > 0) {
                    List<VideoEffectTabData> list = result.getResult();
                    tabRepository.setTabs(list);
                } else {
                    addOriginalTab();
                }
                callback.onTabsLoaded(tabRepository);
            }

            @Override
            public void onResponseError(int code, String msg) {
                Logger.e("GLNewEditProcessor", "loadFilterDatas onResponseError %d %s", code, msg);
                addOriginalTab();
                callback.onTabsLoaded(tabRepository);
            }
        });
    }

    public void setMonitorTag(String tag) {
        if (memoryMonitor != null) {
            memoryMonitor.recordStat(tag);
        }
    }

    /**
     * The handler thread is created on the first call and reused afterwards, because
     * stopTransition only removes pending callbacks and leaves filterHandler set.
     */
    @UiThread
    public void startTransition(int index, @NonNull FilterSlider filterSurface) {
        Logger.i("GLNewEditProcessor", "startTransition tab: %d", index);
        if (filterHandler == null) {
            filterThread = new HandlerThread("Comment#ImageEditFilterThread");
            filterThread.start();
            filterHandler = ThreadPoolProxy.getInstance().createLooperHandler(
                    ThreadBiz.Comment, filterThread.getLooper());
        }

        // The draw itself runs on the GL thread through processorManager; this handler thread only
        // schedules it.
        Runnable drawRunnable = filterSurface::drawSlide;
        filterHandler.post("GLNewEditProcessor startTransition", new Runnable() {
            @Override
            public void run() {
                Logger.i("GLNewEditProcessor", "filter post runnable");
                if (processorManager != null) {
                    processorManager.queueGlEvent(drawRunnable);
                }
                // Re-posts itself every 50 ms until stopTransition clears the handler.
                filterHandler.postDelayed("GLNewEditProcessor startTransition.glProcessorManager.queueEvent", this, 50L);
            }
        });
    }

    /**
     * Ends the transition loop and quits its thread, then queues the GL teardown through destroy,
     * stops the effect service and clears the memory monitor.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        if (filterHandler != null) {
            filterHandler.removeCallbacksAndMessages(null);
        }
        if (filterThread != null) {
            filterThread.quit();
        }
        if (processorManager != null) {
            processorManager.destroy();
            processorManager = null;
        }
        if (effectService != null) {
            effectService.stopService();
        }
        if (memoryMonitor != null) {
            memoryMonitor.clear();
        }
    }

    /**
     * Removing every pending callback on the filter handler ends the 50 ms loop started by
     * startTransition; the index is only logged.
     */
    public void stopTransition(int index) {
        Logger.i("GLNewEditProcessor", "stopTransition tab: %d", index);
        if (filterHandler != null) {
            filterHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * tabId is passed as the index into tabRepository. On download failure the callback gets the
     * original bitmap. On success the filtering runs on the GL thread, and no result is delivered
     * if processorManager has already been cleared.
     */
    public void applyDownloadedFilter(@NonNull Bitmap originalBitmap, int tabId, @NonNull GLNewProcessorManager.FilterCallback callback) {
        downloadVideoEffect(tabId, new DownloadCallback2() {
            @Override
            public void onDownloadSucceed(int index, @NonNull String path) {
                Logger.i("GLNewEditProcessor", "onDownloadSucceed index %d", index);
                if (processorManager != null) {
                    processorManager.filterBitmap(originalBitmap, path, callback);
                }
            }

            @Override
            public void onDownloadFailed() {
                Logger.i("GLNewEditProcessor", "onDownloadFailed index %d", tabId);
                callback.onFilterResult(originalBitmap);
            }
        });
    }
}
