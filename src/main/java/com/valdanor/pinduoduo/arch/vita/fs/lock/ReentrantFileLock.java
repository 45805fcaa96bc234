/*
 * Provides a read-write lock shared between processes through an OS file lock on one file, with
 * reentrancy inside the process tracked by two counters. Only the move from no holds to a first
 * hold takes a real FileLock: shared for reads, through an input channel, and exclusive for
 * writes, through an output channel. Nested calls only change readLockCounter or writeLockCounter.
 * While a write is held the exclusive lock also covers reads, and when the last write ends with
 * reads still held, the exclusive lock is swapped back for a shared one. The untimed methods are
 * synchronized on the instance, and the timed ones poll the untimed try methods every 200 ms.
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
 * 虽然底层使用的是FileLock，但在外面实现了同进程类的计数，可以使读锁可重入
 */
public class ReentrantFileLock implements ReadWriteLock {
    private static final String TAG = "ReentrantFileLock";

    /**
     * Only the channels opened on this file matter; opening it for output truncates it, so it
     * holds no data worth keeping.
     */
    private final File file;

    /**
     * 当前进程持有的共享锁
     */
    @Nullable
    private FileLock readProcessLock;
    /**
     * 当前进程持有的排它锁
     */
    @Nullable
    private FileLock writeProcessLock;

    /**
     * Nesting depths inside this process. A real FileLock is requested only when both are zero,
     * because the JVM holds file locks for the whole process and a second overlapping lock on the
     * same file would throw OverlappingFileLockException.
     */
    private volatile int readLockCounter = 0;
    private volatile int writeLockCounter = 0;

    /**
     * Creates the lock file if it is absent; a failure here is only printed, and the lock helpers
     * then log the failed open instead of throwing.
     */
    public ReentrantFileLock(File file) {
        this.file = file;
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加共享锁
     */
    private void doLockRead() {
        // A shared lock needs a channel opened for reading, hence the input stream; the range 0 to
        // Long.MAX_VALUE covers the whole file. On failure the channel is closed and
        // readProcessLock keeps its previous value.
        FileChannel lockFileChannel = null;
        try {
            // 获取文件输入流
            FileInputStream fis = new FileInputStream(this.file);
            lockFileChannel = fis.getChannel();
            // 获取文件锁，加共享锁
            this.readProcessLock = lockFileChannel.lock(0, Long.MAX_VALUE, true);
        } catch (Throwable e) {
            Logger.e(TAG, "doLockRead", e);
            IoUtils.closeQuietly(lockFileChannel);
        }
    }

    /**
     * 加排它锁
     */
    private void doLockWrite() {
        // An exclusive lock needs a channel opened for writing, and FileOutputStream also
        // truncates the file to zero length; lock() blocks until no other process holds an
        // overlapping lock.
        FileChannel lockFileChannel = null;
        try {
            // 获取文件输出流
            FileOutputStream fos = new FileOutputStream(this.file);
            lockFileChannel = fos.getChannel();
            // 获取文件锁，加排它锁
            this.writeProcessLock = lockFileChannel.lock();
        } catch (Exception e) {
            Logger.e(TAG, "doLockWrite", e);
            IoUtils.closeQuietly(lockFileChannel);
        }
    }

    /**
     * 加共享锁
     */
    private boolean doTryLockRead() {
        // tryLock returns null while another process holds a conflicting lock; the channel is then
        // closed so no descriptor stays open.
        FileChannel lockFileChannel = null;
        try {
            // 获取文件输入流
            FileInputStream fis = new FileInputStream(this.file);
            lockFileChannel = fis.getChannel();
            // 获取文件锁，加共享锁
            FileLock lockFile = lockFileChannel.tryLock(0, Long.MAX_VALUE, true);
            if (lockFile != null && lockFile.isValid()) {
                this.readProcessLock = lockFile;
                return true;
            }
            IoUtils.closeQuietly(lockFileChannel);
        } catch (Exception e) {
            Logger.e(TAG, "doTryLockRead", e);
            IoUtils.closeQuietly(lockFileChannel);
        }
        return false;
    }

    /**
     * 加排它锁
     */
    private boolean doTryLockWrite() {
        // Same as the shared try, but exclusive, so it fails while any other process holds either
        // kind of lock on the file.
        FileChannel lockFileChannel = null;
        try {
            // 获取文件输出流
            FileOutputStream fos = new FileOutputStream(this.file);
            lockFileChannel = fos.getChannel();
            // 获取文件锁，加排它锁
            FileLock lockFile = lockFileChannel.tryLock();
            if (lockFile != null && lockFile.isValid()) {
                this.writeProcessLock = lockFile;
                return true;
            }
            IoUtils.closeQuietly(lockFileChannel);
        } catch (Exception e) {
            Logger.e(TAG, "doTryLockWrite", e);
            IoUtils.closeQuietly(lockFileChannel);
        }
        return false;
    }

    /**
     * 释放共享锁
     */
    private void doUnlockRead() {
        // Closing the lock's channel also closes the stream it came from, which frees the
        // descriptor opened when the lock was taken.
        try {
            if (this.readProcessLock != null && this.readProcessLock.isValid()) {
                // 释放锁
                this.readProcessLock.release();
                IoUtils.closeQuietly(this.readProcessLock.channel());
            }
        } catch (Exception e) {
            Logger.e(TAG, "doUnlockRead", e);
            IoUtils.closeQuietly(this.readProcessLock.channel());
        }
    }

    /**
     * 释放排它锁
     */
    private void doUnlockWrite() {
        // Mirrors doUnlockRead for the exclusive lock; the field still points at the released
        // lock, which then reports isValid as false.
        try {
            if (this.writeProcessLock != null && this.writeProcessLock.isValid()) {
                // 释放锁
                this.writeProcessLock.release();
                IoUtils.closeQuietly(this.writeProcessLock.channel());
            }
        } catch (Exception e) {
            IoUtils.closeQuietly(this.writeProcessLock.channel());
            Logger.e(TAG, "doUnlockWrite", e);
        }
    }

    /**
     * Returns text rather than a boolean because it only fills the %s slots of the log lines.
     */
    private String hasReadLock() {
        return String.valueOf(this.readProcessLock != null && this.readProcessLock.isValid());
    }

    private String hasWriteLock() {
        return String.valueOf(this.writeProcessLock != null && this.writeProcessLock.isValid());
    }

    @Override
    public synchronized void lockRead() {
        // Only the 0/0 state takes a real shared lock; when a write is held, the exclusive lock
        // already covers reading, so the call only counts.
        if (this.readLockCounter == 0 && this.writeLockCounter == 0) {
            Logger.v(TAG, "lockRead before => read lock count: %d(%s), write lock count: %d(%s), do lock read", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.doLockRead();
            this.readLockCounter++;
            Logger.v(TAG,"lockRead after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        } else {
            Logger.v(TAG, "lockRead before => read lock count: %d(%s), write lock count: %d(%s), do read counter++", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.readLockCounter++;
            Logger.v(TAG,"lockRead after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        }
    }

    @Override
    public synchronized void lockWrite() {
        // No holds takes the exclusive lock, read-only holds trade the shared lock for the
        // exclusive one, and an existing write hold only nests.
        if (this.readLockCounter == 0 && this.writeLockCounter == 0) {
            // 无锁
            Logger.v(TAG, "lockWrite before => read lock count: %d(%s), write lock count: %d(%s), do lock write", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.doLockWrite();
            this.writeLockCounter++;
            Logger.v(TAG,"lockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        } else if (this.readLockCounter > 0 && this.writeLockCounter == 0) {
            // 只加读锁的情况，释放读锁，加写锁，计数+1
            Logger.v(TAG, "lockWrite before => read lock count: %d(%s), write lock count: %d(%s), do unlock read() and lock write()", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            // The shared lock has to go first because one process may not hold two overlapping
            // locks on one file; readLockCounter is kept so the reads come back as a shared lock
            // when the last write is released.
            this.doUnlockRead();
            this.doLockWrite();
            this.writeLockCounter++;
            Logger.v(TAG,"lockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        } else {
            // 加了写锁或读/写锁都加了的情况，写锁计数+1
            Logger.v(TAG, "lockWrite before => read lock count: %d(%s), write lock count: %d(%s), do write counter++", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.writeLockCounter++;
            Logger.v(TAG,"lockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        }
    }

    @Override
    public synchronized boolean tryLockRead() {
        // Same cases as lockRead, except that the 0/0 path returns false instead of blocking while
        // another process holds the exclusive lock.
        if (this.readLockCounter == 0 && this.writeLockCounter == 0) {
            Logger.v(TAG, "tryLockRead before => read lock count: %d(%s), write lock count: %d(%s), do lock read", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            // 无锁，加读锁，获取锁之后计数+1
            if (this.doTryLockRead()) {
                this.readLockCounter++;
                Logger.v(TAG,"tryLockRead after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
                return true;
            }
            Logger.v(TAG,"tryLockRead after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            return false;
        } else {
            Logger.v(TAG, "tryLockRead before => read lock count: %d(%s), write lock count: %d(%s), do read counter++", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.readLockCounter++;
            Logger.v(TAG,"tryLockRead after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            return true;
        }
    }

    @Override
    public synchronized boolean tryLockWrite() {
        // In the 0/0 state the result follows doTryLockWrite, so another process holding any lock
        // on the file makes this return false.
        if (this.readLockCounter == 0 && this.writeLockCounter == 0) {
            // 无锁，直接加写锁
            Logger.v(TAG, "tryLockWrite before => read lock count: %d(%s), write lock count: %d(%s), do lock write", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            if (this.doTryLockWrite()) {
                this.writeLockCounter++;
                Logger.v(TAG,"tryLockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
                return true;
            }
            Logger.v(TAG,"tryLockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            return false;
        } else if (this.readLockCounter > 0 && this.writeLockCounter == 0) {
            // 只加读锁的情况，不升级为写锁，直接返回false
            Logger.v(TAG, "tryLockWrite before => read lock count: %d(%s), write lock count: %d(%s), do unlock read() and lock write()", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            return false;
        } else  {
            // 加了写锁或读/写锁都加了的情况，写锁计数+1
            Logger.v(TAG, "tryLockWrite before => read lock count: %d(%s), write lock count: %d(%s), do write counter++", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.writeLockCounter++;
            Logger.v(TAG,"tryLockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            return true;
        }
    }

    @Override
    public synchronized void unlockRead() {
        // Unlocks at zero are ignored. The shared FileLock is released only at 1/0; with a write
        // still held there is no shared lock to drop, so only the count falls.
        if (this.readLockCounter == 0) {
            Logger.v(TAG, "unlockRead before => read lock count: %d(%s), write lock count: %d(%s), do nothing", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            Logger.v(TAG,"unlockRead after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        } else if (this.readLockCounter == 1 && this.writeLockCounter == 0) {
            Logger.v(TAG, "unlockRead before => read lock count: %d(%s), write lock count: %d(%s), do unlock read", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.doUnlockRead();
            this.readLockCounter--;
            Logger.v(TAG,"unlockRead after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        } else {
            Logger.v(TAG, "unlockRead before => read lock count: %d(%s), write lock count: %d(%s), do read counter--", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.readLockCounter--;
            Logger.v(TAG,"unlockRead after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        }
    }

    @Override
    public synchronized void unlockWrite() {
        // In order: nothing held is ignored, nested writes count down, the last write with reads
        // remaining swaps the exclusive lock for a shared one, and the last write alone releases
        // the file lock.
        if (this.writeLockCounter == 0) {
            Logger.v(TAG, "unlockWrite before => read lock count: %d(%s), write lock count: %d(%s), do nothing", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            Logger.v(TAG,"unlockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        } else if (this.writeLockCounter > 1) {
            Logger.v(TAG, "unlockWrite before => read lock count: %d(%s), write lock count: %d(%s), do write counter--", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.writeLockCounter--;
            Logger.v(TAG,"unlockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        } else if (this.readLockCounter > 0 && this.writeLockCounter == 1){
            Logger.v(TAG, "unlockWrite before => read lock count: %d(%s), write lock count: %d(%s), do lock read()", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            // 有2把锁的情况，锁切换，写锁释放，读锁加上
            this.doUnlockWrite();
            // Re-taking the shared lock can block until other processes release conflicting locks,
            // and this keeps the remaining reads covered.
            this.doLockRead();
            this.writeLockCounter--;
            Logger.v(TAG,"unlockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        } else  {
            // 只加写锁的情况，只释放写锁并计数-1
            Logger.v(TAG, "unlockWrite before => read lock count: %d(%s), write lock count: %d(%s), do unlock write", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
            this.doUnlockWrite();
            this.writeLockCounter--;
            Logger.v(TAG, "unlockWrite after => read lock count: %d(%s), write lock count: %d(%s)", this.readLockCounter, this.hasReadLock(), this.writeLockCounter, this.hasWriteLock());
        }
    }

    @Override
    public boolean tryLockRead(long timeoutMillis) {
        // Polls tryLockRead every 200 ms until timeoutMillis has passed on the uptime clock, e.g.
        // 500 ms gives tries at about 0, 200 and 400 ms. A timeout of zero or less makes no
        // attempt, and an interrupt during the sleep ends the wait with false.
        long startTime = SystemClock.uptimeMillis();
        while (SystemClock.uptimeMillis() - startTime < timeoutMillis) {
            if (tryLockRead()) {
                return true;
            }
            try {
                Thread.sleep(200);
            } catch (Throwable e) {
                break;
            }
        }
        return false;
    }

    @Override
    public boolean tryLockWrite(long timeoutMillis) {
        // Same polling as the timed read; each try holds the instance monitor only for one
        // tryLockWrite call, so other threads can run in between.
        long startTime = SystemClock.uptimeMillis();
        while (SystemClock.uptimeMillis() - startTime < timeoutMillis) {
            if (tryLockWrite()) {
                return true;
            }
            try {
                Thread.sleep(200);
            } catch (Throwable e) {
                break;
            }
        }
        return false;
    }

}
