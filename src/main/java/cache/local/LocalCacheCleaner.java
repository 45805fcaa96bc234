/*
 * Keeps encrypted blobs in the basic-support cache directory in step with the key-value entries
 * that point to them. saveEncryptedData encrypts bytes under a fresh random AES key and writes
 * them to a new file. It then records version, path and key as JSON under a tag and deletes the
 * file the tag used to name. deleteUselessFiles scans the same directory for files whose names
 * pass a checksum test, and removes or only reports those that no entry of three fixed tags refers
 * to. Both methods hold the same lock, so a scan never runs between a save's file write and its
 * store update.
 */
package cache.local;

import android.app.PddActivityThread;

import app.remoteconfig.ConfigUtils;
import app.remoteconfig.ReportConfig;
import app.storage2.StorageUtils;

import apm.functional.Supplier;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;
import com.valdanor.pinduoduo.sensitive_api.storage.SceneType;

import java.io.File;
import java.io.IOException;

import javax.crypto.spec.SecretKeySpec;

import remoteconfig.KVStorage;
import remoteconfig.UpgradeReporter;

public class LocalCacheCleaner {

    private static final String TAG = "PinRC.LocalInfoUtil";

    /**
     * Shared by the scan and the save. Without it, a scan could delete a just-written file before
     * its path reaches the store.
     */
    public static final Object lock = new Object();

    /**
     * Supplier of the key-value store that holds one JSON entry per tag; get() is called at each
     * use.
     */
    public static final Supplier<KVStorage> configStore = RemoteConfig.getProvider().getStorage("base-support", true);

    public static void deleteUselessFiles() {

        synchronized (lock) {

            Logger.i(TAG, "begin delete useless file");

            File[] allFiles = StorageUtils.getCacheDirFor(PddActivityThread.getApplication(), SceneType.BASIC_SUPPORT).listFiles();

            // listFiles gives null when the directory cannot be listed; a null or an empty listing
            // ends the scan with nothing to do.
            if (allFiles == null || allFiles.length == 0) {
                return ;
            }

            Logger.i(TAG, "all files number is %s", allFiles.length);

            // Paths currently recorded under the three fixed tags; any of them is null when
            // getLocalFileName yields null for that tag.
            String firstStoredPath = getLocalFileName("187EF4436122D1CC2F40DC2B92F0EBA0");
            String secondStoredPath = getLocalFileName("2245023265AE4CF87D02C8B6BA991139");
            String thirdStoredPath = getLocalFileName("B0AB0254BD58EB87EAEE3172BA49FEFB");


            for (File file : allFiles) {
                if (file == null || file.getName() == null) {
                    continue;
                }

                String fileName = file.getName();
                // Only 32-character names are candidates; anything else in the directory is left
                // alone.
                if (fileName.length() != 32) {
                    continue;
                }

                // The name is split 25 + 7. It counts as a file of this scheme only if the last
                // seven characters equal the first seven of the MD5 digest of the first
                // twenty-five.
                String nameBody = fileName.substring(0, 25);
                String check = fileName.substring(25);

                Logger.i(TAG, "str is %s, checkBit is %s", nameBody, check);

                if (MD5Utils.digest(nameBody).substring(0, 7).equals(check)) {
                    // still referenced by a stored entry
                    if ((firstStoredPath != null && firstStoredPath.contains(fileName))||
                            (secondStoredPath != null && secondStoredPath.contains(fileName)) ||
                            (thirdStoredPath != null && thirdStoredPath.contains(fileName))) {
                        continue;
                    } else {
                        // useless file
                        UpgradeReporter.reportErrorMsg(ErrorCode.FindUselessFiles.code, "find useless files: " + fileName);
                        boolean is_del = ReportConfig.isDelUselessFileEnabled();
                        if (is_del) {
                            StorageUtils.deleteFile(file, "BS");
                            Logger.i(TAG, "delete useless file: %s", file.getName());
                        }
                    }
                }
            }
            Logger.i(TAG, "end delete useless file");

        }
    }

    public static String getLocalFileName(String tag) {
        // Returns the filePath of the JSON entry for the tag, or null when the string read is null
        // or Gson returns null.
        String storedEntry = configStore.get().getString(tag, "");
        if (storedEntry == null) {
            return null;
        }
        // the stored entry holds the file key, so only its length is logged
        Logger.i(TAG, "getLocalFileName str length is " + storedEntry.length());
        EncryptedFileInfo encryptedFileInfo = GsonUtil2.fromJson(storedEntry, EncryptedFileInfo.class);
        if (encryptedFileInfo == null) {
            return null;
        }

        return encryptedFileInfo.filePath;
    }

    public static void saveEncryptedData(String tag, byte[] plaintextData,
                                        String version) throws IOException {

        synchronized (lock) {
            Logger.i(TAG, "begin upgrade data for %s", tag);

            // Each save gets a fresh 16-character key; it is stored in the entry beside the path,
            // where a later read can find it.
            String secretKeyString = ConfigUtils.randomString(16);

            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyString.getBytes(), "AES");
            byte[] encryptedData = ConfigUtils.aesEncryptDefault(plaintextData, secretKeySpec);
            // Throws before anything is written to disk or to the store, so a failed encryption
            // leaves the previous file and entry untouched.
            if (encryptedData == null || encryptedData.length <= 0) {
                Logger.e(TAG, "encrypt data fail");
                UpgradeReporter.reportErrorWithExtra(ErrorCode.EncryptDataNUll.code,
                        "encrypted data is null", tag);
                throw new IOException("[saveData] Not allowed to write empty data to local file");
            }

            Logger.i(TAG, "encrypted length is " + encryptedData.length);

            String fileDir = StorageUtils.getCacheDirFor(PddActivityThread.getApplication(), SceneType.BASIC_SUPPORT).getAbsolutePath();
            // The nonce gives the new data a fresh file name, so the old file is never overwritten
            // in place.
            String fileName = ConfigUtils.generateNonce();
            ConfigUtils.safelyWriteToFile(encryptedData, fileDir, fileName);

            // Must be read before the put below; afterwards the entry names only the new file and
            // the old path would be lost.
            String oldPath = getLocalFileName(tag);

            EncryptedFileInfo encryptedFileInfo = new EncryptedFileInfo(version, fileDir + File.separator + fileName, secretKeyString);
            String entryJson = GsonUtil2.toJson(encryptedFileInfo);
            configStore.get().putString(tag, entryJson);
            // Re-reading the entry shows whether the put really took effect.
            String savedPath = getLocalFileName(tag);

            // del old file
            if (oldPath != null && !oldPath.equals(savedPath)) {
                StorageUtils.deleteFile(new File(oldPath), "BS");
                Logger.i(TAG, "delete old file %s", oldPath);
            }

            // del wrong file
            if (savedPath != null &&  !savedPath.equals(fileDir + File.separator + fileName)) {
                StorageUtils.deleteFile(new File(fileDir + File.separator + fileName), "BS");
                UpgradeReporter.reportErrorWithExtra(ErrorCode.SaveInfoToMMKVFail.code,
                        "save new file path fail", tag);
                Logger.e(TAG, "newFilePath save mmkv fail, delete new file");
            }

            Logger.i(TAG, "end upgrade data for %s", tag);
        }
    }
}
