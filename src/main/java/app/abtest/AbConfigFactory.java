/*
 * Supplies the app's A/B-test hooks on top of RemoteConfig: createExpProvider returns a string
 * lookup, and createAbTest returns an AbTestImpl that adapts caller listeners to the remote-config
 * listener types. Each registration wraps the caller's listener in a forwarding object, records
 * the caller-to-wrapper pair in a map, then hands the wrapper to RemoteConfig or
 * IrisContextHolder. Each removal looks up that same wrapper, drops the map entry and unregisters
 * it. Flag lookups such as isFlowControl and getGrayValue read RemoteConfig directly.
 */
package app.abtest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.exp.callback.ABChangeListener;
import app.exp.callback.ExpKeyChangeListener;
import app.exp.callback.ExpValueProvider;
import app.exp.provider.AbTestProvider;
import com.valdanor.core.ab.api.GlobalListener;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.IrisContextHolder;
import remoteconfig.AbChangeListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AbConfigFactory implements AbTestProvider {

    @Override
    public ExpValueProvider createExpProvider() {
        // Each returned provider holds no state and forwards every lookup to the RemoteConfig
        // singleton, passing the caller's default through unchanged.
        return new ExpValueProvider() {
            @Override
            public String getExpValue(String key, String defaultValue) {
                return RemoteConfig.getInstance().getStringOrDefault(key, defaultValue);
            }
        };
    }

    @Override
    public com.valdanor.core.ab.api.IAbTest createAbTest() {
        // Every call builds a fresh AbTestImpl with empty maps, so a listener added through one
        // instance can only be removed through that same instance.
        return new AbTestImpl();
    }

    public static class AbTestImpl implements com.valdanor.core.ab.api.IAbTest {

        /**
         * Keys are the caller's listeners and values are the wrappers actually registered, so
         * removal can hand back the identical wrapper object; ConcurrentHashMap rejects null keys,
         * so get or put with null throws NullPointerException.
         */
        public final Map<ABChangeListener, AbChangeListener> abChangeListeners = new ConcurrentHashMap<>();

        public final Map<app.exp.callback.AbChangeListener, AbChangeListener> staticAbListeners = new ConcurrentHashMap<>();

        public final Map<ExpKeyChangeListener, remoteconfig.ExpKeyChangeListener> expKeyListeners = new ConcurrentHashMap<>();

        public AbTestImpl() {
        }

        @Override
        public void addAbChangeListener(ABChangeListener listener) {
            // Null and already-registered listeners are ignored, so one listener is wrapped once
            // and gets one callback per change.
            if (listener == null) {
                return;
            }
            if (abChangeListeners.get(listener) != null) {
                return;
            }
            // The wrapper only renames the callback, forwarding onAbChanged to the caller's
            // onABChanged.
            AbChangeListener registerListener = new AbChangeListener() {
                @Override
                public void onAbChanged() {
                    listener.onABChanged();
                }
            };
            // The map entry is written before registering so a later removeAbChangeListener can
            // find this exact wrapper.
            abChangeListeners.put(listener, registerListener);
            IrisContextHolder.getInstance().addAbChangeListener(registerListener);
        }

        @Override
        public void removeAbChangeListener(ABChangeListener listener) {
            if (listener == null) {
                return;
            }
            // The caller's listener was never registered itself, so removal has to find the
            // wrapper; an unknown listener is silently ignored.
            AbChangeListener registerListener = abChangeListeners.get(listener);
            if (registerListener == null) {
                return;
            }
            abChangeListeners.remove(listener);
            RemoteConfig.removeListener(registerListener);
        }

        @Override
        @Nullable
        public String getTag(@NonNull String key) {
            return null;
        }

        @Override
        @Nullable
        public Boolean tryGetAbValue(@NonNull String key, boolean defaultValue) {
            return null;
        }

        @Override
        @Nullable
        public String tryGetExpValue(@NonNull String key, String defaultValue) {
            return null;
        }

        @Override
        public String getExpTagByPageSn(String pageSn) {
            return null;
        }

        @Override
        public String getExpValue(String key, String defaultValue) {
            return null;
        }

        @Override
        public String getExpTagForTrack(@NonNull Map<String, String> params) {
            return null;
        }

        /**
         * Both flag reads below go straight to RemoteConfig and return defaultValue's fallback
         * behaviour as RemoteConfig defines it.
         */
        @Override
        public boolean isFlowControl(String key, boolean defaultValue) {
            return RemoteConfig.getInstance().isFeatureEnabled(key, defaultValue);
        }

        @Override
        public boolean getGrayValue(@NonNull String key, boolean defaultValue) {
            return RemoteConfig.getInstance().getBoolean(key, defaultValue);
        }

        @Override
        public boolean isUpdatedCurrentProcess(int appType) {
            return false;
        }

        @Override
        public void staticRegisterGlobalListener(@NonNull GlobalListener listener) {

        }

        @Override
        public void staticUnRegisterGlobalListener(@NonNull GlobalListener listener) {

        }

        /**
         * Returns false without touching RemoteConfig when this listener is already registered;
         * otherwise the result is whatever getBooleanSync returns for key with the new wrapper
         * attached.
         */
        @Override
        public boolean staticRegisterABChangeListener(@NonNull String key, boolean cached, @NonNull app.exp.callback.AbChangeListener listener) {
            if (staticAbListeners.get(listener) != null) {
                return false;
            }
            AbChangeListener registerListener = new AbChangeListener() {
                @Override
                public void onAbChanged() {
                    listener.onAbChanged();
                }
            };
            // Stored before the RemoteConfig call, so the entry stays even if getBooleanSync
            // returns false.
            staticAbListeners.put(listener, registerListener);
            return RemoteConfig.getBooleanSync(key, cached, registerListener);
        }

        @Override
        public boolean staticUnRegisterABChangeListener(@NonNull String key, @NonNull app.exp.callback.AbChangeListener listener) {
            // Returns false for a listener never registered here; otherwise the wrapper is removed
            // from the map and the result is removeBooleanListener's answer for key.
            AbChangeListener registerListener = staticAbListeners.get(listener);
            if (registerListener == null) {
                return false;
            }
            staticAbListeners.remove(listener);
            return RemoteConfig.removeBooleanListener(key, registerListener);
        }

        @Override
        public void staticRegisterExpKeyChangedListener(@NonNull String key, boolean cached, @NonNull ExpKeyChangeListener listener) {
            // Same dedupe as the A/B listeners, but this method is void, so a repeat registration
            // is dropped with no signal to the caller.
            if (expKeyListeners.get(listener) != null) {
                return;
            }
            remoteconfig.ExpKeyChangeListener registerListener = new remoteconfig.ExpKeyChangeListener() {
                @Override
                public void onExpKeyChange() {
                    listener.onExpKeyChange();
                }
            };
            expKeyListeners.put(listener, registerListener);
            RemoteConfig.setListener(key, cached, registerListener);
        }

        @Override
        public void staticUnRegisterExpKeyChangeListener(@NonNull String key, @NonNull ExpKeyChangeListener listener) {
            // An unknown listener returns quietly; a known one loses its map entry before
            // IrisContextHolder unregisters the wrapper for key.
            remoteconfig.ExpKeyChangeListener registerListener = expKeyListeners.get(listener);
            if (registerListener == null) {
                return;
            }
            expKeyListeners.remove(listener);
            IrisContextHolder.getInstance().unregisterExpListener(key, registerListener);
        }
    }
}
