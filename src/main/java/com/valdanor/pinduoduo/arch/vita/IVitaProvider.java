package com.valdanor.pinduoduo.arch.vita;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.module.LowPower;
import com.valdanor.pinduoduo.arch.vita.module.LowStorage;
import com.valdanor.pinduoduo.arch.vita.reporter.ErrorReporter;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;

import java.util.Map;

import vitainfo.AppInfoProvider;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * IVitaProvider provides basic functional implementation of Vita to provides dependency for Vita to
 * dispatch work
 */
@ApiAllPublic
public interface IVitaProvider {

    /**
     * get application object
     *
     * @return android.app.Application Object
     */
    @NonNull
    Application getApplication();

    /**
     * if is under debug mode.
     */
    boolean isDebug();

    /**
     * callback of vita launched
     */
    void onVitaLaunch(@NonNull VitaManager vita);

    /**
     * get provider host
     */
    @NonNull
    String providerHost();

    /**
     * provide app information provider
     */
    @NonNull
    AppInfoProvider provideAppInfoProvider();

    /**
     * Must not return null, unlike the optional reporter, security, low-power and low-storage
     * providers.
     */
    @NonNull
    IForeground provideForeground();

    /**
     * get v3 component download host
     */
    @NonNull
    String provideV3ComponentDownloadHost();

    /**
     * provider web comp id
     */
    @NonNull
    String provideWebCompId();

    /**
     * get client env
     */
    @NonNull
    VitaClient.Env vitaClientEnv();

    /**
     * get manual fetch api
     */
    @NonNull
    String manualFetchApi();

    /**
     * return vita manager implementation class reflecting instance
     */
    @NonNull
    VitaManager provideVitaManager(@NonNull IVitaProvider vitaProvider);

    /**
     * custom report , this can be ignore
     */
    @Nullable
    ErrorReporter provideErrorReporter();

    /**
     * provide vita config center
     *
     * @return config center implementation
     */
    @Nullable
    IConfigCenter provideConfigCenter();

    /**
     * provide mmkv object
     *
     * @param fileName        file name
     * @param isMultiProcess  is thread safe or not between multiple process
     * @param cryptoAlgorithm encryption method
     * @return IVitaMMKV object instance
     */
    @NonNull
    IVitaMMKV provideMmkv(@NonNull String fileName, boolean isMultiProcess, @Nullable String cryptoAlgorithm);

    /**
     * provide a low power instance
     */
    @Nullable
    LowPower provideLowPower();

    /**
     * provide low storage interface
     */
    @Nullable
    LowStorage provideLowStorage();

    /**
     * 是否开启后台Gc
     *
     * @return boolean
     */
    boolean openGc();

    /**
     * 是否开启低存储优化
     *
     * @return boolean
     */
    boolean optLowStorage();

    /**
     * Optional, so returning null is allowed. Of the switches above, VitaManager.onVitaLaunchAsync
     * reads openGc and changeCompRootDir, and only in the main process. Gc is scheduled 25 s and
     * migration 15 s after launch; neither runs when its switch returns false.
     */
    @Nullable
    VitaManager.IVitaReporter provideVitaReporter();

    /**
     * Optional, so returning null is allowed.
     */
    @Nullable
    IVitaSecurity provideVitaSecurity();

    /**
     * use new comp root directory, will migrate all comp items old path to new path
     *
     * @return boolean
     */
    boolean changeCompRootDir();

    /**
     * Control whether to uninstall a component when it is invalid
     */
    boolean uninstallWhenInvalid();

    /**
     * The process status via the user click manually
     */
    boolean isProcessStartByUser();

    /**
     * 应用启动的时间
     */
    long appStartTime();

    /**
     * used for, to adapt closed business charactors attributes
     *
     * @return custom request header map
     */
    @NonNull
    Map<String, String> assembleRequestHeader();
}
