package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.CompUpdater;
import com.valdanor.pinduoduo.arch.vita.IForeground;
import com.valdanor.pinduoduo.arch.vita.IVitaDebugger;
import com.valdanor.pinduoduo.arch.vita.VitaUriLoader;
import com.valdanor.pinduoduo.arch.vita.cleaner.VitaCleaner;
import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.fs.ComponentFileSystem;
import com.valdanor.pinduoduo.arch.vita.fs.component.LocalComponentRegistry;
import com.valdanor.pinduoduo.arch.vita.memory_cache.VitaCacheController;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.virtualversion.VirtualVersionMapProvider;

/**
 * The parts vita is made of, created once by the manager and reached through VitaContext.
 */
public interface ModuleProvider {
    @NonNull
    LocalComponentRegistry localComponents();

    @NonNull
    ComponentFileSystem componentFileSystem();

    @NonNull
    VitaClient vitaClient();

    @NonNull
    ErrorTracker errorTracker();

    @NonNull
    VersionController versionController();

    @NonNull
    CompVersionChecker compVersionChecker();

    @NonNull
    IVitaDebugger debugger();

    @NonNull
    IForeground foreground();

    @NonNull
    IVitaMMKV mmkv();

    @Nullable
    LowPower lowPower();

    /**
     * Re-reads the app's low-power state from the provider.
     */
    void checkLowPower();

    @NonNull
    LowStorage lowStorage();

    @NonNull
    CompRemover compRemover();

    @NonNull
    CompUpdater compUpdater();

    @NonNull
    CompMigrator migrator();

    @NonNull
    VitaCleaner cleaner();

    @NonNull
    VirtualVersionMapProvider virtualVersions();

    @NonNull
    VitaDownloadListener downloadListener();

    @NonNull
    VitaCacheController memoryCache();

    @NonNull
    VitaUriLoader uriLoader();
}
