/*
 * Declares the contract of a local component store: looking up installed components, their
 * directories, versions and sizes; checking whether a component is downloaded, installed or valid;
 * verifying files; recording installs and version changes; and cleaning, deleting and flushing
 * storage. As an interface it fixes only signatures and nullability, and the annotations state
 * which lookups may return null and which always return a value.
 */
package com.valdanor.pinduoduo.arch.vita;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.fs.manifest.ManifestReader;
import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.storage.DiskSpaceMonitor;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface VitaComponentStore {
    /**
     * As an interface string constant it is compiled into callers, so changing its value requires
     * recompiling them.
     */
    public static final String DEFAULT_VERSION = "0.0.0";

    /**
     * callback is required, while sizeResult may be null.
     */
    void cleanComps(@NonNull Set<String> compKeys, @NonNull CleanListener callback, @Nullable Pair<Long, Long> sizeResult);

    void cleanTrash();

    void clearCache();

    void deleteComp(@NonNull String compId);

    void flushStorage();

    @NonNull
    List<LocalComponentInfo> getAllLocalCompInfo();

    @Nullable
    LocalComponentInfo getCompInfo(String compId);

    @NonNull
    File getCompDir(@NonNull String compId, @NonNull String version);

    @Nullable
    String getCompFilePath(@NonNull String compId, @Nullable String subPath);

    @Nullable
    String getCompPath(String compId);

    @Nullable
    String getCompVersion(String compId);

    long getCompSize(String compId, String version);

    List<UpdateComp> getUpdateCompList();

    @Nullable
    LocalComponentInfo getInstalledComp(String compId);

    @Nullable
    Set<String> getCompDependencies(@NonNull String compId);

    @NonNull
    HashMap<String, Float> getDownloadProgress(@NonNull DiskSpaceMonitor.DiskSpaceStats diskStats);

    @NonNull
    IVitaMMKV getMmkv();

    @NonNull
    File getTrashDir();

    boolean isCompDownloaded(@NonNull String compId, @NonNull String version);

    boolean isCompInstalled(@Nullable IVitaComponent component);

    boolean isCompValid(@NonNull LocalComponentInfo compInfo);

    /**
     * The result is never null; the pair holds a Boolean and a String, and verifyCompAt below
     * takes an explicit directory instead.
     */
    @NonNull
    Pair<Boolean, String> verifyComp(@NonNull String compId, @NonNull LocalComponentInfo compInfo);

    /**
     * Unlike verifyComp, no annotation promises a non-null pair or requires dirPath.
     */
    Pair<Boolean, String> verifyCompAt(@NonNull String componentName, @NonNull LocalComponentInfo componentInfo, String dirPath);

    void updateLocalComps(@NonNull List<LocalComponentInfo> localComponents);

    void recordCompInstall(@NonNull String compName, @NonNull String version, @NonNull String source, @NonNull String installPath);

    void setCompVersion(@NonNull String compKey, @NonNull String targetVersion);

    void removeComp(@Nullable String compId);

    /**
     * Declares two checked exceptions, so every caller must catch or propagate IOException and
     * ManifestReader.ManifestParseException; the returned set is non-null.
     */
    @NonNull
    Set<String> parseManifestFiles(@NonNull String compId, @NonNull String version, @NonNull String compDir) throws IOException, ManifestReader.ManifestParseException;
}
