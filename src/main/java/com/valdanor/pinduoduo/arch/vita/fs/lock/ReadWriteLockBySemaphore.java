/*
 * Builds a reentrant read-write lock from two binary semaphores. readMutex guards readCount: the
 * first reader takes writeMutex on behalf of all readers, and the last reader gives it back, so
 * readers share the lock while a writer excludes them. A writer takes writeMutex directly and
 * records itself in writeThread, so later write-lock calls from that thread only raise writeCount.
 * Each unlock must pair with a matching lock, and an unlock at a zero count returns without
 * effect.
 */
package com.valdanor.pinduoduo.arch.vita.fs.lock;

import android.os.SystemClock;

import com.valdanor.core.log.Logger;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Use {@link java.util.concurrent.Semaphore} to implement reentrant {@link ReadWriteLock},
 * i.e. write lock are reentrant for the thread which get it, and read lock are blocked
 * if some thread hold write lock.
 */
public class ReadWriteLockBySemaphore implements ReadWriteLock{

    private static final String TAG = "Vita.RWLockSemaphore";


    /**
     * Holds the thread that owns writeMutex as a writer, or null when no writer holds it; each
     * write-lock call compares it with the caller to allow re-entry.
     */
    private final AtomicReference<Thread> writeThread = new AtomicReference<>();
    /**
     * Serializes changes to readCount together with the first-reader acquire and last-reader
     * release of writeMutex, so a count change and its matching writeMutex step stay together.
     */
    private final Semaphore readMutex = new Semaphore(1);
    private final AtomicInteger readCount = new AtomicInteger(0);
    /**
     * Held either by one writer thread or by the current group of readers as a whole.
     */
    private final Semaphore writeMutex = new Semaphore(1);

    /**
     * Nesting depth of the owning writer, e.g. lockWrite twice and then unlockWrite twice releases
     * writeMutex only on the second unlock.
     */
    private final AtomicInteger writeCount = new AtomicInteger(0);


    @Override
    public void lockRead() {
        // Clears any pending interrupt first so the acquire below does not fail at once because of
        // it; the flag is restored before returning.
        boolean interrupted = Thread.interrupted();
        try {
            readMutex.acquire();
        } catch (InterruptedException e) {
            Logger.e(TAG, "lockRead InterruptedException", e);
            // An interrupt while waiting does not abort the read lock; the thread keeps waiting
            // without interruption.
            readMutex.acquireUninterruptibly();
        }
        // Only the first reader competes with writers; while a writer holds writeMutex it waits
        // here still holding readMutex, so other readers queue on readMutex behind it.
        if (readCount.incrementAndGet() == 1) {
            try {
                writeMutex.acquire();
            } catch (InterruptedException e) {
                Logger.e(TAG, "lockRead InterruptedException", e);
                writeMutex.acquireUninterruptibly();
            }
        }

        readMutex.release();
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        Logger.v(TAG, "readLock");
    }

    @Override
    public void lockWrite() {
        boolean interrupted = Thread.interrupted();
        try {
            // Re-entry by the owning writer only raises the depth and touches no semaphore.
            if (writeThread.get() == Thread.currentThread()) {
                Logger.v(TAG, "current thread lock count:%d", writeCount.incrementAndGet());
                return;
            } else {
                writeMutex.acquire();
                writeThread.set(Thread.currentThread());
                writeCount.incrementAndGet();
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "lockWrite InterruptedException", e);
            writeMutex.acquireUninterruptibly();
            writeThread.set(Thread.currentThread());
            writeCount.incrementAndGet();
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        Logger.v(TAG, "writeLock");
    }

    @Override
    public boolean tryLockRead() {
        // Any contention on readMutex or writeMutex gives false at once instead of waiting.
        if (!readMutex.tryAcquire()) {
            return false;
        }
        if (readCount.incrementAndGet() == 1) {
            if (writeMutex.tryAcquire()) {
                readMutex.release();
                return true;
            } else {
                // Undoes the increment so a failed first reader does not leave readers looking
                // active.
                readCount.decrementAndGet();
                readMutex.release();
                return false;
            }
        }
        readMutex.release();
        return true;
    }

    @Override
    public boolean tryLockWrite() {
        if (writeThread.get() == Thread.currentThread()) {
            Logger.v(TAG, "current thread lock count:%d", writeCount.incrementAndGet());
            return true;
        }
        if (writeMutex.tryAcquire()) {
            writeThread.set(Thread.currentThread());
            writeCount.incrementAndGet();
            Logger.v(TAG, "tryLockWrite true");
            return true;
        } else  {
            Logger.v(TAG, "tryLockWrite false");
            return false;
        }
    }

    @Override
    public void unlockRead() {
        // A zero count means no read is held, so the semaphores are left alone.
        if (readCount.get() == 0) {
            return;
        }

        boolean interrupted = Thread.interrupted();
        try {
            readMutex.acquire();
        } catch (InterruptedException e) {
            Logger.e(TAG, "unlockRead InterruptedException", e);
            readMutex.acquireUninterruptibly();
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        // The last reader hands writeMutex back, so a waiting writer or a new first reader can
        // take it.
        if (readCount.decrementAndGet() == 0) {
            writeMutex.release();
        }

        readMutex.release();
        Logger.v(TAG, "readUnlock");
    }

    @Override
    public void unlockWrite() {
        // Unlocks beyond the held depth are ignored, so the count never goes below zero.
        if (writeCount.get() == 0) {
            return;
        }
        if (writeCount.decrementAndGet() == 0) {
            writeThread.set(null);
            writeMutex.release();
            Logger.v(TAG, "writeUnlock");
        }
        Logger.v(TAG, "current write count:%d", writeCount.get());
    }

    @Override
    public boolean tryLockRead(long timeoutMillis) {
        boolean interrupted = Thread.interrupted();
        // The start time lets the second wait use only what is left of the single timeout.
        long time = SystemClock.uptimeMillis();
        boolean acquired = false;
        try {
            acquired = readMutex.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.e(TAG, "tryLockRead InterruptedException", e);
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        if (!acquired) {
            return false;
        }

        if (readCount.incrementAndGet() == 1) {
            interrupted = Thread.interrupted();
            try {
                // Remaining budget is the timeout minus elapsed time, e.g. 500 ms with 120 ms
                // spent on readMutex leaves 380 ms; a remainder of zero or less makes
                // Semaphore.tryAcquire return at once.
                acquired = writeMutex.tryAcquire(timeoutMillis - (SystemClock.uptimeMillis() - time), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.e(TAG, "tryLockRead InterruptedException", e);
                acquired = false;
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            if (acquired) {
                readMutex.release();
                return true;
            } else {
                // After a timeout or an interrupt the increment is undone, so readCount matches
                // the readers that really hold the lock.
                readCount.decrementAndGet();
                readMutex.release();
                return false;
            }
        }
        readMutex.release();
        return true;
    }

    @Override
    public boolean tryLockWrite(long timeoutMillis) {
        boolean interrupted = Thread.interrupted();
        try {
            if (writeThread.get() == Thread.currentThread()) {
                Logger.v(TAG, "current thread lock count:%d", writeCount.incrementAndGet());
                return true;
            }

            // An interrupt during this wait goes to the catch, and the method returns false.
            if (writeMutex.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS)) {
                writeThread.set(Thread.currentThread());
                writeCount.incrementAndGet();
                Logger.v(TAG, "tryLockWrite true");
                return true;
            } else  {
                Logger.v(TAG, "tryLockWrite false");
            }

        } catch (InterruptedException e) {
            Logger.e(TAG, "tryLockWrite InterruptedException", e);

        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }
}
