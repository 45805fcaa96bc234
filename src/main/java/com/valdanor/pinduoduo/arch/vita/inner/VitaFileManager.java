/*
 * Manages component files on disk. It reads each component's manifest to decide which files a
 * directory keeps, clears component directories between creating and removing a dirty-marker file,
 * copies bundled assets out, measures disk use, and copies manifest-listed files back from a
 * file-separate-patch directory. init creates the single instance, which also loads the key-value
 * store that holds the auto-clean timestamp and the running total of cleaned sizes. Filesystem
 * work is mostly posted to FsOperationExecutor and serialized on the lock object. cleanComps and
 * updateRemovedIds share four collections, so a batch listener fires once every id it waits for
 * has been reported, whichever of the two calls comes first.
 */
package com.valdanor.pinduoduo.arch.vita.inner;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.CleanListener;
import com.valdanor.pinduoduo.arch.vita.IFileSeparatePatch;
import com.valdanor.pinduoduo.arch.vita.IVitaProvider;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.VitaManagerImpl;
import com.valdanor.pinduoduo.arch.vita.annotation.FsSingleThread;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.fs.executor.FsOperationExecutor;
import com.valdanor.pinduoduo.arch.vita.fs.manifest.Manifest;
import com.valdanor.pinduoduo.arch.vita.fs.manifest.ManifestReader;
import com.valdanor.pinduoduo.arch.vita.fs.manifest.ManifestReader.ManifestParseException;
import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.storage.DiskSpaceMonitor.DiskSpaceStats;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.utils.ABUtils;
import com.valdanor.pinduoduo.arch.vita.utils.ApmReporter;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder;
import com.valdanor.pinduoduo.arch.vita.utils.SetUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import com.valdanor.pinduoduo.vita.patch.inner.Md5Checker;
import app.storage2.StorageUtils;
import app.util2.EmptyChecks;
import apm.file.SensitiveApiGuard;
import fileio.FileTextReader;
import fileio.DiffTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class VitaFileManager implements VitaComponentStore {
    /**
     * Used as the whole marker file name inside a component directory, giving
     * <componentDir>/<dirName>/.dirty. If the marker is still there, a clean of that directory
     * started and did not reach removeDirtyFile, and autoClean cleans that directory again.
     */
    private static final String DIRTY_SUFFIX = ".dirty";

    private static final String LOG_TAG = "Vita.VitaFileManager";

    public static final String ZERO_VERSION = "0";
    /**
     * Returned by getCompVersion when no local info exists for the module.
     */
    public static final String DEFAULT_VERSION2 = "0.0.0";
    /**
     * A component's manifest file is named moduleId + this suffix, for example "m" gives
     * "m.manifest". removeCompFiles and verifyCompAt skip any listed file ending with this suffix.
     */
    private static final String MANIFEST_SUFFIX = ".manifest";
    /**
     * getCompSize reads moduleId + this suffix from the component directory. removeCompFiles and
     * verifyCompAt skip listed files ending with this suffix.
     */
    public static final String MD5_CHECKER_SUFFIX = ".md5checker";

    private static final String MMKV_NAME = "Vita";

    private final IVitaProvider provider;

    /**
     * Serializes cleanComponentSync, cleanComponentDir and removeCompFiles so that the
     * marker-create, file-loop and marker-remove steps of one run never interleave with another
     * run. It is a different monitor from the instance monitor used by the synchronized methods.
     */
    private final Object lock = new Object();

    /**
     * Assigned only once, by init, under the class monitor.
     */
    private static VitaFileManager instance;

    private static final String COMPONENT_ASSET_DIR = "component";

    /**
     * Static cache filled lazily by getMmkv. initStorage fills it eagerly so that cleanTrash,
     * autoClean and cleanRootDirs can read the field directly.
     */
    private static IVitaMMKV mmkv;
    private Gson gson;
    /**
     * Cached by getTrashDir after the first call so that later calls skip the filesystem checks.
     */
    @Nullable
    private File trashDir;

    /**
     * Key passed to the config center's isFlowControl with a default of true. When the flag is on,
     * cleanComponentDir also keeps the files of components that live in subdirectories of the
     * directory being cleaned.
     */
    private static final String SUB_DIR_JUDGE_FLAG = "ab_should_judge_sub_dir_53500";

    /**
     * Ids that a registered cleanComps batch still waits for. updateRemovedIds removes each id as
     * it is reported, and the listeners fire when the set empties.
     */
    private final Set<String> pendingRemoveIds = new CopyOnWriteArraySet<>();

    /**
     * Ids reported by updateRemovedIds while no batch was waiting for them. The next cleanComps
     * subtracts them from its request and then clears this set.
     */
    private final Set<String> removedCompIds = new CopyOnWriteArraySet<>();

    /**
     * Listeners of every batch that is still pending. All of them fire together with the
     * accumulated sizes, then the list is cleared.
     */
    private final List<CleanListener> cleanListeners = new CopyOnWriteArrayList<>();

    /**
     * Sum of the sizes passed in by each pending cleanComps batch. It resets to (0, 0) after the
     * listeners fire.
     */
    private Pair<Long, Long> cleanedSizes = new Pair<>(0L, 0L);

    /**
     * Repeat calls log an error and return, so the first provider stays in use. The construction
     * time is logged in milliseconds.
     */
    public static void init(@NonNull IVitaProvider provider) {

        synchronized (VitaFileManager.class) {
            if (instance != null) {
                Logger.e(LOG_TAG, "The VitaFileManager has already been init");
                return;
            }
            Logger.i(LOG_TAG, "start create VitaFileManager");
            long start = SystemClock.elapsedRealtime();
            instance = new VitaFileManager(provider);
            Logger.i(LOG_TAG, "finish create VitaFileManager. cost: %d", SystemClock.elapsedRealtime() - start);
        }
    }

    /**
     * Registers itself with VitaContext before any field is set or storage is loaded.
     */
    private VitaFileManager(@NonNull IVitaProvider provider) {
        VitaContext.setVitaFileManager(this);
        this.provider = provider;
        initStorage();
    }

    @Override
    @NonNull
    public synchronized IVitaMMKV getMmkv() {
        if (mmkv == null) {
            long start = SystemClock.elapsedRealtime();
            mmkv = provider.provideMmkv(MMKV_NAME, true, null);
            Logger.i(LOG_TAG, "[acquire MMKV] cost: %d", SystemClock.elapsedRealtime() - start);
        }
        return mmkv;
    }

    @Override
    public Set<String> parseManifestFiles(String compDir, String moduleId, String vitaVersion) throws IOException, ManifestParseException {
        File vitaDir = getCompDir(compDir, moduleId);
        if (!vitaDir.exists()) {
            // The returned info is not used here.
            getInstalledComp(moduleId);
            Logger.w(LOG_TAG, "readKeepFiles manifestFile no exist, compDir: %s compName: %s", compDir, moduleId);
            VitaContext.getModuleProvider().errorTracker().track(moduleId, 8, "Manifest file not found");
            return new HashSet<>(0);
        }
        return ManifestReader.read(vitaDir, moduleId, vitaVersion);
    }

    @NonNull
    @Override
    public File getTrashDir() {
        // Fast path: the field is read once into a local, so the null check and the return use the
        // same value.
        File trash = trashDir;
        if (trash != null) {
            return trash;
        }
        // This local shadows the field until it is stored below.
        File trashDir = new File(VitaContext.getComponentDir(), ".trash");
        if (!trashDir.exists()) {
            trashDir.mkdirs();
        } else if (!trashDir.isDirectory()) {
            SensitiveApiGuard.isFileUsable(trashDir);
            trashDir.mkdirs();
        }
        // The path is cached whether or not mkdirs succeeded, so later calls return it without
        // checking again.
        this.trashDir = trashDir;
        return trashDir;
    }

    /**
     * Opens the lock file in append mode so existing content is not truncated. FileChannel.lock
     * blocks until this process holds the exclusive lock, which also excludes other processes. On
     * any failure it closes the channel and returns null. A non-null pair must be handed to
     * releaseProcessLock.
     */
    public Pair<FileChannel, FileLock> createProcessLock(String lockFileName) {
        FileChannel fileChannel = null;
        try {
            fileChannel = new FileOutputStream(new File(VitaContext.getComponentDir(), lockFileName), true).getChannel();
            return new Pair<>(fileChannel, fileChannel.lock());
        } catch (Exception e) {
            Logger.e(LOG_TAG, "createProcessLock exception: ", e);
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e1) {
                    Logger.e(LOG_TAG, "createProcessLock lock failed", e);
                }
            }
            return null;
        }
    }

    /**
     * Releases the lock before closing its channel. Returns false for a null pair or when either
     * step throws; true otherwise.
     */
    public boolean releaseProcessLock(Pair<FileChannel, FileLock> fileLock) {
        if (fileLock == null) {
            return false;
        }
        try {
            if (fileLock.second != null) {
                fileLock.second.release();
            }
            if (fileLock.first != null) {
                fileLock.first.close();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "release lock failed", e);
            return false;
        }
        return true;
    }

    @Override
    public boolean isCompInstalled(IVitaComponent component) {
        if (component == null) {
            return false;
        }
        File componentDir = new File(VitaContext.getComponentDir(), component.dirName());
        File[] files = componentDir.listFiles();
        if (files == null) {
            return false;
        }
        return componentDir.exists() && componentDir.isDirectory() && files.length > 0;
    }

    @Override
    @NonNull
    public File getCompDir(String compDir, String moduleId) {
        String manifestExt = getManifestFileName(moduleId);
        String relativePath = compDir + File.separator + manifestExt;
        return new File(VitaContext.getComponentDirOf(moduleId), relativePath);
    }

    @NonNull
    public String getManifestFileName(String moduleId) {
        return moduleId + MANIFEST_SUFFIX;
    }

    /**
     * Creates the Gson that getCompSize uses and loads the store eagerly, so the static field is
     * set before any executor task reads it.
     */
    private void initStorage() {
        long start = SystemClock.elapsedRealtime();
        gson = new Gson();
        mmkv = getMmkv();
        Logger.i(LOG_TAG, "VitaFileManager init cost: %d", SystemClock.elapsedRealtime() - start);
    }

    @FsSingleThread
    @Override
    public void deleteComp(String compName) {
        cleanComponentDir(compName);
    }

    @Deprecated
    public boolean saveRemoteComponent(RemoteComponentInfo info) {
        return isCompValid(RemoteComponentInfo.toLocalComponentInfo(info));
    }

    @Override
    public void recordCompInstall(@NonNull String compName,
                                  @NonNull String compDir, @NonNull String vitaVersion, @NonNull String location) {
        Runnable r = () -> cleanComponent(compName, compDir, vitaVersion, location);
        FsOperationExecutor.get().execute(r);
    }

    @Override
    public void cleanTrash() {
        long last = mmkv.getLong("lastAutoCleanTimestamp", 0L);
        if (last > 0 && System.currentTimeMillis() - last < 24 * 3600 * 1000) {
            return;
        }
        FsOperationExecutor.get().execute(this::autoClean);
    }

    /**
     * The id is reported even when cleanComponentSync caught an exception, so a waiting batch is
     * not left hanging.
     */
    private void cleanComponent(String compName, String compDir, String vitaVersion, String location) {
        cleanComponentSync(compName, compDir, vitaVersion, location);
        updateRemovedIds(compName);
    }

    @Override
    public synchronized void cleanComps(@NonNull Set<String> removeCompIds,
                                        @NonNull CleanListener listener, Pair<Long, Long> cleanedSizes) {
        Logger.i(LOG_TAG, "removeCompIds:%s, hasRemoveCompIds:%s", removeCompIds, removedCompIds);
        for (String id : removedCompIds) {
            if (removeCompIds.contains(id)) {
                removeCompIds.remove(id);
            }
        }
        // Cleared even of ids this request did not name, so earlier reports cannot satisfy a later
        // batch.
        removedCompIds.clear();
        if (removeCompIds.isEmpty()) {
            listener.onFinish(cleanedSizes);
        } else {
            pendingRemoveIds.addAll(removeCompIds);
            cleanListeners.add(listener);
            // A null sizes pair is accepted and is simply not added to the running total.
            if (cleanedSizes != null) {
                this.cleanedSizes = new Pair<>(this.cleanedSizes.first + cleanedSizes.first,
                        this.cleanedSizes.second + cleanedSizes.second);
            }
        }
    }

    @FsSingleThread
    private void cleanComponentSync(@NonNull String compName,
                                    @NonNull String compDir, @NonNull String vitaVersion, @NonNull String location) {
        synchronized (lock) {
            Logger.i(LOG_TAG, "start to clean component key: %s", compName);
            try {
                if (ABUtils.enableDeleteNotify()) {
                    Set<String> compIds = new HashSet<>();
                    compIds.add(compName);
                    ((VitaManagerImpl) VitaContext.getVitaManager()).notifyCompsRemoving(compIds);
                    ((VitaManagerImpl) VitaContext.getVitaManager()).notifyCompRemoving(compName, vitaVersion, null);
                }

                File dir = new File(VitaContext.getComponentDir(), compDir);
                // Measured first, while the md5checker file is still there; getCompSize yields -1
                // when it is missing or unreadable.
                long compSize = getCompSize(compName, dir.getAbsolutePath());
                // Can throw when any manifest involved fails to parse. In that case no marker is
                // created and no file is touched.
                Set<String> allFiles = collectKeepFiles(compDir, compName, vitaVersion);
                Logger.i(LOG_TAG, "scan dir finish, need delete file count:%d", allFiles.size());
                // If the loop throws, removeDirtyFile is skipped and the marker stays, so
                // autoClean later runs cleanComponentDir on this directory.
                createDirtyFile(compDir);
                for (String file : allFiles) {
                    File deleteFile = new File(dir, file);
                    if (deleteFile.isFile()) {
                        Logger.i(LOG_TAG, "start to delete file:%s", file);
                        SensitiveApiGuard.isFileUsable(deleteFile);
                    }
                }
                removeDirtyFile(compDir);
                Logger.i(LOG_TAG, "finish clean component, componentKey=%s", compName);
                if (ABUtils.enableDeleteNotify()) {
                    ((VitaManagerImpl) VitaContext.getVitaManager()).notifyCompRemoved(compName);
                }
                ApmReporter.reportDeleteComponentByKey(compName, compSize, vitaVersion, location);

            } catch (Exception ex) {
                Logger.e(LOG_TAG, "clean components Error: %s", ex.getMessage());
                Map<String, String> tags = MapBuilder.create()
                        .put("component_type", compDir)
                        .build();
                // A parse failure carries the id and version of the component whose manifest
                // failed. Those values may differ from compName when the failing manifest belongs
                // to a sibling or subdirectory component.
                if (ex instanceof ManifestParseException) {
                    ManifestParseException manifestEx = (ManifestParseException) ex;
                    getInstalledComp(manifestEx.compUniqueName);
                    tags.put("comp_key", manifestEx.compUniqueName);
                    tags.put("comp_version", manifestEx.compVersion);
                }
                VitaContext.getModuleProvider().errorTracker().track(compName, 9, ex.getMessage());
            }
        }
    }

    /**
     * Does nothing when the marker exists. An IOException is only logged, so the caller goes on
     * without a marker.
     */
    private void createDirtyFile(String dirName) {
        if (hasDirtyFile(dirName)) {
            Logger.w(LOG_TAG, "createDirtyFile compDirName: %s is dirty existed", dirName);
            return;
        }
        File dirtyFile = getDirtyFile(dirName);
        try {
            dirtyFile.createNewFile();
        } catch (IOException e) {
            Logger.e(LOG_TAG, "fail to create dirty file, compDirName is " + dirName, e);
        }
    }

    /**
     * Returns when no marker exists. Otherwise it calls SensitiveApiGuard.isFileUsable on the
     * marker.
     */
    private void removeDirtyFile(String dirName) {
        if (!hasDirtyFile(dirName)) {
            return;
        }
        File dirtyFile = getDirtyFile(dirName);
        SensitiveApiGuard.isFileUsable(dirtyFile);

    }

    /**
     * Built under the global component directory, not under the per-module directory from
     * getComponentDirOf.
     */
    private File getDirtyFile(String dirName) {
        return new File(VitaContext.getComponentDir() + File.separator + dirName, DIRTY_SUFFIX);
    }

    private boolean hasDirtyFile(String dirName) {
        File dirtyFile = getDirtyFile(dirName);
        return dirtyFile.exists();
    }

    @NonNull
    private Set<String> collectKeepFiles(@Nullable String compDir, @Nullable String moduleId, @Nullable String vitaVersion) throws Exception {
        Set<String> allFiles = new HashSet<>(parseManifestFiles(compDir, moduleId, vitaVersion));
        allFiles.add(getManifestFileName(moduleId));
        // A snapshot copy, so later changes in compInfoManager do not affect this loop.
        List<LocalComponentInfo> localComponentInfos = new ArrayList<>(getAllLocalComps2());
        for (LocalComponentInfo item : localComponentInfos) {
            // Skips this module's own record, because its entries were added above.
            if (TextUtils.equals(item.uniqueName, moduleId)) continue;
            if (item.dirName.equals(compDir)) {
                Logger.i(LOG_TAG, "read manifest of %s", compDir);
                SetUtils.addAll(allFiles, parseManifestFiles(compDir, item.uniqueName, item.version));
            }

            // The separator is appended so that a sibling such as "web2" is not taken as a
            // subdirectory of "web".
            if (item.dirName.startsWith(compDir + File.separator)) {
                Logger.i(LOG_TAG, "read manifest of %s", item.dirName);
                Set<String> files = parseManifestFiles(item.dirName, item.uniqueName, item.version);
                Set<String> realFiles = new HashSet<>();
                // The extra 1 drops the separator. Example: "web/img" with compDir "web" gives
                // "img".
                String subDir = item.dirName.substring(compDir.length() + 1);
                for (String f : files) {
                    if (f == null) continue;
                    String realPath = subDir + File.separator + f;
                    realFiles.add(realPath);
                }
                SetUtils.addAll(allFiles, realFiles);
            }
        }
        return allFiles;
    }

    @FsSingleThread
    private void cleanComponentDir(String compDir) {
        synchronized (lock) {
            Logger.i(LOG_TAG, "start to clean components dir: %s", compDir);
            try {
                Set<String> allKeepFiles = new HashSet<>();
                boolean shouldJudge = VitaContext.getConfigCenter().isFlowControl(SUB_DIR_JUDGE_FLAG, true);
                Collection<LocalComponentInfo> localComponentList = getAllLocalComps2();
                boolean shouldDeleteDir = false;
                for (LocalComponentInfo item : localComponentList) {
                    // Components on the new layout add nothing to the keep set here and do not
                    // count as owners of compDir.
                    if (item.useNewDir) {
                        continue;
                    }
                    if (item.dirName.equals(compDir)) {
                        Logger.i(LOG_TAG, "read manifest of %s", compDir);
                        allKeepFiles.addAll(parseManifestFiles(compDir, item.uniqueName, item.version));
                        // Records that some component owns this directory, which decides whether
                        // an empty keep set aborts the run below.
                        shouldDeleteDir = true;
                    }

                    if (shouldJudge && item.dirName.startsWith(compDir + File.separator)) {
                        Logger.i(LOG_TAG, "read manifest of %s", item.dirName);
                        Set<String> keepFiles = parseManifestFiles(item.dirName, item.uniqueName, item.version);
                        Set<String> realFiles = new HashSet<>();
                        for (String keepFile : keepFiles) {
                            if (keepFile == null) continue;
                            String realPath = item.dirName.substring(compDir.length() + 1) + File.separator + keepFile;
                            realFiles.add(realPath);
                        }
                        allKeepFiles.addAll(realFiles);
                        shouldDeleteDir = true;
                    }
                }
                // If an owner exists but the keep set came out empty, the method reports error 8
                // and leaves the directory untouched, so an empty manifest never reaches
                // clearFilesOnKeep with nothing to keep. With no owner at all, the run continues
                // with the empty set.
                if (allKeepFiles.isEmpty() && shouldDeleteDir) {
                    Logger.e(LOG_TAG, "manifest is empty, dir is %s", compDir);
                    VitaContext.getModuleProvider().errorTracker().track(8, "Manifest parsing error, keepFiles is empty");
                    return;
                }

                File dir = new File(VitaContext.getComponentDir(), compDir);
                // Same marker rule as in cleanComponentSync: an exception from clearFilesOnKeep
                // leaves the marker for autoClean to act on.
                createDirtyFile(compDir);
                VitaUtils.clearFilesOnKeep(dir, allKeepFiles);
                removeDirtyFile(compDir);
                Logger.i(LOG_TAG, "finish clean components");
            } catch (Exception ex) {
                Logger.e(LOG_TAG, "clean components Error: %s", ex.getMessage());
                Map<String, String> tags = MapBuilder.create()
                        .put("component_type", compDir)
                        .build();
                if (ex instanceof ManifestParseException) {
                    ManifestParseException manifestEx = (ManifestParseException) ex;
                    getInstalledComp(manifestEx.compUniqueName);
                    tags.put("comp_key", manifestEx.compUniqueName);
                    tags.put("comp_version", manifestEx.compVersion);
                }
                // Tracked as error 9 with the message only, without a component id.
                VitaContext.getModuleProvider().errorTracker().track(9, ex.getMessage());
            }
        }
    }

    /**
     * True only for an exact name match among the entries of the "component" asset directory. A
     * null listing or an IOException gives false.
     */
    private boolean hasComponentInAssets(String name) {
        try {
            String[] assetNames = VitaManagerImpl.getContext().getAssets().list(COMPONENT_ASSET_DIR);
            if (assetNames == null) {
                return false;
            }
            for (String assetName : assetNames) {
                if (assetName.equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            Logger.e(LOG_TAG,
                    "fail to verify asset file when decompress component from asset into local file: ", e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isCompDownloaded(String asset, String realPath) {

        try {
            String[] inputVList = VitaManagerImpl.getContext().getAssets().list(asset);
            if (inputVList != null && inputVList.length > 0) {
                for (String aInputVList : inputVList) {
                    String subRealPath;
                    // A null, empty or "/" asset path means the asset root, so children are
                    // addressed by bare name.
                    if (asset != null && !"".equals(asset) && !File.separator.equals(asset)) {
                        // Avoids a doubled separator when the asset path already ends with one.
                        if (asset.endsWith(File.separator)) {
                            subRealPath = asset + aInputVList;
                        } else {
                            subRealPath = asset + File.separator + aInputVList;
                        }
                    } else {
                        subRealPath = aInputVList;
                    }
                    // A failed copy of any child fails the whole call.
                    if (!isCompDownloaded(subRealPath, realPath + File.separator + aInputVList)) {
                        // Files already copied for earlier children stay on disk.
                        return false;
                    }
                }
            } else {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    File file = new File(realPath);
                    File parent = file.getParentFile();
                    // Parent directories are created first because FileOutputStream does not
                    // create them.
                    if (parent != null && !parent.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    in = VitaManagerImpl.getContext().getAssets().open(asset);
                    out = new FileOutputStream(new File(realPath));
                    // Streams in 1 KB chunks until read returns -1. The streams are closed in
                    // finally on both success and failure.
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while ((byteRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, byteRead);
                    }
                    out.flush();
                } catch (Exception e) {
                    Logger.e(LOG_TAG, "copyFile exception", e);
                    return false;
                } finally {
                    VitaUtils.closeQuietly(in);
                    VitaUtils.closeQuietly(out);
                }
            }
        } catch (Throwable t) {
            Logger.e(LOG_TAG, "copyFile exception", t);
            return false;
        }
        return true;
    }

    @Override
    public void flushStorage() {
        Logger.i(LOG_TAG, "cleanTrashAsync");
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "VitaFileManager#cleanTrashAsync", this::cleanTrash2);
    }

    @Override
    public List<com.valdanor.pinduoduo.arch.vita.client.UpdateComp> getUpdateCompList() {
        List<com.valdanor.pinduoduo.arch.vita.client.UpdateComp> normalComps = ABUtils.enableSoDiff() ? com.valdanor.pinduoduo.arch.vita.client.UpdateComp.fromLocalCompForSoDiff(getAllLocalComps2())
                : UpdateComp.fromLocalComp(getAllLocalComps2());
        List<com.valdanor.pinduoduo.arch.vita.client.UpdateComp> helperComps = UpdateCompHelper.buildExtraUpdateComps(normalComps);
        List<com.valdanor.pinduoduo.arch.vita.client.UpdateComp> results = new ArrayList<>();
        if (normalComps != null) {
            results.addAll(normalComps);
        }
        if (helperComps != null) {
            results.addAll(helperComps);
        }
        return results;
    }

    /**
     * Recursively deletes each top-level entry of the trash directory. The logged count is the
     * number of entries listed, whatever each deletion returned.
     */
    private void cleanTrash2() {
        File[] files = getTrashDir().listFiles();
        if (files != null) {
            for (File f : files) {
                StorageUtils.deleteRecursively(f, "com.valdanor.pinduoduo.arch.vita.inner.VitaFileManager");
            }
            Logger.i(LOG_TAG, "cleanTrashAsync, file count: %s", files.length);
        }
    }

    @Deprecated
    @Override
    public void updateLocalComps(List<LocalComponentInfo> vitaVersions) {
        VitaContext.getModuleProvider().compInfoManager().updateLocalComps(vitaVersions);
    }

    @Override
    @Deprecated
    public boolean isCompValid(LocalComponentInfo vitaVersion) {
        return VitaContext.getModuleProvider().compInfoManager().updateLocalComp(vitaVersion);
    }

    @Deprecated
    @Override
    @Nullable
    public synchronized String getCompPath(String compKey) {
        LocalComponentInfo info = getCompInfo(compKey);
        if (info != null) {
            return getCompFilePath(compKey, info.dirName);
        }
        return null;
    }

    @Override
    @Nullable
    public String getCompFilePath(@NonNull String moduleId, @NonNull String compDir) {
        if (TextUtils.isEmpty(compDir)) {
            Logger.w(LOG_TAG, "getLocalComponentAbsPath dir is empty");
            return null;
        } else {
            return VitaContext.getComponentDirOf(moduleId).getAbsolutePath() + File.separator + compDir;
        }
    }

    @Override
    @Nullable
    public String getCompVersion(String moduleId) {
        LocalComponentInfo info = getCompInfo(moduleId);
        return info != null ? info.version : DEFAULT_VERSION2;
    }

    @Override
    @Nullable
    public LocalComponentInfo getInstalledComp(String moduleId) {
        if (EmptyChecks.isCharSequenceEmpty(moduleId)) return null;

        return VitaContext.getModuleProvider().compInfoManager().getInstalledComp(moduleId);

    }

    @Deprecated
    @Nullable
    @Override
    public synchronized LocalComponentInfo getCompInfo(String moduleId) {
        if (TextUtils.isEmpty(moduleId)) {
            Logger.w(LOG_TAG, "getLocalComponent componentKey empty");
            return null;
        }
        return VitaContext.getModuleProvider().compInfoManager().getLocalComp(moduleId);
    }

    @Override
    @Deprecated
    @NonNull
    public List<LocalComponentInfo> getAllLocalCompInfo() {
        return new ArrayList<>(getAllLocalComps2());
    }

    private Collection<LocalComponentInfo> getAllLocalComps2() {
        return VitaContext.getModuleProvider().compInfoManager().getAllLocalComps();
    }

    /**
     * Shares the instance monitor with cleanComps. A pending id is removed, and the last one fires
     * every listener with the accumulated sizes, then resets the shared state. An id nobody waits
     * for is stored so a later cleanComps skips it. Example: after cleanComps({a, b}), reporting a
     * leaves {b}, and reporting b fires the listeners.
     */
    private synchronized void updateRemovedIds(String id) {
        Logger.i(LOG_TAG, "updateHasRemoveCompId is %s", id);
        if (pendingRemoveIds.contains(id)) {
            pendingRemoveIds.remove(id);
            if (pendingRemoveIds.isEmpty()) {
                for (CleanListener listener : cleanListeners) {
                    listener.onFinish(cleanedSizes);
                }
                cleanListeners.clear();
                removedCompIds.clear();
                cleanedSizes = new Pair<>(0L, 0L);
                DiskSpaceStats spaceBean = new DiskSpaceStats();
                // Called only to log disk usage, but getDownloadProgress also recursively deletes
                // directories whose names CompIdUtils.shouldIgnoreComp matches.
                getDownloadProgress(spaceBean);
                List<LocalComponentInfo> infos = getAllLocalCompInfo();
                Logger.i(LOG_TAG, "after clean: %d, components num is %d",
                        spaceBean.incDirSize, infos.size());
            }
        } else {
            removedCompIds.add(id);
        }
    }

    @Override
    @NonNull
    public HashMap<String, Float> getDownloadProgress(@NonNull DiskSpaceStats spaceBean) {
        HashMap<String, Float> spaceSizeMap = new HashMap<>();
        File[] files = VitaContext.getComponentDir().listFiles();
        List<File> fileList = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));

        File[] vitaFiles = VitaContext.getVitaDir().listFiles();
        List<File> vitaFileList = vitaFiles == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(vitaFiles));

        fileList.addAll(vitaFileList);
        spaceBean.incDirSize += VitaContext.getComponentDir().length();
        spaceBean.incDirSize += VitaContext.getVitaDir().length();

        // When both directories list nothing, their own lengths are added to emptyDirSize as well
        // as to incDirSize above, and the map comes back empty.
        if (fileList.size() <= 0) {
            Logger.w(LOG_TAG, "calculateCompTakeUpSpace listFile is empty");
            spaceBean.emptyDirSize += VitaContext.getComponentDir().length();
            spaceBean.emptyDirSize += VitaContext.getVitaDir().length();
            return spaceSizeMap;
        }

        long totalSize = 0L;
        for (File file : fileList) {
            if (file == null) {
                continue;
            }
            if (!file.isDirectory()) {
                totalSize = totalSize + file.length();
                continue;
            }
            String componentName = file.getName();
            // Matching directories are deleted right here and are left out of every size.
            if (CompIdUtils.shouldIgnoreComp(componentName)) {
                StorageUtils.deleteRecursively(file, "BS");
                Logger.i(LOG_TAG, "delete dir: %s", componentName);
                continue;
            }
            // The directory entry's own length, separate from the bytes of the files inside it.
            spaceBean.incDirSize += file.length();

            long compSize = calculateDirSize(file, spaceBean);
            totalSize = totalSize + compSize;

            float compTakeUpSpace = VitaUtils.roundToTwoDecimals(compSize / 1024f);

            spaceSizeMap.put(componentName, compTakeUpSpace);

        }

        spaceBean.totalSize = totalSize;
        // Added after the loop, so incDirSize ends as the sum of all directory entry lengths plus
        // every file byte counted.
        spaceBean.incDirSize += totalSize;
        Logger.d(LOG_TAG, "calculateCompTakeUpSpace spaceSizeMap: %s", spaceSizeMap);
        return spaceSizeMap;
    }

    /**
     * 递归计算目录下文件的总大小，同时累计子目录本身大小与空目录大小
     */
    private long calculateDirSize(File compDir, @NonNull DiskSpaceStats spaceBean) {
        // A null listing, such as for an unreadable or vanished directory, is handled like an
        // empty one. The top directory's own length is not added to incDirSize here; callers add
        // it themselves.
        File[] listFiles = compDir.listFiles();
        long dirSize = 0L;
        if (listFiles == null || listFiles.length <= 0) {
            spaceBean.emptyDirSize += compDir.length();
            return dirSize;
        }

        for (File file : listFiles) {
            if (file == null) continue;
            if (!file.isDirectory()) {
                dirSize = dirSize + file.length();
            } else {
                spaceBean.incDirSize += file.length();
                dirSize = dirSize + calculateDirSize(file, spaceBean);
            }
        }

        return dirSize;
    }

    @Override
    public void clearCache() {
        FsOperationExecutor.get().execute(VitaFileManager.this::cleanRootDirs);
    }

    @Override
    @FsSingleThread
    public void removeCompFiles(@Nullable String compKey) {
        LocalComponentInfo info = getCompInfo(compKey);
        if (info == null) {
            Logger.i(LOG_TAG, "localComponentInfo is null");
            return;
        }
        synchronized (lock) {
            try {
                File dir = new File(VitaContext.getComponentDirOf(compKey), info.dirName);
                Set<String> allFiles = collectKeepFiles(info.dirName, compKey, info.version);
                createDirtyFile(info.dirName);
                for (String file : allFiles) {
                    if (!file.endsWith(MANIFEST_SUFFIX) && !file.endsWith(MD5_CHECKER_SUFFIX)) {
                        File deleteFile = new File(dir, file);
                        if (deleteFile.isFile()) {
                            Logger.i(LOG_TAG, "start to delete file:%s", file);
                            StorageUtils.deleteFile(deleteFile, "VitaFileManager#removeCompFiles");
                        }
                    }
                }
                Logger.d(LOG_TAG, "delete file finish, comp: %s", compKey);
                removeDirtyFile(info.dirName);
            } catch (Exception e) {
                Logger.e(LOG_TAG, String.format("read readKeepFiles failed, %s", e.getMessage()), e);
            }
        }
    }

    @FsSingleThread
    private void autoClean() {
        if (!VitaContext.getComponentFileSystem().getGCLock().tryLock("innerAutoClean", 1000)) {
            Logger.w(LOG_TAG, "can not lock gc in 1000ms");
            return;
        }
        Logger.i(LOG_TAG, "Start autoClean");
        Set<String> components = getDirNamesInUse();
        for (String cmpDir : components) {
            if (hasDirtyFile(cmpDir)) {
                cleanComponentDir(cmpDir);
            }
        }
        Logger.i(LOG_TAG, "End autoClean");
        mmkv.putLong("lastAutoCleanTimestamp", System.currentTimeMillis()).commit();
        VitaContext.getComponentFileSystem().getGCLock().unlock("innerAutoClean");
    }

    @Override
    public void setCompVersion(@NonNull String name, @NonNull String vitaVersion) {
        File componentDir = new File(VitaContext.getVitaDir(), vitaVersion);
        Manifest manifest = VitaContext.getManifestCache().get(name);
        if (manifest == null || manifest.getFiles().isEmpty()) {
            Logger.w(LOG_TAG, "get manifest files empty");
            return;
        }
        VitaUtils.clearFilesOnKeep(componentDir, new HashSet<>(manifest.getFiles()));
    }

    @Nullable
    @Override
    public Set<String> getCompDependencies(@NonNull String compKey) {
        com.valdanor.pinduoduo.arch.vita.fs.manifest.Manifest manifest = VitaContext.getManifestCache().get(compKey);
        if (manifest == null) return null;
        return new HashSet<>(manifest.getFiles());
    }

    /**
     * Under the GC lock, deletes stale top-level directories of the component root that no
     * component in the old layout uses. Every return path releases the lock. Sizes of deleted
     * folders are reported one by one, and a running total is kept in the store under
     * dir_change_cleaned_size.
     */
    private void cleanRootDirs() {
        if (!VitaContext.getComponentFileSystem().getGCLock().tryLock("cleanRootDirsAsync", 1000)) {
            Logger.w(LOG_TAG, "can not lock gc in 1000ms");
            return;
        }
        List<LocalComponentInfo> localCompInfos = getAllLocalCompInfo();
        if (localCompInfos == null || localCompInfos.isEmpty()) {
            Logger.i(LOG_TAG, "cleanDirChangeComp, localComponentInfos is null or empty");
            VitaContext.getComponentFileSystem().getGCLock().unlock("cleanRootDirsAsync");
            return;
        }
        Set<String> rootDirs = new HashSet<>();
        for (LocalComponentInfo info : localCompInfos) {
            String dirName = info.dirName;
            if (dirName == null) continue;
            // Components on the new layout do not protect any root directory here.
            if (info.useNewDir) continue;
            rootDirs.add(dirName);
        }
        File[] files = VitaContext.getComponentDir().listFiles();
        if (files == null || files.length == 0) {
            Logger.i(LOG_TAG, "cleanDirChangeComp, componentDir is empty");
            VitaContext.getComponentFileSystem().getGCLock().unlock("cleanRootDirsAsync");
            return;
        }
        long totalDeletedFileSize = 0;
        for (File file : files) {
            long deletedFileSize = 0L;
            if (file == null || file.isFile()) {
                continue;
            }
            // The trash and lock directories are never deleted by this pass.
            if (TextUtils.equals(file.getAbsolutePath(), getTrashDir().getAbsolutePath())) {
                continue;
            }
            if (TextUtils.equals(file.getAbsolutePath(), VitaContext.getLockFileDir().getAbsolutePath())) {
                continue;
            }
            // Skips directories modified within the last 24 hours (86,400,000 ms).
            if (System.currentTimeMillis() - file.lastModified() < 24 * 3600 * 1000L) {
                continue;
            }
            String fileName = file.getName();
            boolean notContains = true;
            for (String d : rootDirs) {
                // Prefix test on plain strings. Example: with "web/img" in use, "web" is kept, and
                // so is "we" because "web/img" starts with "we". A stale "old" is deleted.
                if (d.startsWith(fileName)) {
                    notContains = false;
                    break;
                }
            }
            if (!notContains) {
                continue;
            }
            DiskSpaceStats spaceStats = new DiskSpaceStats();
            // The deleted size is file bytes from calculateDirSize plus the entry lengths of the
            // subdirectories it collected in spaceStats. The top directory's own entry length is
            // not counted.
            deletedFileSize += calculateDirSize(file, spaceStats) + spaceStats.incDirSize;
            totalDeletedFileSize += deletedFileSize;
            Logger.i(LOG_TAG, "delete folder is %s, folderSize is %d", fileName, deletedFileSize);
            StorageUtils.deleteRecursively(file, "com.valdanor.pinduoduo.arch.vita.inner.VitaFileManager");
            ApmReporter.reportDeleteComponentByDir(fileName, deletedFileSize, "deleteCompByDirChange");
        }
        // Adds this run's total to the stored total, reports the new cumulative value, and saves
        // it.
        long oldCleanedSize = mmkv.getLong("dir_change_cleaned_size", 0L);
        long cleanedSize = oldCleanedSize + totalDeletedFileSize;
        ApmReporter.reportDeleteComponentByDir("dir_change_total", cleanedSize, "deleteCompByDirChange");
        mmkv.putLong("dir_change_cleaned_size", cleanedSize).commit();
        VitaContext.getComponentFileSystem().getGCLock().unlock("cleanRootDirsAsync");
    }

    /**
     * Unlike cleanRootDirs, this includes new-layout components, and a null dirName goes into the
     * set as null.
     */
    private Set<String> getDirNamesInUse() {
        Set<String> dirs = new HashSet<>();
        for (LocalComponentInfo c : getAllLocalComps2()) {
            dirs.add(c.dirName);
        }
        return dirs;
    }

    @Override
    public long getCompSize(String moduleId, String localPath) {
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(localPath)) {
            return -1;
        }

        try {
            String md5CheckerName = moduleId + MD5_CHECKER_SUFFIX;
            File md5Checker = new File(localPath, md5CheckerName);
            if (!md5Checker.exists()) {
                Logger.w(LOG_TAG, "md5checker file doesn't exists");
                return -1;
            }
            String checkerJson = FileTextReader.readText(md5Checker);
            Md5Checker md5CheckerBean = DiffTypeUtils.fromJson(gson, checkerJson, Md5Checker.class);
            if (md5CheckerBean == null) {
                Logger.w(LOG_TAG, "md5checker file parse error");
                return -1;
            }
            long apkSize = md5Checker.length();
            Map<String, Md5Checker.Md5Pack> md5PackMap = md5CheckerBean.md5PackMap;
            if (md5PackMap != null) {
                for (Map.Entry<String, Md5Checker.Md5Pack> md5PackEntry : md5PackMap.entrySet()) {
                    String fileName = md5PackEntry.getKey();
                    File apkFile = new File(localPath, fileName);
                    if (!apkFile.exists()){
                        continue;
                    }
                    Md5Checker.Md5Pack md5Pack = md5PackEntry.getValue();
                    apkSize = apkSize + md5Pack.length;
                }
            }
            return apkSize;
        } catch (Throwable t) {
            Logger.e(LOG_TAG, "get component size error", t);
        }
        return -1;
    }

    @Override
    @NonNull
    public Pair<Boolean, String> verifyComp(@NonNull String componentKey, @NonNull LocalComponentInfo localComponentInfo) {
        long begin = System.currentTimeMillis();
        IFileSeparatePatch fileSeparatePatch = VitaContext.getFileSeparatePatchManager().getPatch(componentKey);
        if (fileSeparatePatch == null) {
            Logger.e(LOG_TAG, "fileSeparatePatch is null, compKey is %s", componentKey);
            return new Pair<>(false, "fileSeparatePatch is null");
        }
        String actualDir = fileSeparatePatch.getCompActualDir(componentKey, localComponentInfo.version);
        if (TextUtils.isEmpty(actualDir)) {
            if (localComponentInfo.isUsedFileSeparatePatch) {
                Logger.e(LOG_TAG, "actualDir is invalid, compKey is %s", componentKey);
                return new Pair<>(false, "actualDir is invalid");
            } else {
                Logger.i(LOG_TAG, "first use file sepa, compKey is %s", componentKey);
                return new Pair<>(true, "first use file sepa");
            }
        }
        Pair<Boolean, String> result = verifyCompAt(componentKey, localComponentInfo, actualDir);
        Logger.d(LOG_TAG, "fileSeparatePatchPrepare time cost is %d", (System.currentTimeMillis() - begin));
        return result;

    }

    @NonNull
    @Override
    public Pair<Boolean, String> verifyCompAt(@NonNull String componentKey, @NonNull LocalComponentInfo localComponentInfo,
                                              String actualDir) {
        Set<String> allFiles;
        try {
            allFiles = parseManifestFiles(localComponentInfo.dirName, componentKey, localComponentInfo.version);
        } catch (Exception e) {
            Logger.e(LOG_TAG, String.format("read readKeepFiles failed, %s", e.getMessage()), e);
            return new Pair<>(false, "read readKeepFiles failed");
        }
        // An empty set also covers a missing manifest, since parseManifestFiles returns an empty
        // set for that case.
        if (allFiles == null || allFiles.isEmpty()) {
            Logger.e(LOG_TAG, "files is null or empty, compKey is %s", componentKey);
            return new Pair<>(false, "files is null or empty");
        }
        String componentDir = VitaContext.getComponentDir() + File.separator + localComponentInfo.dirName;
        for (String f : allFiles) {
            if (f.endsWith(MD5_CHECKER_SUFFIX) || f.endsWith(MANIFEST_SUFFIX) || f.endsWith("/")
                    || f.contains("../")) {
                continue;
            }
            FileInputStream inputStream = null;
            OutputStream out = null;
            try {
                inputStream = new FileInputStream(actualDir + File.separator + f);
                out = new FileOutputStream(componentDir + File.separator + f);
                byte[] buffer = new byte[1024];
                int len = -1;
                // Copies in 1 KB chunks until read returns -1. Both streams are closed in finally
                // after each file.
                while ((len = inputStream.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                Logger.e(LOG_TAG, String.format("copy file failed, %s", e.getMessage()), e);
                return new Pair<>(false, "copy file failed");
            } finally {
                DiffTypeUtils.closeQuietly(inputStream);
                DiffTypeUtils.closeQuietly(out);
            }
        }
        return new Pair<>(true, "success");
    }
}
