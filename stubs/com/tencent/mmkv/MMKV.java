// Stand-in for com.tencent.mmkv.MMKV (and the fork's extra calls): the served MMKV needs its native
// library, which does not load on the JVM. This pure-Java store keeps each MMKV id's values in
// memory and writes them to a file under the root directory after every change. Encryption keys
// are accepted but the file is not encrypted; multi-process mode is accepted but each process
// reads the file only when it first opens the id.
package com.tencent.mmkv;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    /**
     * Loads MMKV's native library; the stand-in has none to load.
     */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> INSTANCES = new ConcurrentHashMap<>();
    private static String rootDir;
    private static MMKVHandler handler;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;

    private final String mmapId;
    private final File file;
    private final boolean readOnly;
    private final Map<String, Object> values = new HashMap<>();
    private final List<OnSharedPreferenceChangeListener> listeners = new ArrayList<>();

    private MMKV(String mmapId, File file, boolean readOnly) {
        this.mmapId = mmapId;
        this.file = file;
        this.readOnly = readOnly;
        load();
    }

    public static String initialize(String rootDirectory, LibLoader loader) {
        rootDir = rootDirectory;
        new File(rootDirectory).mkdirs();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static void setLogLevel(MMKVLogLevel level) {
        logLevel = level;
    }

    public static void registerHandler(MMKVHandler mmkvHandler) {
        handler = mmkvHandler;
    }

    public static void unregisterHandler() {
        handler = null;
    }

    /**
     * Forgets the open ids; their files stay.
     */
    public static void onExit() {
        INSTANCES.clear();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String mmapId) {
        return mmkvWithID(mmapId, SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String mmapId, int mode) {
        return open(mmapId, null, false);
    }

    public static MMKV mmkvWithID(String mmapId, int mode, String cryptKey) {
        return open(mmapId, null, false);
    }

    public static MMKV mmkvWithID(String mmapId, int mode, String subModuleName, String cryptKey, boolean readOnly) {
        return open(mmapId, subModuleName, readOnly);
    }

    private static MMKV open(String mmapId, String subModuleName, boolean readOnly) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        String name = subModuleName == null || subModuleName.isEmpty() ? mmapId : mmapId + "." + subModuleName;
        MMKV existing = INSTANCES.get(name);
        if (existing != null) {
            return existing;
        }
        synchronized (INSTANCES) {
            existing = INSTANCES.get(name);
            if (existing == null) {
                existing = new MMKV(name, new File(rootDir, name), readOnly);
                INSTANCES.put(name, existing);
            }
            return existing;
        }
    }

    public String mmapID() {
        return mmapId;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!file.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            values.putAll((Map<String, Object>) in.readObject());
        } catch (Exception e) {
            log(MMKVLogLevel.LevelError, "load " + mmapId + " failed: " + e);
            if (handler != null && handler.onMMKVCRCCheckFail(mmapId) == MMKVRecoverStrategic.OnErrorDiscard) {
                file.delete();
            }
        }
    }

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(new HashMap<>(values));
        } catch (Exception e) {
            log(MMKVLogLevel.LevelError, "save " + mmapId + " failed: " + e);
            return false;
        }
        return tmp.renameTo(file);
    }

    private static void log(MMKVLogLevel level, String message) {
        MMKVHandler current = handler;
        if (current != null && current.wantLogRedirecting() && level.ordinal() >= logLevel.ordinal()) {
            current.mmkvLog(level, "MMKV.java", 0, "", message);
        }
    }

    private boolean put(String key, Object value) {
        if (readOnly || key == null) {
            return false;
        }
        List<OnSharedPreferenceChangeListener> toNotify;
        boolean saved;
        synchronized (values) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            saved = save();
            toNotify = new ArrayList<>(listeners);
        }
        for (OnSharedPreferenceChangeListener listener : toNotify) {
            listener.onSharedPreferenceChanged(this, key);
        }
        return saved;
    }

    private Object get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public float decodeFloat(String key, float defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0);
    }

    public double decodeDouble(String key, double defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Set<String> decodeStringSet(String key) {
        return decodeStringSet(key, null);
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object value = get(key);
        return value instanceof Set ? new HashSet<>((Set<String>) value) : defaultValue;
    }

    public byte[] decodeBytes(String key) {
        Object value = get(key);
        return value instanceof byte[] ? ((byte[]) value).clone() : null;
    }

    public MMKVDataWithCode decodeStringWithCode(String key, String defaultValue) {
        Object value = get(key);
        if (value instanceof String) {
            return new MMKVDataWithCode(MMKVDataWithCode.CODE_OK, (String) value);
        }
        return new MMKVDataWithCode(MMKVDataWithCode.CODE_NOT_FOUND, defaultValue);
    }

    public MMKVDataWithCode encodeStringWithCode(String key, String value) {
        boolean saved = put(key, value);
        return new MMKVDataWithCode(saved ? MMKVDataWithCode.CODE_OK : MMKVDataWithCode.CODE_ERROR, value);
    }

    public String[] allKeys() {
        synchronized (values) {
            return values.keySet().toArray(new String[0]);
        }
    }

    public long count() {
        synchronized (values) {
            return values.size();
        }
    }

    public boolean containsKey(String key) {
        return get(key) != null;
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    /**
     * Copies every value of src; returns how many were copied.
     */
    @SuppressWarnings("unchecked")
    public int importFromSharedPreferences(SharedPreferences src) {
        Map<String, ?> all = src.getAll();
        if (all == null) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Set) {
                value = new HashSet<>((Set<String>) value);
            }
            if (value instanceof Serializable && put(entry.getKey(), value)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Map<String, ?> getAll() {
        synchronized (values) {
            return new HashMap<>(values);
        }
    }

    @Override
    public String getString(String key, String defValue) {
        return decodeString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return decodeStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return decodeInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return decodeLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return decodeFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return decodeBool(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return containsKey(key);
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (values) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (values) {
            listeners.remove(listener);
        }
    }

    @Override
    public Editor putString(String key, String value) {
        put(key, value);
        return this;
    }

    @Override
    public Editor putStringSet(String key, Set<String> values) {
        encode(key, values);
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        put(key, value);
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        put(key, value);
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        put(key, value);
        return this;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        put(key, value);
        return this;
    }

    @Override
    public Editor remove(String key) {
        put(key, null);
        return this;
    }

    @Override
    public Editor clear() {
        if (readOnly) {
            return this;
        }
        synchronized (values) {
            values.clear();
            save();
        }
        return this;
    }

    /**
     * Every change is written at once, so there is nothing left to commit.
     */
    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }
}
