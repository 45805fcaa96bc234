package com.valdanor.pinduoduo.arch.vita.fs.lock;

/**
 * A read-write lock whose timed attempts take the timeout in milliseconds.
 */
public interface ReadWriteLock {
    void lockRead();

    void lockWrite();

    boolean tryLockRead();

    boolean tryLockWrite();

    void unlockRead();

    void unlockWrite();

    boolean tryLockRead(long timeoutMillis);

    boolean tryLockWrite(long timeoutMillis);
}
