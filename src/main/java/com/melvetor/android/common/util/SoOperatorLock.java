/*
 * Gives each library name exclusion with a bounded wait. The first caller for a name registers a
 * monitor object and proceeds at once. Later callers wait on that object until unlockOperator
 * removes it and wakes them, or until 500 ms pass. The map's own monitor makes the check and
 * insert atomic; op is only logged.
 */
package com.melvetor.android.common.util;

import com.valdanor.core.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class SoOperatorLock {
    public static final ConcurrentHashMap<String, Object> lockMap = new ConcurrentHashMap<>();
    public static int LOCK_OP = 1;
    public static int UNLOCK_OP = 2;

    public static void lockOperator(String libName,int op){
        Logger.i("App.SoOperatorLock", "operator lib:%s, op:%s", libName, op);

        Object entryLock;
        synchronized (lockMap) {
            if (!lockMap.containsKey(libName)) {
                lockMap.put(libName, new Object());
                return;
            }

            entryLock = lockMap.get(libName);
            if (entryLock == null) {
                return;
            }
        }
        // 说明有别的线程在操作
        Logger.i("App.SoOperatorLock", "operator has been locked :%s, now waiting...", libName);
        // When the wait ends by notify, timeout or interrupt, the caller proceeds without
        // registering an entry of its own.
        synchronized (entryLock) {
            try {
                // 等待时间为500ms
                entryLock.wait(500);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        Logger.i("App.SoOperatorLock", "operator wait end :%s", libName);
    }

    public static void unlockOperator(String libName){
        Logger.i("App.SoOperatorLock", "unOperator now unLocked :%s", libName);

        Object removedLock;
        synchronized (lockMap) {
            // Removing the entry under the map lock lets the next lockOperator call for the name
            // register again; unlocking a name that is not held does nothing.
            removedLock = lockMap.remove(libName);
            if (removedLock == null) {
                return;
            }
        }
        synchronized (removedLock) {
            removedLock.notifyAll();
        }
    }
}
