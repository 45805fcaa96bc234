/*
 * Keeps patch bookkeeping in one persistent key-value store: the current, patching and marked
 * patch versions, the patch file MD5, the last load result and two retry records. Each getter
 * reads its key with a fixed default (0 for versions, null for strings, false for the load
 * result), and each setter or clear method writes or removes one key, so a cleared key reads back
 * as its default. One lazily created instance is shared through getInstance.
 */
package app.tinker;

import storage.KeyValueProvider.KeyValueStorage;
import storage.StorageFactory;

public class TinkerConfig {

    public static TinkerConfig instance;

    /**
     * The lock is taken only while no instance exists, so later calls return the cached object
     * without synchronizing.
     */
    public static TinkerConfig getInstance() {
        if (instance == null) {
            synchronized (TinkerConfig.class) {
                if (instance == null) {
                    instance = new TinkerConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Opened once in the constructor, so every getter and setter of an instance works on the same
     * store.
     */
    public final KeyValueStorage prefs;

    /**
     * Stored values are looked up by these key strings, so renaming a key makes its getter return
     * the default for values already stored.
     */
    private static final String KEY_PATCH_VERSION = "patch_version";

    private static final String KEY_PATCH_FILE_MD5 = "patch_file_md5";

    private static final String KEY_PATCHING_VERSION = "patching_version";

    private static final String KEY_PATCH_LOAD_VERSION = "patch_load_version";

    private static final String KEY_MARK_PATCH_VERSION = "mark_patch_version";

    private static final String KEY_TINKER_LOAD_RESULT = "boolean_tinker_load_result";

    private static final String KEY_TINKER_RETRY_INFO = "tinker_retry_info";

    private static final String KEY_TINKER_LOAD_RETRY_INFO = "tinker_load_retry_info";

    public TinkerConfig() {
        prefs = StorageFactory.getInstance().getStorage("pdd_volantis_upgrade_conf", true);
    }

    public long getMarkPatchVersion() {
        return prefs.getLong(KEY_MARK_PATCH_VERSION, 0L);
    }

    public String getPatchFileMd5() {
        return prefs.getString(KEY_PATCH_FILE_MD5, null);
    }

    public long getPatchVersion() {
        return prefs.getLong(KEY_PATCH_VERSION, 0L);
    }

    public long getPatchingVersion() {
        return prefs.getLong(KEY_PATCHING_VERSION, 0L);
    }

    public boolean getTinkerLoadResult() {
        return prefs.getBoolean(KEY_TINKER_LOAD_RESULT, false);
    }

    public String getTinkerLoadRetryInfo() {
        return prefs.getString(KEY_TINKER_LOAD_RETRY_INFO, null);
    }

    public String getTinkerRetryInfo() {
        return prefs.getString(KEY_TINKER_RETRY_INFO, null);
    }

    public void setMarkPatchVersion(long newMarkPatchVersion) {
        prefs.putLong(KEY_MARK_PATCH_VERSION, newMarkPatchVersion);
    }

    public void setPatchFileMd5(String newPatchFileMd5) {
        prefs.putString(KEY_PATCH_FILE_MD5, newPatchFileMd5);
    }

    public void setPatchVersion(long newPatchVersion) {
        prefs.putLong(KEY_PATCH_VERSION, newPatchVersion);
    }

    public void setPatchingVersion(long newPatchingVersion) {
        prefs.putLong(KEY_PATCHING_VERSION, newPatchingVersion);
    }

    public void setTinkerLoadResult(boolean newTinkerLoadResult) {
        prefs.putBoolean(KEY_TINKER_LOAD_RESULT, newTinkerLoadResult);
    }

    public void setTinkerLoadRetryInfo(String retryInfo) {
        prefs.putString(KEY_TINKER_LOAD_RETRY_INFO, retryInfo);
    }

    public void setTinkerRetryInfo(String retryInfo) {
        prefs.putString(KEY_TINKER_RETRY_INFO, retryInfo);
    }

    /**
     * Removing rather than writing 0 leaves the key absent; getPatchingVersion still reads 0
     * afterwards.
     */
    public void clearPatchingVersion() {
        prefs.remove(KEY_PATCHING_VERSION);
    }

    public void clearPatchLoadVersion() {
        prefs.remove(KEY_PATCH_LOAD_VERSION);
    }

    public void clearPatchVersion() {
        prefs.remove(KEY_PATCH_VERSION);
    }

    public void clearTinkerRetryInfo() {
        prefs.remove(KEY_TINKER_RETRY_INFO);
    }
}
