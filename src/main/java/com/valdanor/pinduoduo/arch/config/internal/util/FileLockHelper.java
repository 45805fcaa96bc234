/*
 * Serialises work across processes with an exclusive lock on a named file in the app's cache
 * directory. One of the two create methods opens the file and stores the channel and lock in the
 * fields. releaseLock then frees the lock and closes the channel, and isLocked reports whether a
 * valid lock is held.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.app.Application;
import android.app.PddActivityThread;

import androidx.annotation.Nullable;

import remoteconfig.UpgradeReporter;
import app.storage2.StorageUtils;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.sensitive_api.storage.SceneType;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLockHelper {
    public final String fileName;

    @Nullable
    public FileChannel channel = null;
    @Nullable
    public FileLock lock = null;

    public FileLockHelper(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 加锁一直等到有锁为止
     */
    public void createProcessLock() {
        Application application = PddActivityThread.getApplication();
        File cacheDir = StorageUtils.getCacheDirFor(application, SceneType.BASIC_SUPPORT);
        try {
            // Opening in append mode creates the file if needed without truncating any existing
            // content.
            channel = new FileOutputStream(new File(cacheDir, fileName), true).getChannel();
            // channel.lock blocks the calling thread until no other process holds a lock on the
            // file; on failure lock stays null and the channel is closed, so isLocked returns
            // false.
            lock = channel.lock();
        } catch (Exception e) {
            Logger.e("PinRC.FileLockHelper", "createProcessLock exception: ", e);
            UpgradeReporter.reportErrorMsg(ErrorCode.CreateProcessLockFail.code, e.getMessage());
            closeQuietly(channel);
        }
    }

    public void createProcessLockNotWait() {
        Application application = PddActivityThread.getApplication();
        File cacheDir = StorageUtils.getCacheDirFor(application, SceneType.BASIC_SUPPORT);
        try {
            channel = new FileOutputStream(new File(cacheDir, fileName), true).getChannel();
            // tryLock returns null at once when another process holds the lock; the channel is
            // left open in that case, so releaseLock still has to be called to close it.
            lock = channel.tryLock();
            if (lock == null || !lock.isValid()) {
                Logger.e("PinRC.FileLockHelper", "createProcessLockNotWait file has locked: " + fileName);
            }
        } catch (Exception e) {
            Logger.e("PinRC.FileLockHelper", "createProcessLockNotWait exception: ", e);
            closeQuietly(channel);
        }
    }

    /**
     * 释放锁
     */
    public boolean releaseLock() {
        // Returns false only when release itself throws; the channel is closed either way, and a
        // released lock makes isLocked return false.
        try {
            if (lock != null) {
                lock.release();
            }
        } catch (Exception e) {
            Logger.e("PinRC.FileLockHelper", "release lock failed", e);
            return false;
        } finally {
            closeQuietly(channel);
        }
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // ignored
        }
    }

    public boolean isLocked() {
        return lock != null && lock.isValid();
    }
}
