/*
 * Process-wide registry of configuration change listeners, reached through a lazily created
 * singleton. The add and remove methods for the plain lists run under the holder's own monitor,
 * and the getters for those lists hand back the list objects themselves. Keyed listeners are kept
 * per key as pairs of a boolean flag and a listener. The map's lock covers finding or creating a
 * key's list, and that list's own lock covers its contents, so work on one key's entries does not
 * hold the map. Readers of keyed listeners get a snapshot copy, so they can notify while other
 * threads register or unregister.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.GlobalListener;

import remoteconfig.AbChangeListener;
import remoteconfig.ExpKeyChangeListener;
import remoteconfig.KeyValueCallback;
import remoteconfig.KeyValueListener;
import remoteconfig.LongPairListener;
import remoteconfig.TripleStringListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class IrisContextHolder {
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built object once the field
     * is non-null.
     */
    public static volatile IrisContextHolder instance;
    /**
     * The plain lists allow duplicates. The add methods do not check membership, and the remove
     * methods drop only the first equal entry.
     */
    public final List<KeyValueCallback> callbacks = new ArrayList();
    public final List<KeyValueListener> keyValueListeners = new ArrayList();
    /**
     * Maps a key to pairs of flag and listener; a null key is accepted because HashMap allows it.
     * Registration keeps at most one pair per equal listener. Once a key's list is created, it
     * stays in the map even after it is emptied.
     */
    public final Map<String, List<Pair<Boolean, AbChangeListener>>> abListeners = new HashMap();
    public final Map<String, List<Pair<Boolean, TripleStringListener>>> tripleListeners = new HashMap();
    public final Map<String, List<Pair<Boolean, ExpKeyChangeListener>>> expListeners = new HashMap();
    public final List<LongPairListener> longPairListeners = new ArrayList();
    public final List<GlobalListener> globalListeners = new ArrayList();
    public final List<AbChangeListener> abChangeListeners = new ArrayList();

    /**
     * The outer check avoids locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    public static IrisContextHolder getInstance() {
        if (instance == null) {
            synchronized (IrisContextHolder.class) {
                if (instance == null) {
                    instance = new IrisContextHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the list under the map lock, then copies it under the list lock, so the caller can
     * iterate without holding either lock while others register. An unknown key returns
     * Collections.emptyList(), which throws UnsupportedOperationException on add.
     */
    public List<Pair<Boolean, AbChangeListener>> getAbListeners(@Nullable String key) {
        List<Pair<Boolean, AbChangeListener>> list;
        List<Pair<Boolean, AbChangeListener>> listCopy;
        synchronized (this.abListeners) {
            list = this.abListeners.get(key);
        }
        List<Pair<Boolean, AbChangeListener>> emptyList = Collections.emptyList();
        if (list != null) {
            synchronized (list) {
                listCopy = new ArrayList<>(list);
            }
            return listCopy;
        }
        return emptyList;
    }

    public List<AbChangeListener> getAbChangeListeners() {
        return this.abChangeListeners;
    }

    /**
     * Like the other plain-list getters, this returns the live list, so entries added or removed
     * later show up through the returned reference.
     */
    public synchronized List<KeyValueCallback> getCallbacks() {
        return this.callbacks;
    }

    /**
     * Uses the same lookup-then-copy steps as getAbListeners.
     */
    public List<Pair<Boolean, ExpKeyChangeListener>> getExpListeners(@Nullable String key) {
        List<Pair<Boolean, ExpKeyChangeListener>> list;
        List<Pair<Boolean, ExpKeyChangeListener>> listCopy;
        synchronized (this.expListeners) {
            list = this.expListeners.get(key);
        }
        List<Pair<Boolean, ExpKeyChangeListener>> emptyList = Collections.emptyList();
        if (list != null) {
            synchronized (list) {
                listCopy = new ArrayList<>(list);
            }
            return listCopy;
        }
        return emptyList;
    }

    public synchronized List<GlobalListener> getGlobalListeners() {
        return this.globalListeners;
    }

    public synchronized List<KeyValueListener> getKeyValueListeners() {
        return this.keyValueListeners;
    }

    public synchronized List<LongPairListener> getLongPairListeners() {
        return this.longPairListeners;
    }

    /**
     * Uses the same lookup-then-copy steps as getAbListeners.
     */
    public List<Pair<Boolean, TripleStringListener>> getTripleListeners(@Nullable String key) {
        List<Pair<Boolean, TripleStringListener>> list;
        List<Pair<Boolean, TripleStringListener>> listCopy;
        synchronized (this.tripleListeners) {
            list = this.tripleListeners.get(key);
        }
        List<Pair<Boolean, TripleStringListener>> emptyList = Collections.emptyList();
        if (list != null) {
            synchronized (list) {
                listCopy = new ArrayList<>(list);
            }
            return listCopy;
        }
        return emptyList;
    }

    /**
     * Null is ignored. A listener added twice is stored twice.
     */
    public synchronized void addAbChangeListener(AbChangeListener abChangeListener) {
        if (abChangeListener != null) {
            this.abChangeListeners.add(abChangeListener);
        }
    }

    public synchronized void addCallback(KeyValueCallback keyValueCallback) {
        if (keyValueCallback != null) {
            this.callbacks.add(keyValueCallback);
        }
    }

    public synchronized void addKeyValueListener(KeyValueListener keyValueListener) {
        if (keyValueListener != null) {
            this.keyValueListeners.add(keyValueListener);
        }
    }

    /**
     * Returns true when the list changed: a new pair was appended, or an existing pair's flag was
     * replaced in place, keeping its position. Returns false when the listener was already there
     * with the same flag, or is null. E.g. registering L with true and then L with false returns
     * true both times and leaves the single pair (false, L).
     */
    public boolean registerAbChangeListener(@Nullable String key, boolean z10, AbChangeListener abChangeListener) {
        List<Pair<Boolean, AbChangeListener>> list;
        if (abChangeListener == null) {
            Logger.w("PinRC.ListenerManager", "registerAbChangeListener listener is null");
            return false;
        }
        // The list is created inside the map lock, so two threads registering the first listener
        // for a key end up sharing one list.
        synchronized (this.abListeners) {
            list = this.abListeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                this.abListeners.put(key, list);
            }
        }
        // 0: not registered yet, 1: already registered with the same flag, 2: flag updated
        int registerState;
        synchronized (list) {
            ListIterator<Pair<Boolean, AbChangeListener>> listIterator = list.listIterator();
            registerState = 0;
            while (listIterator.hasNext()) {
                Pair<Boolean, AbChangeListener> next = listIterator.next();
                // Matching uses the listener's equals, so two distinct objects that compare equal
                // count as one registration.
                if (next.second.equals(abChangeListener)) {
                    if (z10 == next.first.booleanValue()) {
                        registerState = 1;
                    } else {
                        listIterator.set(new Pair<>(Boolean.valueOf(z10), abChangeListener));
                        registerState = 2;
                    }
                }
            }
            if (registerState == 0) {
                list.add(new Pair<>(Boolean.valueOf(z10), abChangeListener));
            }
        }
        return registerState != 1;
    }

    /**
     * Follows the same rules and return value as registerAbChangeListener, for experiment key
     * listeners.
     */
    public boolean registerExpKeyChangeListener(@Nullable String key, boolean z10, ExpKeyChangeListener expKeyChangeListener) {
        List<Pair<Boolean, ExpKeyChangeListener>> list;
        if (expKeyChangeListener == null) {
            Logger.w("PinRC.ListenerManager", "registerExpKeyChangeListener listener is null");
            return false;
        }
        synchronized (this.expListeners) {
            list = this.expListeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                this.expListeners.put(key, list);
            }
        }
        // 0: not registered yet, 1: already registered with the same flag, 2: flag updated
        int registerState;
        synchronized (list) {
            ListIterator<Pair<Boolean, ExpKeyChangeListener>> listIterator = list.listIterator();
            registerState = 0;
            while (listIterator.hasNext()) {
                Pair<Boolean, ExpKeyChangeListener> next = listIterator.next();
                if (next.second.equals(expKeyChangeListener)) {
                    if (z10 == next.first.booleanValue()) {
                        registerState = 1;
                    } else {
                        listIterator.set(new Pair<>(Boolean.valueOf(z10), expKeyChangeListener));
                        registerState = 2;
                    }
                }
            }
            if (registerState == 0) {
                list.add(new Pair<>(Boolean.valueOf(z10), expKeyChangeListener));
            }
        }
        return registerState != 1;
    }

    /**
     * Follows the same rules and return value as registerAbChangeListener. A null listener is
     * logged with a generic message.
     */
    public boolean registerTripleListener(@Nullable String key, boolean z10, TripleStringListener tripleStringListener) {
        List<Pair<Boolean, TripleStringListener>> list;
        if (tripleStringListener == null) {
            Logger.w("PinRC.ListenerManager", "registerListener listener is null");
            return false;
        }
        synchronized (this.tripleListeners) {
            list = this.tripleListeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                this.tripleListeners.put(key, list);
            }
        }
        // 0: not registered yet, 1: already registered with the same flag, 2: flag updated
        int registerState;
        synchronized (list) {
            ListIterator<Pair<Boolean, TripleStringListener>> listIterator = list.listIterator();
            registerState = 0;
            while (listIterator.hasNext()) {
                Pair<Boolean, TripleStringListener> next = listIterator.next();
                if (next.second.equals(tripleStringListener)) {
                    if (z10 == next.first.booleanValue()) {
                        registerState = 1;
                    } else {
                        listIterator.set(new Pair<>(Boolean.valueOf(z10), tripleStringListener));
                        registerState = 2;
                    }
                }
            }
            if (registerState == 0) {
                list.add(new Pair<>(Boolean.valueOf(z10), tripleStringListener));
            }
        }
        return registerState != 1;
    }

    /**
     * Removes only the first equal entry, so a listener added twice needs two calls.
     */
    public synchronized void removeAbChangeListener(AbChangeListener abChangeListener) {
        this.abChangeListeners.remove(abChangeListener);
    }

    public synchronized void removeCallback(KeyValueCallback keyValueCallback) {
        this.callbacks.remove(keyValueCallback);
    }

    public synchronized void removeKeyValueListener(KeyValueListener keyValueListener) {
        this.keyValueListeners.remove(keyValueListener);
    }

    /**
     * A null listener clears every pair under the key and returns whether there were any.
     * Otherwise every pair whose listener equals the argument is removed. An unknown key returns
     * false. The emptied list stays mapped and is reused by later registrations.
     */
    public boolean unregisterAbListener(@Nullable String key, @Nullable AbChangeListener abChangeListener) {
        List<Pair<Boolean, AbChangeListener>> list;
        synchronized (this.abListeners) {
            list = this.abListeners.get(key);
        }
        if (list != null) {
            synchronized (list) {
                if (abChangeListener == null) {
                    boolean hadEntries = !list.isEmpty();
                    list.clear();
                    return hadEntries;
                }
                boolean removed = false;
                Iterator<Pair<Boolean, AbChangeListener>> it = list.iterator();
                while (it.hasNext()) {
                    if (it.next().second.equals(abChangeListener)) {
                        it.remove();
                        removed = true;
                    }
                }
                return removed;
            }
        }
        return false;
    }

    /**
     * Behaves the same as unregisterAbListener, for experiment key listeners.
     */
    public boolean unregisterExpListener(@Nullable String key, @Nullable ExpKeyChangeListener expKeyChangeListener) {
        List<Pair<Boolean, ExpKeyChangeListener>> list;
        synchronized (this.expListeners) {
            list = this.expListeners.get(key);
        }
        if (list != null) {
            synchronized (list) {
                if (expKeyChangeListener == null) {
                    boolean hadEntries = !list.isEmpty();
                    list.clear();
                    return hadEntries;
                }
                boolean removed = false;
                Iterator<Pair<Boolean, ExpKeyChangeListener>> it = list.iterator();
                while (it.hasNext()) {
                    if (it.next().second.equals(expKeyChangeListener)) {
                        it.remove();
                        removed = true;
                    }
                }
                return removed;
            }
        }
        return false;
    }

    /**
     * Behaves the same as unregisterAbListener, for triple-string listeners.
     */
    public boolean unregisterTripleListener(@Nullable String key, @Nullable TripleStringListener tripleStringListener) {
        List<Pair<Boolean, TripleStringListener>> list;
        synchronized (this.tripleListeners) {
            list = this.tripleListeners.get(key);
        }
        if (list != null) {
            synchronized (list) {
                if (tripleStringListener == null) {
                    boolean hadEntries = !list.isEmpty();
                    list.clear();
                    return hadEntries;
                }
                boolean removed = false;
                Iterator<Pair<Boolean, TripleStringListener>> it = list.iterator();
                while (it.hasNext()) {
                    if (it.next().second.equals(tripleStringListener)) {
                        it.remove();
                        removed = true;
                    }
                }
                return removed;
            }
        }
        return false;
    }
}
