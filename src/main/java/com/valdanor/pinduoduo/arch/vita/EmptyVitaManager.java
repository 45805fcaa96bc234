/*
 * A VitaManager whose overrides do no work: void methods return at once, and value-returning
 * methods give false, -1, null or a new empty object. Registered listeners are dropped and never
 * called, so fetch, init, update and low-storage callbacks never fire. Methods marked @NonNull
 * return freshly created empty collections or builders, so callers can iterate or chain without
 * null checks. Several lookups return null, including ones with no @Nullable annotation.
 */
package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;
import com.valdanor.pinduoduo.arch.vita.inner.UpdateStatus;
import com.valdanor.pinduoduo.arch.vita.model.CompIdentity;
import com.valdanor.pinduoduo.arch.vita.model.ComponentData;
import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.model.VitaUriFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmptyVitaManager extends VitaManager {
    /**
     * The provider is only handed to the VitaManager constructor; nothing here reads it again.
     */
    public EmptyVitaManager(@NonNull IVitaProvider iVitaProvider) {
        super(iVitaProvider);
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void compFirstHitProcess(String compId, String processName, String innerPath) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void init() {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void addOnVitaInitListener(@NonNull VitaManager.OnVitaInitListener listener, boolean abortWhenInit) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void fetchLatestComps(@NonNull List<String> compIds) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void fetchLatestComps(@NonNull List<String> compIds, IFetcherListener listener) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void fetchLatestComps(@NonNull List<String> compIds, IFetcherListener listener, boolean isPrecheck) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void fetchLatestComps(@NonNull List<String> compIds, String tab, IFetcherListener listener, boolean isPrecheck) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void fetchLatestComps(@NonNull List<String> compIds, String tab, IFetcherListener listener, boolean isBackground, boolean isPrecheck) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void checkUpdateAtDelay() {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void checkUpdateAtDelay(long delayMs) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void initFakeComps(List<CompIdentity> list) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public UpdateStatus getCompUpdatingStatus() {
        return new UpdateStatus();
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void addOnCompUpdateListener(VitaManager.OnCompUpdateListener listener) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void removeOnCompUpdateListener(VitaManager.OnCompUpdateListener listener) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void addOnInnerCompUpdateListener(VitaManager.OnInnerCompUpdateListener listener) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void removeOnInnerCompUpdateListener(VitaManager.OnInnerCompUpdateListener listener) {
    }

    /**
     * A new empty set on each call, so entries a caller adds are not seen by later calls;
     * addBlacklistComps below stores nothing either.
     */
    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    @NonNull
    public Set<String> getBlacklistComps() {
        return new HashSet();
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void addBlacklistComps(String... vitaStrings) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void removeBlacklistComps(String... vitaStrings) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    @Nullable
    public String[] getComponentFiles(String compId) throws IOException {
        return new String[0];
    }

    /**
     * false for any compId and path, since nothing is decompressed.
     */
    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public boolean decompressCompOnDemand(String compId, String relativePath) {
        return false;
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public VitaComp loadCompSync(@NonNull String compId) {
        return null;
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void setOnLowStorageListener(VitaManager.OnLowStorageListener listener) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public void setOnLowStorageListener(long lowStorageThreshold, VitaManager.OnLowStorageListener listener) {
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public List<LocalComponentInfo> getAllLocalCompInfo() {
        return new ArrayList();
    }

    /**
     * -1 is the only result whatever the arguments, and nothing is moved.
     */
    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public int moveComp(@NonNull String compId, @NonNull String targetPath, @NonNull String componentName) {
        return -1;
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public ComponentData getBackupCompInfo(String compName) {
        return null;
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    @Nullable
    public String getComponentDir(String compId) {
        return null;
    }

    /**
     * null rather than an empty list, unlike getAllLocalCompInfo above.
     */
    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    public List<String> getCompIdBySourcePath(String sourcePath) {
        return null;
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    @Nullable
    public List<IVitaComponent> getBackupCompList() {
        return null;
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    @Nullable
    public String loadResourcePath(IVitaComponent iVitaComponent, String resFilePath) {
        return null;
    }

    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    @Nullable
    public String loadResourcePath(String innerPath, String relativePath) {
        return null;
    }

    /**
     * A new VitaFetchBuilder on each call; what it does is decided by that class, not by this
     * manager.
     */
    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    @NonNull
    public VitaFetchBuilder fetchBuilder() {
        return new VitaFetchBuilder();
    }

    /**
     * Returns a fresh anonymous builder that ignores its input: defaultDirectory returns the same
     * builder so chained calls keep working, single loads give null and batch loads give an empty
     * map.
     */
    @Override // com.valdanor.pinduoduo.arch.vita.VitaManager
    @NonNull
    public VitaUriLoader.Builder uriLoadBuilder() {
        return new VitaUriLoader.Builder() {
            @Override // com.valdanor.pinduoduo.arch.vita.VitaUriLoader.Builder
            @NonNull
            public VitaUriLoader.Builder defaultDirectory(@NonNull String directory) {
                return this;
            }

            // null for every url, so each file reads as absent.
            @Override // com.valdanor.pinduoduo.arch.vita.VitaUriLoader.Builder
            @Nullable
            public VitaUriFile load(@NonNull String url) {
                return null;
            }

            // A new empty HashMap, so no url is found in the result.
            @Override // com.valdanor.pinduoduo.arch.vita.VitaUriLoader.Builder
            @NonNull
            public Map<String, VitaUriFile> load(@NonNull List<String> urls) {
                return new HashMap();
            }

            // The listener is never called, so a caller waiting on this batch gets no result.
            @Override // com.valdanor.pinduoduo.arch.vita.VitaUriLoader.Builder
            public void load(@NonNull List<String> urls, @NonNull VitaUriLoader.Listener listener) {
            }
        };
    }
}
