/*
 * Manages the on-disk local config file and the version record that describes it, as one lazily
 * created instance. saveData takes a process lock and rejects data whose cv is not newer than the
 * stored one. It then writes the data under a fixed storage key, clears old files, stores the new
 * version as JSON in the config store and mirrors it into the shared LocalConfigVerHolder.
 * getCurrentVersion reads that version from the holder when the holder is loaded, and otherwise
 * from a map filled by parsing the stored JSON. loadData reads the file back using the path and
 * key recorded in a storage entry.
 */
package app.config.local;

import remoteconfig.UpgradeReporter;

import android.app.PddActivityThread;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cache.local.EncryptedFileInfo;
import cache.local.LocalCacheCleaner;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.bean.LocalConfigVer;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.StartupCostUtil;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;

import app.holder.LocalConfigVerHolder;
import app.remoteconfig.ConfigUtils;
import app.remoteconfig.CvParser;
import app.storage2.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.spec.SecretKeySpec;

public class LocalConfigFile {
    private static final String TAG = "PinRC.LocalConfigFile";
    private static volatile LocalConfigFile instance;

    /**
     * Cache from the stored version JSON text to its parsed LocalConfigVer. The key is the raw
     * JSON string, not a version id.
     */
    private Map<String, LocalConfigVer> versionMap = new ConcurrentHashMap<>();
    /**
     * Taken with createProcessLock and released with releaseLock around each saveData call.
     */
    private FileLockHelper fileLock = new FileLockHelper("save_config_lock_file");
    private LocalConfigVerHolder versionStore = LocalConfigVerHolder.getDefault();

    private LocalConfigFile() {

    }

    public static LocalConfigFile getInstance() {
        if (instance == null) {
            synchronized (LocalConfigFile.class) {
                if (instance == null) {
                    instance = new LocalConfigFile();
                }
            }
        }
        return instance;
    }

    public
    @NonNull
    LocalConfigVer getCurrentVersion() {
        // 判断一下缓存
        if (versionStore.isLoaded()) {
            // The holder's value is used only when the holder is loaded and the value is valid.
            // Otherwise the version is parsed from the config store.
            LocalConfigVer version = versionStore.getValue();
            if (version != null && version.isValid()) {
                Logger.i(TAG, "config use cache version: %s", version);
                return version;
            }
        }

        String verId = ConfigInitializer.getConfigInstance().getString("mango.local_config_version", null);
        if (verId == null) {
            return LocalConfigVer.empty();
        }
        // A cache miss triggers parsing. Invalid JSON is never cached, so each later call parses
        // again and returns the empty version.
        if (!versionMap.containsKey(verId)) {
            initVersionFromCache();
        }

        LocalConfigVer version = versionMap.get(verId);
        if (version == null) {
            return LocalConfigVer.empty();
        }
        return version;
    }

    public boolean hasBottomFile() {
        Logger.i(TAG, "check has bottom file");
        // Same fixed key that saveData writes under. The file counts only if it exists and is
        // non-empty.
        String filePath = LocalCacheCleaner.getLocalFileName("2245023265AE4CF87D02C8B6BA991139");
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.length() != 0;
    }


    public byte[] loadData(boolean decrypt) {
        try {
            // The base-support storage entry holds JSON describing the data file path and the AES
            // key.
            String fileInfoJson = RemoteConfig.getProvider().getStorage("base-support", true).get().getString("2245023265AE4CF87D02C8B6BA991139", "");
            EncryptedFileInfo fileInfo = GsonUtil2.fromJson(fileInfoJson, EncryptedFileInfo.class);
            if (fileInfo != null) {
                String newDataFilePath = fileInfo.filePath;
                String keyData = fileInfo.secretKey;
                // The key bytes come from the platform default charset.
                SecretKeySpec spec = new SecretKeySpec(keyData.getBytes(), "AES");
                if (newDataFilePath != null) {
                    byte[] data = ConfigUtils.readFileBytes(new File(newDataFilePath));
                    Logger.i(TAG, "load new data size: " + data.length);
                    // With decrypt false, the file bytes are returned exactly as stored.
                    return decrypt ? ConfigUtils.aesDecryptWithIv(data, spec) : data;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing key field or an unreadable file, is reported and
            // logged, and the method returns an empty array.
            UpgradeReporter.reportErrorWithExtra(ErrorCode.LoadDataError.code, e.getMessage(), "config");
            Logger.e(TAG, "load local config data fail", e);
        }
        return new byte[0];
    }

    /**
     * Synchronized so concurrent callers parse and insert a version once. The containsKey check
     * skips work another thread has already done.
     */
    private synchronized void initVersionFromCache() {
        String verIdString = ConfigInitializer.getConfigInstance().getString("mango.local_config_version", "");
        if (verIdString == null) {
            ConfigInitializer.getConfigInstance().remove("mango.local_config_version");
            return;
        }
        if (versionMap.containsKey(verIdString)) {
            return;
        }

        LocalConfigVer version = GsonUtil2.fromJson(verIdString, LocalConfigVer.class);
        if (version != null && version.isValid()) {
            Logger.i(TAG, "Init LocalConfigVer: " + version.toString());
            this.versionMap.put(verIdString, version);
        }
    }

    public void saveData(@NonNull byte[] data, boolean encrypted, @NonNull String cv, @NonNull String versionId) throws IOException {
        Logger.i(TAG, "saveData support mutil process");
        // The lock is taken before the cv check, so every exit below has to release it: the reject
        // branch, the write-failure branch, the version-failure branch and the normal end.
        this.fileLock.createProcessLock();
        long startT = SystemClock.elapsedRealtime();

        if (!checkCompatible(cv)) {
            this.fileLock.releaseLock();
            Logger.i(TAG, "[saveData] Cv is not valid");
            return;
        }
        try {
            LocalCacheCleaner.saveEncryptedData("2245023265AE4CF87D02C8B6BA991139", data, cv);

            // Old files are cleared only after the new data is written, so a failing write leaves
            // the previous files in place.
            StorageUtils.deleteRecursively(getConfigDir(), "BS");
            LocalCacheCleaner.deleteUselessFiles();
        } catch (Exception e) {
            this.fileLock.releaseLock();
            // Rethrown after the lock is released, leaving the version record unchanged.
            throw e;
        }

        Logger.i(TAG, "use new file");

        // If the version cannot be stored, the lock flag is cleared and an IOException is thrown.
        // The new data file stays written.
        if (!updateVersion(cv, versionId)) {
            ConfigInitializer.getConfigInstance().putBoolean("save_config_file_process_lock_flag", false);
            this.fileLock.releaseLock();
            throw new IOException("[saveData] Fail to upgrade localVersion");
        }
        Logger.i(TAG, "save localFile success");

        StartupCostUtil.logCost("save_to_local_file_version", startT);
        ConfigInitializer.getConfigInstance().putBoolean("save_config_file_process_lock_flag", false);
        boolean result = this.fileLock.releaseLock();
        Logger.i(TAG, "saveData isSuccess: " + result);
    }

    private synchronized boolean updateVersion(@NonNull String cv, @NonNull String versionId) {
        // Returns the result of the config-store write. The holder is synced even when that write
        // returns false.
        LocalConfigVer versionInMemory = new LocalConfigVer(cv, versionId);
        if (versionInMemory.isValid()) {
            boolean saved = false;
            saved = ConfigInitializer.getConfigInstance().putString("mango.local_config_version", GsonUtil2.toJson(versionInMemory));
            syncVersion(versionInMemory);
            Logger.i(TAG, "local version updated to %s", versionInMemory.toString());
            return saved;
        }
        return false;
    }

    private boolean checkCompatible(@NonNull String cv) {
        // cv is accepted when it parses and one of three holds: there is no local cv, the local cv
        // is not valid, or cv is newer than the local cv. For example, a valid cv checked against
        // the empty version returns true.
        CvParser cvParser = new CvParser(cv);
        if (!cvParser.isValid()) {
            return false;
        }
        LocalConfigVer currentVersion = getCurrentVersion();
        String localCv = currentVersion.cv;
        if (TextUtils.isEmpty(localCv)) {
            return true;
        }
        if (!CvParser.isValidCv(localCv, true)) {
            return true;
        }
        CvParser localCvParser = new CvParser(localCv);
        return cvParser.isNewerThan(localCvParser);
    }

    private void syncVersion(LocalConfigVer newVer) {
        // When the holder is loaded, it just takes the new version.
        if (versionStore.isLoaded()) {
            versionStore.setValue(newVer);
            return;
        }
        LocalConfigVer currentVersion = getCurrentVersion();
        // Otherwise the holder is marked loaded and set only when the new version differs from the
        // current one. That mismatch is reported as a version error.
        if (currentVersion.equals(newVer)) {
            return;
        }
        versionStore.setLoaded(true);
        versionStore.setValue(newVer);
        UpgradeReporter.reportMmkvVersionError("configVerError", newVer.toString(), currentVersion.toString());
    }

    private File getConfigDir() {
        // Private app directory named "mango"; saveData passes it with "BS" to
        // StorageUtils.deleteRecursively.
        return PddActivityThread.getApplication().getDir("mango", Context.MODE_PRIVATE);
    }


}
