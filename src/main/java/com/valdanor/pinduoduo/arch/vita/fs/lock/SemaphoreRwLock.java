/*
 * Implements RwLock inside one process with two semaphores. writeSemaphore is held either by one
 * writer or, as a group, by all readers. readMutex serializes changes to readCount, so only the
 * first reader acquires writeSemaphore and only the last one releases it. Writes are reentrant per
 * thread through writeOwner and writeCount, while reads are counted but not tied to a thread. The
 * blocking methods clear the interrupt flag before waiting and set it again afterwards if it was
 * set.
 */
package com.valdanor.pinduoduo.arch.vita.fs.lock;

import android.os.SystemClock;

import com.valdanor.core.log.Logger;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Vita 使用的内存锁
 *
 * 基于Semaphore实现的可重入读写锁
 */
public class SemaphoreRwLock implements RwLock {
    private static final String TAG = "Vita.RWLockSemaphore";

    /**
     * Thread holding the write lock. A nested lockWrite or tryLockWrite from this thread only
     * raises writeCount instead of waiting on writeSemaphore.
     */
    private final AtomicReference<Thread> writeOwner = new AtomicReference<>();
    private final Semaphore readMutex = new Semaphore(1);
    /**
     * Number of reads held. The step from 0 to 1 takes writeSemaphore and the step from 1 to 0
     * gives it back, each done while readMutex is held.
     */
    private final AtomicInteger readCount = new AtomicInteger(0);
    private final Semaphore writeSemaphore = new Semaphore(1);
    private final AtomicInteger writeCount = new AtomicInteger(0);


    /**
     * Clearing the interrupt flag first lets acquire wait instead of throwing at once for an
     * earlier interrupt. An interrupt during the wait falls back to an uninterruptible acquire, so
     * this always returns holding the read. While a writer holds writeSemaphore, the first reader
     * blocks with readMutex held, so later readers queue on readMutex.
     */
    @Override
    public void lockRead() {
        boolean interrupted = Thread.interrupted();
        try {
            this.readMutex.acquire();
        } catch (InterruptedException e) {
            Logger.e(TAG, "lockRead InterruptedException", e);
            this.readMutex.acquireUninterruptibly();
        }
        if (readCount.incrementAndGet() == 1) {
            try {
                this.writeSemaphore.acquire();
            } catch (InterruptedException e) {
                Logger.e(TAG, "lockRead InterruptedException", e);
                this.writeSemaphore.acquireUninterruptibly();
            }
        }
        readMutex.release();
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        Logger.v(TAG, "readLock");
    }


    /**
     * If the first reader cannot get writeSemaphore, the increment is undone before readMutex is
     * released, so readCount never counts a read that failed.
     */
    @Override
    public boolean tryLockRead() {
        boolean readLock = this.readMutex.tryAcquire();
        if (!readLock) {
            return false;
        }
        if (readCount.incrementAndGet() == 1) {
            boolean writeLock = this.writeSemaphore.tryAcquire();
            if (!writeLock) {
                readCount.decrementAndGet();
                this.readMutex.release();
                return false;
            }
        }
        this.readMutex.release();
        return true;
    }

    /**
     * Ignored when no read is held; otherwise it decrements under readMutex like the other count
     * changes.
     */
    @Override
    public void unlockRead() {
        if (readCount.get() == 0) {
            return;
        }

        boolean interrupted = Thread.interrupted();
        try {
            this.readMutex.acquire();
        } catch (InterruptedException e) {
            Logger.e(TAG, "unlockRead InterruptedException", e);
            this.readMutex.acquireUninterruptibly();
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        if (readCount.decrementAndGet() == 0) {
            this.writeSemaphore.release();
        }

        this.readMutex.release();
        Logger.v(TAG, "readUnlock");
    }

    /**
     * There is no upgrade from read to write. While any read is held, the readers own
     * writeSemaphore and this waits until readCount returns to 0.
     */
    @Override
    public void lockWrite() {
        boolean interrupted = Thread.interrupted();
        try {
            if (writeOwner.get() == Thread.currentThread()) {
                Logger.v(TAG, "current thread lock count:%d", writeCount.incrementAndGet());
                return;
            }
            this.writeSemaphore.acquire();
            this.writeOwner.set(Thread.currentThread());
            writeCount.incrementAndGet();
        } catch (InterruptedException e) {
            Logger.e(TAG, "lockWrite InterruptedException", e);
            this.writeSemaphore.acquireUninterruptibly();
            this.writeOwner.set(Thread.currentThread());
            writeCount.incrementAndGet();
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        Logger.v(TAG, "writeLock");
    }

    @Override
    public boolean tryLockWrite() {
        if (writeOwner.get() == Thread.currentThread()) {
            Logger.v(TAG, "current thread lock count:%d", writeCount.incrementAndGet());
            return true;
        }

        boolean writeLock = this.writeSemaphore.tryAcquire();
        if (!writeLock) {
            Logger.v(TAG, "tryLockWrite false");
            return false;
        }
        writeOwner.set(Thread.currentThread());
        writeCount.incrementAndGet();
        Logger.v(TAG, "tryLockWrite true");
        return true;
    }

    /**
     * Each call drops one level. At zero, writeOwner is cleared before writeSemaphore is released,
     * so the next thread to acquire never sees the old owner.
     */
    @Override
    public void unlockWrite() {
        if (writeCount.get() == 0) {
            return;
        }
        if (writeCount.decrementAndGet() == 0) {
            writeOwner.set(null);
            this.writeSemaphore.release();
            Logger.v(TAG, "writeUnlock");
        }
        Logger.v(TAG, "current write count:%d", writeCount.get());
    }

    /**
     * Waits at most timeoutMills for writeSemaphore; an interrupt during the wait returns false.
     */
    @Override
    public boolean tryLockWriteTimed(long timeoutMills) {
        boolean interrupted = Thread.interrupted();
        try {
            if (writeOwner.get() == Thread.currentThread()) {
                Logger.v(TAG, "current thread lock count:%d", writeCount.incrementAndGet());
                return true;
            }

            boolean writeLock = this.writeSemaphore.tryAcquire(timeoutMills, TimeUnit.MILLISECONDS);
            if (!writeLock) {
                Logger.v(TAG, "tryLockWrite false");
                return false;
            }
            writeOwner.set(Thread.currentThread());
            writeCount.incrementAndGet();
            Logger.v(TAG, "tryLockWrite true");
            return true;
        } catch (InterruptedException e) {
            Logger.e(TAG, "tryLockWrite InterruptedException", e);
            // ignore
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * One budget covers both waits. Example: with 1000 ms, if getting readMutex takes 300 ms, the
     * first reader waits at most 700 ms for writeSemaphore. A remainder of zero or less makes
     * tryAcquire return at once.
     */
    @Override
    public boolean tryLockReadTimed(long timeoutMills) {
        boolean interrupted = Thread.interrupted();
        long startTime = SystemClock.uptimeMillis();
        long duration = 0L;
        boolean readLock = false;
        try {
            readLock = this.readMutex.tryAcquire(timeoutMills, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.e(TAG, "tryLockRead InterruptedException", e);
            // ignore
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        if (!readLock) {
            return false;
        }


        int readerCount = readCount.incrementAndGet();
        if (readerCount == 1) {
            duration = SystemClock.uptimeMillis() - startTime;

            long rWriteLockTimeOutMills = timeoutMills - duration;
            boolean writeLock = false;
            // Cleared again because the flag may have been restored after the wait for readMutex.
            interrupted = Thread.interrupted();
            try {
                writeLock = this.writeSemaphore.tryAcquire(rWriteLockTimeOutMills, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.e(TAG, "tryLockRead InterruptedException", e);
                // ignore
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            if (!writeLock) {
                readCount.decrementAndGet();
                this.readMutex.release();
                return false;
            }
        }
        this.readMutex.release();
        return true;
    }

}
