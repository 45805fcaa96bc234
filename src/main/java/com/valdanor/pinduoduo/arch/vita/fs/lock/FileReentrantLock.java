/*
 * Implements RwLock across processes by holding an OS file lock on lockFile, with reentrancy
 * inside the process handled by two counters. Each public lock method runs under this object's
 * monitor and reads readCount and writeCount to decide whether the file lock must change. Only on
 * a step from zero or back to zero does it call the private helpers that open a channel and take
 * or release a shared or exclusive lock. A read taken under a write rides on the exclusive lock,
 * and the timed variants poll the try variants.
 */
package com.valdanor.pinduoduo.arch.vita.fs.lock;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.melvetor.android.common.util.IoUtils;
import com.valdanor.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Vita 用的跨进程文件锁
 *
 * 可重入锁的实现思路为：
 *
 * lockRead()    -> read 计数 + 1
 * lockWrite()   -> write 计数 + 1
 * tryLockRead() - 验证 read、write 计数
 *   成功 -> read 计数 + 1
 *   失败 -> 返回
 * tryLockWrite() - 验证 read、write 计数
 *   成功 -> write 计数 + 1
 *   失败 -> 返回
 * unlockRead()  -> read 计数 - 1
 *   计数为0且无写锁 -> 解除读锁
 * unlockWrite() -> write 计数 - 1
 *   计数为0 -> 解除写锁，若 read 计数大于0则重新加读锁
 * tryLockReadTimed() - 在时限内重复 tryLockRead()
 * tryLockWriteTimed() - 在时限内重复 tryLockWrite()
 */
@SuppressWarnings("unused")
public class FileReentrantLock implements RwLock {
    private static final String TAG = "Vita.ReentrantFileLock";

    /**
     * File whose OS locks stand for this RwLock; the constructor creates it if missing and only
     * prints a creation error.
     */
    private final File lockFile;
    /**
     * Shared lock from lockReadFile or tryLockReadFile; its channel is closed together with the
     * release in unlockReadFile.
     */
    @Nullable
    private FileLock readFileLock;
    /**
     * Exclusive lock taken on the first write and released when writeCount returns to 0.
     */
    @Nullable
    private FileLock writeFileLock;
    /**
     * Depth counters shared by all threads using this instance, not kept per thread; every change
     * happens inside a synchronized method.
     */
    private volatile int readCount = 0;
    private volatile int writeCount = 0;

    public FileReentrantLock(File lockFile) {
        this.lockFile = lockFile;
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Opens a fresh read channel and blocks until a shared lock over 0 to Long.MAX_VALUE is
     * granted, so other processes may hold shared locks but not an exclusive one. On any error it
     * logs and closes the channel, leaving readFileLock unchanged.
     */
    private void lockReadFile() {
        FileChannel channel = null;
        try {
            channel = new FileInputStream(lockFile).getChannel();
            readFileLock = channel.lock(0, Long.MAX_VALUE, true);
        } catch (Throwable e) {
            Logger.e(TAG, "doLockRead", e);
            IoUtils.closeQuietly(channel);
        }
    }

    /**
     * Same shared lock as lockReadFile but without waiting. tryLock returns null while another
     * process holds an exclusive lock, and then the channel is closed and false is returned. An
     * overlapping lock inside this JVM throws OverlappingFileLockException, which the catch also
     * turns into false.
     */
    private boolean tryLockReadFile() {
        FileChannel channel = null;
        try {
            channel = new FileInputStream(lockFile).getChannel();
            FileLock fileLock = channel.tryLock(0, Long.MAX_VALUE, true);
            if (fileLock != null && fileLock.isValid()) {
                readFileLock = fileLock;
                return true;
            }
            IoUtils.closeQuietly(channel);
        } catch (Exception e) {
            Logger.e(TAG, "doTryLockRead", e);
            IoUtils.closeQuietly(channel);
        }

        return false;
    }

    /**
     * Releases the shared lock and closes its channel; an absent or already invalid lock is
     * skipped.
     */
    private void unlockReadFile() {
        try {
            if (readFileLock != null && readFileLock.isValid()) {
                readFileLock.release();
                IoUtils.closeQuietly(readFileLock.channel());
            }
        } catch (Exception e) {
            Logger.e(TAG, "doUnlockRead", e);
            IoUtils.closeQuietly(readFileLock.channel());
        }
    }

    /**
     * Uses a FileOutputStream channel because an exclusive FileChannel lock needs a writable
     * channel; lock() blocks until no other process holds any lock on the file.
     */
    private void lockWriteFile() {
        FileChannel channel = null;
        try {
            channel = new FileOutputStream(lockFile).getChannel();
            writeFileLock = channel.lock();
        } catch (Exception e) {
            Logger.e(TAG, "doLockWrite", e);
            IoUtils.closeQuietly(channel);
        }
    }

    /**
     * Non-blocking exclusive attempt: null from tryLock means another process holds a lock, and
     * the channel is closed before false is returned.
     */
    private boolean tryLockWriteFile() {
        FileChannel channel = null;
        try {
            channel = new FileOutputStream(lockFile).getChannel();
            FileLock fileLock = channel.tryLock();
            if (fileLock != null && fileLock.isValid()) {
                writeFileLock = fileLock;
                return true;
            }
            IoUtils.closeQuietly(channel);
        } catch (Exception e) {
            Logger.e(TAG, "doTryLockWrite", e);
            IoUtils.closeQuietly(channel);
        }
        return false;
    }

    private void unlockWriteFile() {
        try {
            if (writeFileLock != null && writeFileLock.isValid()) {
                writeFileLock.release();
                IoUtils.closeQuietly(writeFileLock.channel());
            }
        } catch (Exception e) {
            IoUtils.closeQuietly(writeFileLock.channel());
            Logger.e(TAG, "doUnlockWrite", e);
        }
    }

    /**
     * The file is locked only when neither count is above zero. Otherwise the shared or exclusive
     * lock already in place covers this read, so only readCount grows, and a second lock here
     * would overlap the one this JVM already holds.
     */
    @Override
    public synchronized void lockRead() {
        if (readCount == 0 && writeCount == 0) {
            Logger.v(TAG, "lockRead before => read lock count: %d(%s), write lock count: %d(%s), do lock read",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            lockReadFile();
            readCount++;

            Logger.v(TAG, "lockRead after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());
            return;
        }

        Logger.v(TAG, "lockRead before => read lock count: %d(%s), write lock count: %d(%s), do read counter++",
                readCount, isReadLocked(), writeCount, isWriteLocked());

        readCount++;

        Logger.v(TAG, "lockRead after => read lock count: %d(%s), write lock count: %d(%s)",
                readCount, isReadLocked(), writeCount, isWriteLocked());
    }

    /**
     * Non-blocking form of lockRead. Only the 0/0 case can fail, when tryLockReadFile finds
     * another process holding the exclusive lock. With any count above zero, the existing file
     * lock covers the read and true is returned.
     */
    @Override
    public synchronized boolean tryLockRead() {
        if (readCount == 0 && writeCount == 0) {
            Logger.v(TAG, "tryLockRead before => read lock count: %d(%s), write lock count: %d(%s), do lock read",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            if (tryLockReadFile()) {
                readCount++;
                Logger.v(TAG, "tryLockRead after => read lock count: %d(%s), write lock count: %d(%s)",
                        readCount, isReadLocked(), writeCount, isWriteLocked());
                return true;
            }

            Logger.v(TAG, "tryLockRead after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            return false;
        }

        Logger.v(TAG, "tryLockRead before => read lock count: %d(%s), write lock count: %d(%s), do read counter++",
                readCount, isReadLocked(), writeCount, isWriteLocked());

        readCount++;
        Logger.v(TAG, "tryLockRead after => read lock count: %d(%s), write lock count: %d(%s)",
                readCount, isReadLocked(), writeCount, isWriteLocked());
        return true;
    }

    /**
     * A call with readCount 0 is ignored. The shared file lock is released only by the last read
     * while no write is counted; with a write counted, the exclusive lock stays and only the count
     * drops. Example: two lockRead calls give 2/0, the first unlockRead drops to 1/0, and the
     * second releases the file lock.
     */
    @Override
    public synchronized void unlockRead() {
        if (readCount == 0) {
            Logger.v(TAG, "unlockRead before => read lock count: %d(%s), write lock count: %d(%s), do nothing",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            Logger.v(TAG, "unlockRead after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());
            return;
        }

        if (readCount == 1 && writeCount == 0) {
            Logger.v(TAG, "unlockRead before => read lock count: %d(%s), write lock count: %d(%s), do unlock read",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            unlockReadFile();
            readCount--;

            Logger.v(TAG, "unlockRead after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());
            return;
        }

        Logger.v(TAG, "unlockRead before => read lock count: %d(%s), write lock count: %d(%s), do read counter--",
                readCount, isReadLocked(), writeCount, isWriteLocked());

        readCount--;
        Logger.v(TAG, "unlockRead after => read lock count: %d(%s), write lock count: %d(%s)",
                readCount, isReadLocked(), writeCount, isWriteLocked());
    }

    /**
     * Handles three cases. At 0/0 it takes the exclusive lock. With reads but no write, it drops
     * the shared lock first and then blocks for the exclusive one, because this JVM cannot hold
     * two overlapping locks on the file; readCount is left as it was. With a write already
     * counted, only writeCount grows.
     */
    @Override
    public synchronized void lockWrite() {
        if (readCount == 0 && writeCount == 0) {
            Logger.v(TAG, "lockWrite before => read lock count: %d(%s), write lock count: %d(%s), do lock write",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            lockWriteFile();
            writeCount++;

            Logger.v(TAG, "lockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());
            return;
        }

        if (readCount > 0 && writeCount == 0) {
            Logger.v(TAG, "lockWrite before => read lock count: %d(%s), write lock count: %d(%s), do unlock read() and lock write()",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            unlockReadFile();
            lockWriteFile();
            writeCount++;

            Logger.v(TAG, "lockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());
            return;
        }

        Logger.v(TAG, "lockWrite before => read lock count: %d(%s), write lock count: %d(%s), do write counter++",
                readCount, isReadLocked(), writeCount, isWriteLocked());

        writeCount++;

        Logger.v(TAG, "lockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                readCount, isReadLocked(), writeCount, isWriteLocked());
    }

    /**
     * Non-blocking form of lockWrite. Unlike lockWrite it does not upgrade, so with reads counted
     * and no write it returns false without touching the file lock.
     */
    @Override
    public synchronized boolean tryLockWrite() {
        if (readCount == 0 && writeCount == 0) {
            Logger.v(TAG, "tryLockWrite before => read lock count: %d(%s), write lock count: %d(%s), do lock write",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            if (tryLockWriteFile()) {
                writeCount++;
                Logger.v(TAG, "tryLockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                        readCount, isReadLocked(), writeCount, isWriteLocked());
                return true;
            }
            Logger.v(TAG, "tryLockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            return false;
        }

        if (readCount > 0 && writeCount == 0) {
            Logger.v(TAG, "tryLockWrite before => read lock count: %d(%s), write lock count: %d(%s), do unlock read() and lock write()",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            return false;
        }

        Logger.v(TAG, "tryLockWrite before => read lock count: %d(%s), write lock count: %d(%s), do write counter++",
                readCount, isReadLocked(), writeCount, isWriteLocked());

        writeCount++;

        Logger.v(TAG, "tryLockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                readCount, isReadLocked(), writeCount, isWriteLocked());

        return true;
    }

    /**
     * Unwinds one write. With writeCount above 1, only the count drops. On the last write with
     * reads still counted, the exclusive lock is swapped back for a blocking shared lock so those
     * reads stay covered; otherwise the file is simply unlocked. Example: lockRead, lockWrite,
     * unlockWrite leaves 1/0 with a shared lock, and a later unlockRead releases it.
     */
    @Override
    public synchronized void unlockWrite() {
        if (writeCount == 0) {
            Logger.v(TAG, "unlockWrite before => read lock count: %d(%s), write lock count: %d(%s), do nothing",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            Logger.v(TAG, "unlockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            return;
        }

        if (writeCount > 1) {
            Logger.v(TAG, "unlockWrite before => read lock count: %d(%s), write lock count: %d(%s), do write counter--",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            writeCount--;

            Logger.v(TAG, "unlockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            return;
        }

        if (readCount > 0 && writeCount == 1) {
            Logger.v(TAG, "unlockWrite before => read lock count: %d(%s), write lock count: %d(%s), do lock read()",
                    readCount, isReadLocked(), writeCount, isWriteLocked());

            unlockWriteFile();
            lockReadFile();
            writeCount--;

            Logger.v(TAG, "unlockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                    readCount, isReadLocked(), writeCount, isWriteLocked());
            return;
        }

        Logger.v(TAG, "unlockWrite before => read lock count: %d(%s), write lock count: %d(%s), do unlock write",
                readCount, isReadLocked(), writeCount, isWriteLocked());

        unlockWriteFile();
        writeCount--;

        Logger.v(TAG, "unlockWrite after => read lock count: %d(%s), write lock count: %d(%s)",
                readCount, isReadLocked(), writeCount, isWriteLocked());

    }

    /**
     * Not synchronized itself, so other threads can use the lock between attempts. Polls
     * tryLockRead every 200 ms while elapsed uptime is below timeoutMills; with 500 ms, attempts
     * fall near 0, 200 and 400 ms. A timeout of 0 or less returns false without trying, and an
     * interrupt during the sleep ends the loop with false.
     */
    @Override
    public boolean tryLockReadTimed(long timeoutMills) {
        long startTime = SystemClock.uptimeMillis();
        while (SystemClock.uptimeMillis() - startTime < timeoutMills) {
            if (tryLockRead()) {
                return true;
            }

            try {
                Thread.sleep(200);
            } catch (Throwable ignore) {
                break;
            }
        }

        return false;
    }

    /**
     * Same polling loop around tryLockWrite. With reads counted in this process it keeps failing
     * until they are released or the time runs out.
     */
    @Override
    public boolean tryLockWriteTimed(long timeoutMills) {
        long startTime = SystemClock.uptimeMillis();
        while (SystemClock.uptimeMillis() - startTime < timeoutMills) {
            if (tryLockWrite()) {
                return true;
            }
            try {
                Thread.sleep(200);
            } catch (Throwable ignore) {
                break;
            }
        }
        return false;
    }

    /**
     * Reports whether a valid shared lock is held, as text for the log lines only.
     */
    private String isReadLocked() {
        return String.valueOf(readFileLock != null && readFileLock.isValid());
    }

    private String isWriteLocked() {
        return String.valueOf(writeFileLock != null && writeFileLock.isValid());
    }
}
