/*
 * Keeps a list of observers with no duplicates (by equals) and ignores null; every change is made
 * under the list's own lock.
 */
package com.valdanor.im.thread.infra;

import java.util.ArrayList;
import java.util.List;

/**
 * 可观察对象基类。
 */
public abstract class Observable<T> {
    protected final ArrayList<T> mObservers = new ArrayList<>();


    public List<T> getObservers() {
        return getObservers(true);
    }

    /**
     * With true, returns a snapshot copy that is safe to iterate while others register. With
     * false, returns the live list itself, which callers must lock on before iterating or changing
     * it.
     */
    public List<T> getObservers(boolean unmodify) {
        if (unmodify) {
            synchronized (mObservers) {
                return new ArrayList<>(mObservers);
            }
        }
        return mObservers;
    }


    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                return;
            }
            mObservers.add(observer);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public void unregisterObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            // Removes by index, so only the first equal entry goes; registerObserver never stores
            // more than one.
            int id = mObservers.indexOf(observer);
            if (id == -1) {
                return;
            }
            mObservers.remove(id);
        }
    }
}
