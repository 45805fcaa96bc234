/*
 * Implements the component store contract with fixed answers and keeps no state: queries report
 * nothing installed, downloaded or valid, lookups return null, zero, empty collections or empty
 * strings, and write, record and clean calls return without effect. Because nothing changes, calls
 * may come in any order and repeat with the same results. The one object with behavior it hands
 * out is the key-value store from getMmkv.
 */
package com.valdanor.pinduoduo.arch.vita.dummy;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.CleanListener;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.fs.manifest.ManifestReader;
import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.storage.DiskSpaceMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DummyComponentStore implements VitaComponentStore {


    /**
     * Returns a new empty map on each call, so a caller that adds progress entries does not affect
     * later calls; the disk stats are not read.
     */
    @NonNull
    @Override
    public HashMap<String, Float> getDownloadProgress(@NonNull DiskSpaceMonitor.DiskSpaceStats diskSpaceStats) {
        return new HashMap<>();
    }

    /**
     * Reports a failed check with an empty message for any component, info and path; path may be
     * null since it is never read.
     */
    @Override
    public Pair<Boolean, String> verifyCompAt(@NonNull String compId, @NonNull LocalComponentInfo info, String path) {
        return new Pair<>(false, "");
    }

    /**
     * Reads no manifest file, so the declared IOException and parse exception are never thrown;
     * the result is a new empty set.
     */
    @NonNull
    @Override
    public Set<String> parseManifestFiles(@NonNull String compId, @NonNull String version, @NonNull String manifestFilePath) throws IOException, ManifestReader.ManifestParseException {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public Pair<Boolean, String> verifyComp(@NonNull String compId, @NonNull LocalComponentInfo compInfo) {
        return new Pair<>(false, "");
    }

    @Override
    public long getCompSize(String compId, String version) {
        return 0;
    }

    @Nullable
    @Override
    public String getCompPath(String compId) {
        return null;
    }

    @Override
    public void flushStorage() {
        //ignore
    }

    /**
     * Install records are dropped, so getCompInfo, getInstalledComp and getAllLocalCompInfo still
     * report nothing afterwards.
     */
    @Override
    public void recordCompInstall(@NonNull String compId, @NonNull String version, @NonNull String installMode, @NonNull String commit) {
        //ignore
    }

    @Override
    public void updateLocalComps(@NonNull List<LocalComponentInfo> newInstalledComps) {
        //ignore
    }

    @Override
    public void cleanComps(@NonNull Set<String> deleteIds, @NonNull CleanListener cleanListener, @Nullable Pair<Long, Long> freeSpaceStats) {
        //ignore
    }

    /**
     * Returns false for every component, including null.
     */
    @Override
    public boolean isCompInstalled(@Nullable IVitaComponent component) {
        return false;
    }

    @Override
    public boolean isCompValid(@NonNull LocalComponentInfo localComponentInfo) {
        return false;
    }

    @Nullable
    @Override
    public LocalComponentInfo getCompInfo(String compId) {
        return null;
    }

    @Override
    public void cleanTrash() {
        //ignore
    }

    @Override
    public boolean isCompDownloaded(@NonNull String compId, @NonNull String version) {
        return false;
    }

    @Nullable
    @Override
    public LocalComponentInfo getInstalledComp(@NonNull String compId) {
        return null;
    }

    /**
     * Returns a File built from an empty path for any id and version; no directory is created.
     */
    @NonNull
    @Override
    public File getCompDir(@NonNull String compId, @NonNull String version) {
        return new File("");
    }

    @Override
    public void clearCache() {
        //ignore
    }

    @Nullable
    @Override
    public String getCompVersion(String compId) {
        return null;
    }

    /**
     * Returns an empty string rather than null for every id and version.
     */
    @Nullable
    @Override
    public String getCompFilePath(@NonNull String compId, @Nullable String version) {
        return "";
    }

    @Override
    public void removeComp(@Nullable String compId) {
        //ignore
    }

    @Override
    public void setCompVersion(@NonNull String compId, @NonNull String version) {
        //ignore
    }

    @Override
    public void deleteComp(@NonNull String compId) {
        //ignore

    }


    @Nullable
    @Override
    public Set<String> getCompDependencies(@NonNull String compId) {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public List<LocalComponentInfo> getAllLocalCompInfo() {
        return new ArrayList<>();
    }


    /**
     * Builds a new DummyVitaMMKV on each call, each with its own MemoryEditor, so edits made
     * through one returned instance are not seen by the editor of the next.
     */
    @NonNull
    @Override
    public IVitaMMKV getMmkv() {
        return new DummyVitaMMKV();
    }

    @NonNull
    @Override
    public File getTrashDir() {
        // Returns the relative path of the current working directory; nothing is created or
        // deleted there.
        return new File(".");
    }

    /**
     * Returns null rather than an empty list.
     */
    @Override
    public List<UpdateComp> getUpdateCompList() {
        return null;
    }
}
