/*
 * Serves as the render engine entry point: it loads native libraries per scene, creates GL and
 * image processors, builds the resource repository chain and assembles the supported beauty items.
 * Loading the class starts a background task that resolves the default resource path ahead of
 * later lookups. Beauty items come from a JSON configuration and may gain built-in defaults. They
 * are then filtered by face-reshape flags and by a cached whitelist result that a background check
 * refreshes for later calls. Both algo-system loading and the readiness check depend on the same
 * feature flag.
 */
package com.valdanor.effect.render_engine_sdk;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.effect.render_engine_sdk.egl.GLManagerImpl;
import com.valdanor.effect.render_engine_sdk.egl.GLMarker;
import com.valdanor.effect.render_engine_sdk.img_enhance.DefaultEffectImageProcessor;
import com.valdanor.effect.render_engine_sdk.soload.EffectSoLoad;
import com.valdanor.effect.render_engine_sdk.soload.EffectSoPreload;
import com.valdanor.pdd_av_foundation.effect_common.NativeAbUtils;
import com.valdanor.pinduoduo.effect.base.api.support.def.BeautyParamItem;
import com.valdanor.pinduoduo.effectservice.interfaces.IHitResult;

import effect.callback.ProgressCallback;
import effect.BitmapCache;
import app.effect3.EffectFeatureFlags;
import app.effect2.NorreVexLoader;
import app.effect2.Foundations;
import enhance.EffectImageProcessor;
import enhance.BannerAdapter;
import com.valdanor.pinduoduo.effectserivce_plugin.legacy.EffectServiceUtils;
import effect3.RenderEngine;
import renderengine.AbFlags;
import renderengine.RenderEngineSpHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Keep
public class DefaultReApiContainer implements RenderEngine {

    public static final int DEFAULT_FLAG = 0;

    static {
        // Warm up the resource repository in the background
        Foundations.foundation().THREAD().getWorkExecutor().execute(() -> {
            // Runs on a worker thread during class initialization, so resolving the path does not
            // block the loading thread; the instance exists only to reach the repository.
            DefaultReApiContainer defaultReApiContainer = new DefaultReApiContainer();
            ResourcePathProvider pathProvider = defaultReApiContainer.getEffectResourceRepository();
            ResourcePathHelper.getDefaultPath(pathProvider);
        }, "EffectResourceRepository");
    }

    @WorkerThread
    public boolean checkAndLoadSo() {
        // Loads the libraries for the general scene, the same scene that loadEffectSo uses, and
        // returns whether loading succeeded.
        return EffectSoLoad.loadSoForScene(EffectSoLoad.Scene.Other);
    }

    public boolean checkAndLoadAlbumEngineSo() {
        Foundations.foundation().LOG().i("DefaultReApiContainer", "checkAndLoadAlbumEngineSo");
        return EffectSoLoad.loadSoForScene(EffectSoLoad.Scene.Album);
    }

    @Override
    @NonNull
    public GlProcessorJniService createGlProcessor(@NonNull Context context, @NonNull String scene) {
        return createGlProcessor(context, scene, null);
    }

    @NonNull
    public GlProcessorJniService createGlProcessor(@NonNull Context context, @NonNull String scene, @Nullable ProgressCallback callback) {
        return DispatcherGlProcessorJniServiceFactory.create(context, scene, callback);
    }

    public EffectImageProcessor createImageProcessor(@NonNull Context context, @Nullable BannerAdapter realFlavor, @NonNull String scene) {
        return new DefaultEffectImageProcessor(context, realFlavor, scene);
    }

    @Override
    @NonNull
    public ResourcePathProvider getEffectResourceRepository() {
        // Builds a new chain on every call, with the built-in repository innermost, the component
        // repository around it and the result-reporting repository outermost.
        return new ResourceRepository.ResultReportRepository(new ResourceRepository.ComponentResourceRepository(new ResourceRepository.BuildInResourceRepository(null)));
    }

    @Override
    public int getEffectSdkVersion() {
        return DefaultGlProcessorJniService.getSdkVersionCode();
    }

    public List<BeautyParamItem> getSupportedBeautyItems() {
        // The parsed items are copied into a LinkedList so that defaults can be inserted at the
        // front and items removed through iterators below.
        List<BeautyParamItem> beautyParamItems = new LinkedList<>(Foundations.foundation().JSON_FORMAT().fromJsonList(Foundations.foundation().CONFIGURATION().getConfiguration("effect_reporter.supported_beauty_items", ""), BeautyParamItem.class));
        // Any configured item with typeId 1 suppresses the five built-in defaults added below.
        boolean foundNone = false;
        for (BeautyParamItem item: beautyParamItems) {
            if (item.typeId == 1) {
                foundNone = true;
                break;
            }
        }
        if (!foundNone) {
            // Defaults go in at indices 0 to 4, ahead of the configured items and in this order,
            // so three configured items would end up at indices 5 to 7.
            beautyParamItems.add(0, new BeautyParamItem("旧美白", "whiten_intensity", 2, "https://images.example/upload/effect/beauty/3c84d602-3f0f-4402-a49f-549f45f45b74.png", 0f, 1f, 0.6f, false, false));
            beautyParamItems.add(1, new BeautyParamItem("新美白", "new_whiten_intensity", 30, "https://images.example/upload/effect/beauty/2e819f59-bba5-47fd-af55-1895685e09fc.png", 0f, 1f, 0.6f, false, false));
            beautyParamItems.add(2, new BeautyParamItem("磨皮", "smooth_skin_intensity", 1, "https://images.example/upload/effect/beauty/cbdbde23-90cb-4027-830d-6bbe8f18a3b4.png", 0f, 1f, 0.6f, false, false));
            beautyParamItems.add(3, new BeautyParamItem("大眼", "big_eye_intensity", 3, "https://images.example/upload/effect/beauty/9a14d7be-896a-4e0b-b82b-0fe2f07bc91d.png", 0f, 1f, 0.4f, true, false));
            beautyParamItems.add(4, new BeautyParamItem("瘦脸", "face_lifting_intensity", 4, "https://images.example/upload/effect/beauty/8daad8b2-f1c7-4945-95db-56f35e2330b2.png", 0f, 1f, 0.4f, true, false));
        }
        // Either the service authorization returning 1 or the forced AB value keeps the items that
        // need the new face reshape; otherwise every such item is removed.
        boolean useNewFaceReshape = EffectServiceUtils.getCachedService().requestChangeFaceAbAuth() == 1 ||
                NativeAbUtils.getAbValue("ab_effect_force_use_new_facereshape", false);
        if (!useNewFaceReshape) {
            Foundations.foundation().LOG().i("DefaultReApiContainer", "useNewFaceReshape is false");
            Iterator<BeautyParamItem> beautyParamItemIterator = beautyParamItems.iterator();
            while (beautyParamItemIterator.hasNext()) {
                BeautyParamItem item = beautyParamItemIterator.next();
                if (item.needNewFaceReshape) {
                    beautyParamItemIterator.remove();
                }
            }
        }

        // Reads the result stored by an earlier background check. When it is false, typeId 22
        // items are dropped and a new check is started, so the current call never waits for it and
        // only later calls see a success.
        boolean is240WhiteList = RenderEngineSpHelper.getBoolean2("KEY_240_WHITE_LIST_RESULT");
        if (is240WhiteList) {
            Foundations.foundation().LOG().i("DefaultReApiContainer", "cache 240 white list true");
        } else {
            Iterator<BeautyParamItem> beautyParamItemIterator = beautyParamItems.iterator();
            while (beautyParamItemIterator.hasNext()) {
                BeautyParamItem item = beautyParamItemIterator.next();
                if (item.typeId == 22) {
                    beautyParamItemIterator.remove();
                }
            }

            Foundations.foundation().THREAD().getWorkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Both hit callbacks only write the cached flag, and a failure writes false,
                    // so typeId 22 items stay hidden until a later check succeeds.
                    EffectServiceUtils.getCachedService().checkIn240MakupWhiteList(DEFAULT_FLAG, new IHitResult() {
                        @Override
                        public void onHitFail() {
                            RenderEngineSpHelper.putBoolean2("KEY_240_WHITE_LIST_RESULT", false);
                            Foundations.foundation().LOG().i("DefaultReApiContainer", "initOptModelAndWait initFailed: ");
                        }

                        @Override
                        public void onHitSuccess() {
                            Foundations.foundation().LOG().i("DefaultReApiContainer", "initOptModelAndWait initSuccess");
                            RenderEngineSpHelper.putBoolean2("KEY_240_WHITE_LIST_RESULT", true);
                        }
                    });
                }
            }, "fetch240WhiteList");
        }
        // Returned unmodifiable, so callers cannot change the filtered list.
        return Collections.unmodifiableList(beautyParamItems);
    }

    public boolean isAlgoSystemReady() {
        // The local load runs whenever this flag is on, even when the feature flag then forces a
        // true result regardless of that load's outcome.
        if (AbFlags.giftFixEnabled) {
            boolean result = EffectSoLoad.loadAlgoSystemLocal();
            if (EffectFeatureFlags.isDraneVanEnabled()) {
                return true;
            }
            return result;
        }
        return false;
    }

    @WorkerThread
    public boolean loadEffectSo(Context context) {
        return EffectSoLoad.loadSoForScene(EffectSoLoad.Scene.Other);
    }

    public void preloadSo() {
        EffectSoPreload.getInstance().preloadSo();
    }

    public void loadAndFetchAlgoSystem(@Nullable NorreVexLoader.NorreVexListener norreVexListener) {
        // When the flag is off, a listener that was passed gets a failure at once instead of a
        // load attempt; a null listener is simply skipped.
        if (AbFlags.giftFixEnabled) {
            EffectSoLoad.loadAlgoSystemSo(norreVexListener);
        } else {
            if (norreVexListener != null) {
                norreVexListener.onFailed("AlgoSystem", "algo_system ab close");
            }
        }
    }

    public GLMarker createGLManager() {
        return new GLManagerImpl();
    }

    public void preload(@Nullable String scene) {
        // Starts the image object preload for the scene, which may be null, then starts the bitmap
        // cache preload.
        DefaultGlProcessorJniService.preloadImageObjectsAsync(scene);
        BitmapCache.startPreload();
    }
}
