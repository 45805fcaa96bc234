/*
 * Wraps the readable component for use under a ComponentManager lock. Every data accessor is
 * synchronized, and once released most of them report an error and return null or a placeholder.
 * It records which listed files callers have actually reached. A directory lookup counts every
 * listed file beneath it, and handing out the root dir counts the whole listing. release()
 * notifies listeners, sets the flag and then releases the manager's "getReadableComponent" lock.
 * finalize tells listeners through onLeaked when an unreleased instance is collected.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.fs.ComponentManager;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.vita.patch.inner.Md5Checker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReadableVitaCompWithLock extends ReadableVitaCompImpl implements LockableVitaComp {
    private static final String TAG = "Vita.ReadableVitaCompWithLock";
    // 仅标记创建时间，并没有保活对象
    private final long createTime = SystemClock.uptimeMillis();
    private final ComponentManager componentManager;
    /**
     * Copy-on-write so listeners can be added or removed while notification loops run.
     */
    private final List<CompListener> listeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final Set<String> readFiles = Collections.synchronizedSet(new HashSet<>());
    /**
     * Volatile because isReleased is not synchronized and may be read from other threads.
     */
    private volatile boolean released = false;

    public ReadableVitaCompWithLock(@NonNull ComponentManager componentManager, @NonNull LocalComponentInfo comp) {
        super(comp);
        this.componentManager = componentManager;
    }

    @Override
    public void addListener(CompListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CompListener listener) {
        listeners.remove(listener);
    }

    /**
     * Leak check: if the instance is collected without release(), each listener gets onLeaked, and
     * the lock is not released here.
     */
    @Override
    public void finalize() throws Throwable {
        if (!isReleased()) {
            Logger.e(TAG, "detect compKey: %s unRelease when finalize", getCompId());
            for (CompListener listener : new ArrayList<>(listeners)) {
                listener.onLeaked(this);
            }
        }
        super.finalize();
    }

    @NonNull
    @Override
    public synchronized byte[] getBytes(@NonNull String relativePath) {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getBytes() after released"));
            // Empty array, not null, after release.
            return new byte[0];
        }
        // The parent's getBytes calls getFile, which resolves to the override here. The monitor is
        // re-entrant, so a disk read also records the path.
        return super.getBytes(relativePath);
    }

    @Nullable
    @Override
    public synchronized File getFile(@NonNull String relativePath) {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getFile() after released"));
            return null;
        }
        File file = super.getFile(relativePath);
        if (file == null) {
            return null;
        }
        if (file.isFile()) {
            readFiles.add(relativePath);
        } else if (file.isDirectory()) {
            // A directory lookup records every listed file under it. For example, "img" adds
            // "img/a.png" and "img/b/c.png".
            readFiles.addAll(listFilesUnder(relativePath));
        }
        return file;
    }

    @Nullable
    @Override
    public synchronized File getFileWithoutMoved(@NonNull String relativePath) {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getFileWithoutMoved() after released"));
            return null;
        }
        File file = super.getFileWithoutMoved(relativePath);
        if (file == null) {
            return null;
        }
        if (file.isFile()) {
            readFiles.add(relativePath);
        } else if (file.isDirectory()) {
            readFiles.addAll(listFilesUnder(relativePath));
        }
        return file;
    }

    @Nullable
    @Override
    public synchronized InputStream getInputStream(@NonNull String relativePath) {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getInputStream() after released"));
            return null;
        }
        // The parent opens the stream through the overridden getFile, so streamed files are
        // recorded too.
        return super.getInputStream(relativePath);
    }

    @Override
    public synchronized long getInstallTime() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getInstallTime() after released"));
            // Zero install time after release.
            return 0;
        }
        return super.getInstallTime();
    }

    @Nullable
    @Override
    public synchronized File getRootDir() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getRootDir() after released"));
            return null;
        }
        File dir = super.getRootDir();
        if (dir != null) {
            // The root dir gives access to everything, so the whole listing is counted as read.
            readFiles.addAll(listFiles());
        }
        return dir;
    }

    @Nullable
    @Override
    public synchronized String getSoVirtualVersion() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getSoVirtualVersion() after released"));
            return null;
        }
        return super.getSoVirtualVersion();
    }

    @NonNull
    @Override
    public synchronized String getVersion() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke getVersion() after released"));
            return "0.0.0";
        }
        return super.getVersion();
    }

    @Override
    public synchronized boolean isMoved() {
        return super.isMoved();
    }

    @NonNull
    @Override
    public synchronized List<String> listFiles() {
        if (isReleased()) {
            VitaContext.getErrorReporter().onCaughtThrowable(new RuntimeException("can not invoke listFiles() after released"));
            return new ArrayList<>();
        }
        return super.listFiles();
    }

    @Override
    public synchronized void release() {
        // A second call returns at once, so listeners are notified once and the lock is released
        // once.
        if (isReleased()) return;
        // Listeners run before the flag is set, so they can still use the accessors during
        // onReleased.
        for (CompListener listener : new ArrayList<>(listeners)) {
            listener.onReleased(this);
        }
        released = true;
        // The manager lock is given up last, after the component can no longer be used.
        componentManager.releaseLock("getReadableComponent");
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public long getTimeOfBirth() {
        return createTime;
    }

    @NonNull
    private List<String> listFilesUnder(@NonNull String relativeDir) {
        // A trailing slash is added so that "img" matches "img/a.png" but not "imgs/x.png".
        if (!relativeDir.endsWith("/")) {
            relativeDir = relativeDir + "/";
        }
        List<String> files = new ArrayList<>();
        for (String file : listFiles()) {
            if (file.startsWith(relativeDir)) {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public boolean isDirNamePrefixedWithCompId() {
        // True when dirName starts with the component id.
        return getDirName().startsWith(getCompId());
    }

    @Override
    public boolean isUseNewDir() {
        return componentInfo.useNewDir;
    }

    @Override
    public void setMd5Checker(@NonNull Md5Checker md5Checker) {
        // The listing the parent has already cached is not cleared, so it stays in use after the
        // checker is swapped.
        this.md5Checker = md5Checker;
    }

    /**
     * Same as the first constructor, but takes a preloaded checker and skips the disk read.
     */
    public ReadableVitaCompWithLock(@NonNull ComponentManager componentManager, @NonNull LocalComponentInfo componentInfo, @NonNull Md5Checker md5Checker) {
        super(componentInfo, md5Checker);
        this.componentManager = componentManager;
    }

    @NonNull
    @Override
    public String getMcmGroup() {
        return componentInfo.mcmGroupEnName;
    }

    @NonNull
    @Override
    public List<String> getReadFiles() {
        // Returns a snapshot copy of the recorded paths.
        return new ArrayList<>(readFiles);
    }
}
