/*
 * Relays network-change events from a detector to a shared list of observers, through one lazily
 * created instance. start wraps the caller's listener in an observer, hands that observer to a new
 * detector, then starts the listener. Each event the observer receives is logged and forwarded to
 * every non-null entry in the observers list; connection-type changes also reach the listener
 * first. The list is copy-on-write, so each fan-out walks a snapshot while other threads may add
 * or remove observers. getObservers gives the anonymous observer, or any caller, the live list.
 */
package app.network2;

import com.valdanor.basiccomponent.connectivity.autodetect.NetworkChangeNotifierAutoDetect;
import com.valdanor.core.log.Logger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import network.utils.NetworkChangeListener;

public class NetworkObserverManager {
    private static final String TAG = "NetworkUtils.ObserverManager";
    /**
     * Null until start runs; every later start call replaces it with a new detector.
     */
    public NetworkChangeNotifierAutoDetect detector;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile NetworkObserverManager instance;
    public final List<NetworkChangeNotifierAutoDetect.Observer> observers = new CopyOnWriteArrayList<>();

    /**
     * The unlocked check skips synchronization once the instance exists; the second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static NetworkObserverManager getInstance() {
        if (instance == null) {
            synchronized (NetworkObserverManager.class) {
                if (instance == null) {
                    instance = new NetworkObserverManager();
                }
            }
        }
        return instance;
    }

    public void start(NetworkChangeListener listener) {
        NetworkChangeNotifierAutoDetect.Observer observer = new NetworkChangeNotifierAutoDetect.Observer() {
            @Override
            public void onConnectionTypeChanged(int newConnectionType, NetworkChangeNotifierAutoDetect.NetworkState newConnectionSubtype) {
                Logger.i(TAG, "onConnectionTypeChanged, newConnectionType:" + newConnectionType);
                // The listener hears a connection-type change before any registered observer, and
                // this is the only event forwarded to it.
                listener.onNetworkChanged(newConnectionSubtype);
                // Here this is the anonymous observer, not the manager, so the lock orders this
                // observer's callbacks with each other only, not with changes to the list.
                synchronized(this) {
                    // The emptiness check and the iterator each read the list separately; the
                    // iterator then walks a snapshot, so observers added mid-loop are not called
                    // this time.
                    if (!getObservers(NetworkObserverManager.this).isEmpty()) {
                        Iterator iterator = getObservers(NetworkObserverManager.this).iterator();

                        while(iterator.hasNext()) {
                            NetworkChangeNotifierAutoDetect.Observer observer = (NetworkChangeNotifierAutoDetect.Observer)iterator.next();
                            // The list accepts null entries, so they are skipped rather than
                            // dereferenced.
                            if (observer != null) {
                                observer.onConnectionTypeChanged(newConnectionType, newConnectionSubtype);
                            }
                        }
                    }

                }
            }

            // 联网
            @Override
            public void onNetworkConnect(long netId, int connectionType) {
                Logger.i(TAG, "onNetworkConnect, netId:" + netId + ", connectionType:" + connectionType);
                // Same snapshot fan-out as above, passing the network ID and connection type
                // unchanged.
                synchronized(this) {
                    if (!getObservers(NetworkObserverManager.this).isEmpty()) {
                        Iterator iterator = getObservers(NetworkObserverManager.this).iterator();

                        while(iterator.hasNext()) {
                            NetworkChangeNotifierAutoDetect.Observer observer = (NetworkChangeNotifierAutoDetect.Observer)iterator.next();
                            if (observer != null) {
                                observer.onNetworkConnect(netId, connectionType);
                            }
                        }
                    }

                }
            }

            // 断网
            @Override
            public void onNetworkDisconnect(long netId) {
                Logger.i(TAG, "onNetworkDisconnect, netId:" + netId);
                synchronized(this) {
                    if (!getObservers(NetworkObserverManager.this).isEmpty()) {
                        Iterator iterator = getObservers(NetworkObserverManager.this).iterator();

                        while(iterator.hasNext()) {
                            NetworkChangeNotifierAutoDetect.Observer observer = (NetworkChangeNotifierAutoDetect.Observer)iterator.next();
                            if (observer != null) {
                                observer.onNetworkDisconnect(netId);
                            }
                        }
                    }

                }
            }

            @Override
            public void purgeActiveNetworkList(long[] activeNetIds) {
                // Arrays.toString prints "null" for a null array instead of throwing.
                Logger.i(TAG, "purgeActiveNetworkList, activeNetIds:" + Arrays.toString(activeNetIds));
                synchronized(this) {
                    if (!getObservers(NetworkObserverManager.this).isEmpty()) {
                        Iterator iterator = getObservers(NetworkObserverManager.this).iterator();

                        while(iterator.hasNext()) {
                            NetworkChangeNotifierAutoDetect.Observer observer = (NetworkChangeNotifierAutoDetect.Observer)iterator.next();
                            if (observer != null) {
                                // Every observer receives the same array instance, so a change one
                                // makes is visible to those after it.
                                observer.purgeActiveNetworkList(activeNetIds);
                            }
                        }
                    }

                }
            }

            @Override
            public void onNetworkSoonToDisconnect(long netId) {
                Logger.i(TAG, "onNetworkSoonToDisconnect, netId:" + netId);
                synchronized(this) {
                    if (!getObservers(NetworkObserverManager.this).isEmpty()) {
                        Iterator iterator = getObservers(NetworkObserverManager.this).iterator();

                        while(iterator.hasNext()) {
                            NetworkChangeNotifierAutoDetect.Observer observer = (NetworkChangeNotifierAutoDetect.Observer)iterator.next();
                            if (observer != null) {
                                observer.onNetworkSoonToDisconnect(netId);
                            }
                        }
                    }

                }
            }

            @Override
            public void onConnectionSubtypeChanged(int newConnectionSubtype) {
                Logger.i(TAG, "onConnectionSubtypeChanged, newConnectionSubtype:" + newConnectionSubtype);
                synchronized(this) {
                    if (!getObservers(NetworkObserverManager.this).isEmpty()) {
                        Iterator iterator = getObservers(NetworkObserverManager.this).iterator();

                        while(iterator.hasNext()) {
                            NetworkChangeNotifierAutoDetect.Observer observer = (NetworkChangeNotifierAutoDetect.Observer)iterator.next();
                            if (observer != null) {
                                observer.onConnectionSubtypeChanged(newConnectionSubtype);
                            }
                        }
                    }

                }
            }
        };
        // Each start creates a fresh detector around a fresh observer; the previous detector is
        // simply dropped from this field.
        detector = new NetworkChangeNotifierAutoDetect(observer);
        // The listener is started only after the detector exists.
        listener.start();
    }

    // Accessor used by the anonymous observer to reach the registered observers.
    public static List getObservers(NetworkObserverManager manager) {
        // Returns the live list rather than a copy; the raw type is why each loop above casts its
        // elements.
        return manager.observers;
    }
}
