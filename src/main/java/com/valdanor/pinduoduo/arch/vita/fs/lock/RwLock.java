package com.valdanor.pinduoduo.arch.vita.fs.lock;

/**
 * A read-write lock over a shared resource: many readers or one writer.
 */
public interface RwLock {
    void lockRead();

    boolean tryLockRead();

    boolean tryLockReadTimed(long timeoutMills);

    void unlockRead();

    void lockWrite();

    boolean tryLockWrite();

    boolean tryLockWriteTimed(long timeoutMills);

    void unlockWrite();
}
