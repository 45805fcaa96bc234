/*
 * Serves debug copies of components obtained by scanning. A scan result is JSON naming a
 * component, its download URL and a directory under the debugger folder. The zip is downloaded and
 * unpacked there, then recorded in an in-memory list that is also saved as JSON in an MMKV store.
 * While enabled, lookups by component id (directory, version, install time, single files) answer
 * from that list, and they return neutral values when disabled. Clearing takes entries out of the
 * list and storage first and deletes files later on a worker thread. Each change to the list
 * notifies registered listeners, and results for the user are shown as toasts posted to the main
 * thread.
 */
package com.valdanor.pinduoduo.arch.vita.inner;

import android.app.Application;
import android.app.PddActivityThread;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.arch.vita.IVitaDebugger;
import com.valdanor.pinduoduo.arch.vita.VitaManagerImpl;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.fs.manifest.ManifestReader;
import com.valdanor.pinduoduo.arch.vita.model.ScanCompInfo;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.utils.VitaJsonUtil;
import com.valdanor.pinduoduo.arch.vita.utils.ReportGateUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import okhttp3.e0_2;
import apm.file.SensitiveApiGuard;
import zip.ZipExtractor;

public class VitaDebuggerImpl implements IVitaDebugger {
    private static final String TAG = "Vita.VitaDebugger";

    /**
     * Debug包缓存目录
     */
    private final File DEBUGGER_DIR = new File(
            PddActivityThread.currentApplication().getFilesDir(), DEBUGGER_FOLDER);

    /**
     * This is a compile-time constant, so it is already set when the instance field DEBUGGER_DIR
     * above reads it, even though it is declared later.
     */
    private static final String DEBUGGER_FOLDER = "vita_debugger_folder";

    /**
     * The whole intercepted list is stored under this one key as a JSON array, and it is rewritten
     * after every change to the list.
     */
    private static final String INTERCEPT_COMPONENTS_KEY = "KEY_INTERCEPT_COMPONENTS";

    /**
     * Volatile, so a toggle made through enable is seen by lookups on other threads. Every public
     * lookup checks it first.
     */
    private volatile boolean enabled;
    private IVitaMMKV mmkv;

    /**
     * Copy-on-write, so loops here and in callers iterate a snapshot while worker and callback
     * threads add or remove entries. saveComp keeps at most one entry per component id.
     */
    private final List<ScanCompInfo> interceptedComps = new CopyOnWriteArrayList<>();
    private final List<InterceptCompChangedListener> interceptChangedListeners = new CopyOnWriteArrayList<>();

    private static final String MANIFEST_SUFFIX = ".manifest";

    private static void showToast(final String text) {
        Application application = PddActivityThread.currentApplication();
        Toast.makeText(application.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A second gate for setScanResult beyond the enabled flag: when it is off, scans are dropped
     * without any message.
     */
    private static boolean isDebugEnabled() {
        return ReportGateUtils.isEnabled();
    }

    @Override
    public void clear(@Nullable String componentId, @NonNull final IClearListener listener) {
        if (!enabled) {
            return;
        }

        // A null id selects the clear-all path instead of a single lookup.
        if (componentId == null) {
            showMessage("开始清理所有扫码组件包");
            // The persisted list is removed here, while the in-memory list is cleared later on a
            // worker thread. With no intercepted components the worker task is skipped and the
            // listener is told of success directly.
            getMmkv().remove(INTERCEPT_COMPONENTS_KEY).commit();
            clearAllComps(listener);
            return;
        }

        showMessage("开始清理组件包." + componentId);
        final ScanCompInfo scanCompInfo = findCompById(componentId);
        // An id that is not in the list has nothing to delete, so success is reported without
        // touching the disk.
        if (scanCompInfo == null) {
            showMessage("清理成功." + componentId);
            postCleared(true, listener);
            return;
        }
        // The entry leaves memory and storage at once, so intercept stops serving it even before
        // the worker deletes its files. The listener result reflects only the file deletion.
        interceptedComps.remove(scanCompInfo);
        getMmkv().putString(INTERCEPT_COMPONENTS_KEY, VitaJsonUtil.toJson(interceptedComps)).commit();
        clearCompFiles(scanCompInfo, listener);

        notifyInterceptChanged();
    }

    @Override
    public void enable(boolean enabled) {
        // Disabling empties memory only. The stored list stays, so enabling again restores the
        // same components.
        this.enabled = enabled;
        if (this.enabled) {
            reloadInterceptedComps();
        } else {
            interceptedComps.clear();
        }

        notifyInterceptChanged();
    }

    @Override
    public long getCompInstallTime(@NonNull final String componentId) {
        if (!enabled) {
            return 0L;
        }

        final ScanCompInfo scanCompInfo = findCompById(componentId);
        return scanCompInfo != null ? scanCompInfo.getCompInstallTime() : 0L;
    }

    @Override
    @Nullable
    public String getComponentDir(String componentId) {
        if (!enabled) {
            return null;
        }

        final ScanCompInfo scanCompInfo = findCompById(componentId);
        if (scanCompInfo != null) {
            Logger.i(TAG, "intercept getComponentDir %s", componentId);
            return getCompDir(scanCompInfo).getAbsolutePath();
        }

        return null;
    }

    @Override
    public String getVersion(@NonNull final String componentId) {
        if (!enabled) {
            // A disabled debugger and an unknown component both read as version 0.0.0.
            return "0.0.0";
        }

        final ScanCompInfo scanCompInfo = findCompById(componentId);
        return scanCompInfo != null ? scanCompInfo.getVersion() : "0.0.0";
    }

    @Override
    @Nullable
    public String intercept(String componentId, String relativePath) {
        if (!enabled) {
            return null;
        }

        final ScanCompInfo scanCompInfo = findCompById(componentId);
        if (scanCompInfo == null) {
            return null;
        }

        // relativePath is resolved under the component directory. Only an existing regular file is
        // returned, so a directory or a missing path gives null.
        final File file = new File(getCompDir(scanCompInfo), relativePath);
        if (!file.isFile()) {
            return null;
        }

        Logger.i(TAG, "intercept file: %s", file.getPath());
        return file.getAbsolutePath();
    }

    @Override
    public void setScanResult(@NonNull final String scanResult,
                              @NonNull final IScanListener scanListener,
                              @NonNull final IDownloadingListener downloadingListener) {
        if (!enabled) {
            showMessage("请打开Vita调试开关");
            return;
        }

        if (!isDebugEnabled()) {
            return;
        }

        // A parse failure yields null here and is handled the same way as a record that fails
        // isValid.
        final ScanCompInfo scanCompInfo = VitaJsonUtil.fromJson(scanResult, ScanCompInfo.class);
        if (scanCompInfo == null || !scanCompInfo.isValid()) {
            Logger.e(TAG, "scan result is invalid. %s", scanResult);
            return;
        }

        // dirName comes from the scanned text, so it must resolve inside the debugger folder
        // before anything is written there.
        if (!isCompDirInsideDebuggerDir(scanCompInfo)) {
            Logger.e(TAG, "scan result dirName is invalid. %s", scanResult);
            return;
        }

        scanCompInfo.setCompInstallTime(System.currentTimeMillis());

        // There are three cases. With no local entry for this id, the component is downloaded. An
        // equal local entry is reused without a download. A different one has its files cleared
        // first, and the new copy is downloaded only if that clearing succeeds.
        final ScanCompInfo localInfo = findSameComp(scanCompInfo);
        if (localInfo == null) {
            downloadComp(scanCompInfo, scanListener, downloadingListener);
        } else {
            if (localInfo.equals(scanCompInfo)) {
                Logger.i(TAG, "already downloaded before, no need to download again");
                if (scanListener != null) {
                    invokeOnPrepared(scanListener);
                }
            } else {
                Logger.i(TAG, "delete local out-of-date component. %s", localInfo);
                clearCompFiles(localInfo, new IClearListener() {
                    @Override
                    public void onCleared(boolean isSuccess) {
                        if (isSuccess) {
                            // This removes the old entry from memory only. saveComp rewrites
                            // storage from the list once the new copy has been extracted.
                            interceptedComps.remove(localInfo);
                            downloadComp(scanCompInfo, scanListener, downloadingListener);
                            notifyInterceptChanged();
                        } else {
                            showMessage("清理旧组件包失败");
                        }
                    }
                });
            }
        }
    }

    private File getCompDir(@NonNull final ScanCompInfo scanCompInfo) {
        return new File(DEBUGGER_DIR, scanCompInfo.dirName);
    }

    /**
     * Both paths are made canonical first, so a dirName of "../other" resolves to files/other and
     * fails the check, while "a/../b" resolves inside the folder and passes. An I/O error counts
     * as outside.
     */
    private boolean isCompDirInsideDebuggerDir(@NonNull final ScanCompInfo scanCompInfo) {
        if (scanCompInfo.dirName == null) {
            return false;
        }
        try {
            // The trailing separator makes a sibling such as vita_debugger_folder2 fail the prefix
            // test, and the folder itself fails it too.
            final String basePath = DEBUGGER_DIR.getCanonicalPath() + File.separator;
            return getCompDir(scanCompInfo).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            Logger.e(TAG, "resolve comp dir fail. %s", e.getMessage());
            return false;
        }
    }

    /**
     * This runs on whichever thread changed the list, so listeners can be called from worker
     * threads, callback threads or the caller's thread.
     */
    private void notifyInterceptChanged() {
        for (final InterceptCompChangedListener listener : interceptChangedListeners) {
            if (listener == null) {
                continue;
            }

            listener.onChanged();
        }
    }

    private void reloadInterceptedComps() {
        final String listJson = getMmkv().getString(INTERCEPT_COMPONENTS_KEY, null);
        if (!TextUtils.isEmpty(listJson)) {
            try {
                // The list is cleared inside the try, so stored JSON that fails to parse leaves it
                // empty. An empty or absent stored string leaves the in-memory list untouched.
                interceptedComps.clear();
                interceptedComps.addAll(JsonUtils2.fromJsonArray(listJson, ScanCompInfo.class));
            } catch (Exception e) {
                Logger.e(TAG, "updateIntercepted json parse fail. %s", e.getMessage());
            }
        }
    }

    /**
     * The store is created on first use and reused afterwards. All reads and writes of the
     * persisted list go through it.
     */
    private IVitaMMKV getMmkv() {
        if (mmkv == null) {
            mmkv = VitaContext.getVitaProvider().provideMmkv("vita-debugger", true, null);
        }
        return mmkv;
    }

    @Nullable
    private ScanCompInfo findSameComp(@NonNull final ScanCompInfo scanCompInfo) {
        return findCompById(scanCompInfo.componentId);
    }

    private void downloadComp(@NonNull final ScanCompInfo scanCompInfo,
                              final IScanListener scanListener,
                              final IDownloadingListener downloadingListener) {
        showMessage("开始下载扫码组件包. " + scanCompInfo.componentId);
        invokeOnDownloading(downloadingListener);

        Set<String> compIdSet = new HashSet<>();
        compIdSet.add(scanCompInfo.componentId);
        ((VitaManagerImpl) VitaContext.getVitaManager()).notifyCompStartUpdate(compIdSet);

        final String fullUrl = scanCompInfo.fullUrl;
        if (fullUrl == null) {
            Logger.w(TAG, "fullUrl is null!");
            return;
        }
        // On success the raw body goes to extractComp. An HTTP error or an I/O failure only shows
        // a message, and the scan listener then gets no onPrepared call.
        QuickCall.newBuilder(fullUrl).build().enqueue(new QuickCall.Callback2<e0_2>() {
            @Override
            public void onResponse(HttpResponse<e0_2> response) {
                if (response.isSuccessful()) {
                    extractComp(response.getRawResponse(), scanCompInfo, scanListener);
                } else {
                    showMessage("Network Error: " + response.getMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                showMessage("Network Error: " + e.getMessage());
            }
        });
    }

    @Nullable
    private ScanCompInfo findCompById(String componentId) {
        // This is a linear scan that returns the first match. A null id never matches, since
        // equals(null) is false.
        for (final ScanCompInfo item : interceptedComps) {
            if (item != null && item.componentId != null
                    && item.componentId.equals(componentId)) {
                return item;
            }
        }

        return null;
    }

    private void extractComp(final e0_2 body, @NonNull final ScanCompInfo scanCompInfo,
                             final IScanListener scanListener) {
        ZipInputStream zipInputStream = null;
        try {
            // The whole body is read into memory before it is unzipped.
            final byte[] bytes = body.a().b();
            zipInputStream = new ZipInputStream(new ByteArrayInputStream(bytes));
            // Files are unpacked before saveComp records the entry, so intercept never serves a
            // component whose files are still being written. Any exception skips the save,
            // onPrepared and the init callbacks.
            ZipExtractor.unzip(zipInputStream, getCompDir(scanCompInfo).getAbsolutePath());
            saveComp(scanCompInfo);
            if (scanListener != null) {
                invokeOnPrepared(scanListener);
            }
            ((VitaManagerImpl) VitaContext.getVitaManager()).notifyVitaInitCallbacks(scanCompInfo.componentId);
            Logger.i(TAG, "scan component success. %s", scanCompInfo);
            showMessage("组件包扫码成功. " + scanCompInfo.componentId);
        } catch (Exception e) {
            showMessage("组件包扫码失败." + e.getMessage());
        } finally {
            VitaUtils.closeQuietly(zipInputStream);
        }
    }

    private void invokeOnDownloading(@NonNull final IDownloadingListener listener) {
        // onDownloading runs on a worker thread, while onPrepared and onCleared are posted to the
        // main thread.
        ThreadPoolProxy.getInstance().runOnWorker(ThreadBiz.BS, "VitaDebugger#invokeOnDownloading", () -> listener.onDownloading());
    }

    private void invokeOnPrepared(@NonNull final IScanListener listener) {
        ThreadPoolProxy.getInstance().runOnMain(ThreadBiz.BS, "VitaDebugger#invokeOnPrepared", () -> listener.onPrepared());
    }

    /**
     * A null listener is ignored, which lets callers pass one straight through.
     */
    private void postCleared(final boolean isSuccess, final IClearListener listener) {
        if (listener == null) {
            return;
        }

        ThreadPoolProxy.getInstance().runOnMain(ThreadBiz.BS, "VitaDebugger#invokeOnCleared", () -> listener.onCleared(isSuccess));
    }

    private void saveComp(@NonNull final ScanCompInfo scanCompInfo) {
        // Replacing by id keeps one entry per component, and the new entry goes to the end of the
        // list.
        final ScanCompInfo localInfo = findSameComp(scanCompInfo);
        if (localInfo != null) {
            interceptedComps.remove(localInfo);
        }

        interceptedComps.add(scanCompInfo);
        getMmkv().putString(INTERCEPT_COMPONENTS_KEY, VitaJsonUtil.toJson(interceptedComps)).commit();
        notifyInterceptChanged();
    }

    private void showMessage(final String text) {
        // The toast is posted to the main thread, so this can be called from any thread. The same
        // text is also logged at error level.
        ThreadPoolProxy.getInstance().runOnMain(ThreadBiz.BS, "VitaDebugger#toast", () -> showToast(text));
        Logger.e(TAG, text);
    }

    private void clearAllComps(final IClearListener listener) {
        // With an empty list there is nothing to delete, so success is posted at once.
        if (interceptedComps != null && interceptedComps.size() > 0) {
            ThreadPoolProxy.getInstance().runOnWorker(ThreadBiz.BS, "VitaDebugger#clearAllComp", new Runnable() {
                @Override
                public void run() {
                    // Each component's whole directory is passed to VitaUtils.deleteFile.
                    // clearCompFiles instead deletes by the manifest.
                    for (final ScanCompInfo scanCompInfo : interceptedComps) {
                        if (scanCompInfo == null) {
                            continue;
                        }

                        VitaUtils.deleteFile(getCompDir(scanCompInfo));
                    }

                    interceptedComps.clear();
                    // Success and its message are reported only when a listener was given.
                    // Listeners of list changes are notified either way.
                    if (listener != null) {
                        postCleared(true, listener);
                        showMessage("清理成功");
                    }
                    notifyInterceptChanged();
                }
            });
        } else {
            postCleared(true, listener);
        }
    }

    /**
     * Deletes only the files named in the component's manifest, then, once they all are, the manifest.
     * Directories are left in place. The result is a failure if a listed file can't be deleted or
     * the manifest can't be read. An empty or unreadable file list deletes nothing.
     */
    private void clearCompFiles(@NonNull final ScanCompInfo scanCompInfo, final IClearListener listener) {
        ThreadPoolProxy.getInstance().runOnWorker(ThreadBiz.BS, "VitaDebugger#clearCompFiles", new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = true;
                Logger.i(TAG, "start to clear comp: %s", scanCompInfo.componentId);
                // The manifest is expected inside the component directory as componentId plus the
                // .manifest suffix.
                File manifest = new File(getCompDir(scanCompInfo), scanCompInfo.componentId + MANIFEST_SUFFIX);
                try {
                    Set<String> filePaths = ManifestReader.readFileNames(manifest, scanCompInfo.componentId,
                            String.valueOf(Integer.MAX_VALUE));
                    if (filePaths == null || filePaths.size() <= 0) {
                        Logger.i(TAG, "empty comp. %s", scanCompInfo.componentId);
                    } else {
                        // Starts at 1 for the manifest, deleted last. Listed paths that no longer exist are
                        // counted too.
                        int delCount = 1;
                        File fileDir = getCompDir(scanCompInfo);
                        for (String filePath : filePaths) {
                            File file = new File(fileDir, filePath);
                            if (file.isFile() && file.exists()) {
                                // A failed delete marks the result as failed and is left out of
                                // the count, but the loop still tries the remaining files.
                                if (!SensitiveApiGuard.delete(file)) {
                                    Logger.e(TAG, "delete file fail. %s", file.getAbsolutePath());
                                    isSuccess = false;
                                    continue;
                                }
                            }
                            ++delCount;
                        }

                        // The manifest is kept while any listed file survives, so a later clear
                        // can read the same list again.
                        if (isSuccess) {
                            SensitiveApiGuard.delete(manifest);
                        }

                        Logger.i(TAG, "delete %d files", delCount);
                    }
                } catch (Exception e) {
                    isSuccess = false;
                    Logger.e(TAG, "clearCompFiles error. %s", e.getMessage());
                }

                if (isSuccess) {
                    showMessage("清理成功." + scanCompInfo.componentId);
                } else {
                    showMessage("清理失败." + scanCompInfo.componentId);
                }

                if (listener != null) {
                    postCleared(isSuccess, listener);
                }
            }
        });
    }

    @Override
    public void addInterceptCompChangedListener(@NonNull InterceptCompChangedListener listener) {
        // Listeners are held in a copy-on-write list, so adding or removing one during a
        // notification does not disturb the loop in progress.
        interceptChangedListeners.add(listener);
    }

    @Override
    @NonNull
    public List<ScanCompInfo> getAllInterceptedComps() {
        // When disabled, a fresh empty list is returned. When enabled, the live list itself is
        // returned, so callers see later changes and any edits they make change it.
        if (!enabled) {
            return new ArrayList<>();
        }

        return interceptedComps;
    }

    @Override
    public File getDebuggerDir() {
        return DEBUGGER_DIR;
    }

    @Override
    public boolean isEnable() {
        return enabled;
    }

    @Override
    public void removeInterceptCompChangedListener(@NonNull InterceptCompChangedListener listener) {
        interceptChangedListeners.remove(listener);
    }
}
