package storage;

import androidx.annotation.NonNull;

import app.upgrade.kit.KvProviderImpl;

/**
 * Hands out the app's key-value stores through one provider, by default the MMKV-backed
 * KvProviderImpl.
 */
public final class StorageFactory {
    private static final StorageFactory INSTANCE = new StorageFactory();
    private static volatile KeyValueProvider provider;

    private StorageFactory() {
    }

    public static StorageFactory getInstance() {
        return INSTANCE;
    }

    public static KeyValueProvider getProvider() {
        if (provider == null) {
            synchronized (StorageFactory.class) {
                if (provider == null) {
                    provider = new KvProviderImpl();
                }
            }
        }
        return provider;
    }

    public static void setProvider(@NonNull KeyValueProvider keyValueProvider) {
        provider = keyValueProvider;
    }

    public KeyValueProvider.KeyValueStorage getStorage(@NonNull String name, boolean multiProcess) {
        return getProvider().getStorage(name, multiProcess);
    }

    public KeyValueProvider.KeyValueStorage getKeyValueStorage(@NonNull String name, boolean multiProcess) {
        return getStorage(name, multiProcess);
    }
}
