/*
 * Replaces the device UUID and persists it in three places: the in-memory field, a multi-process
 * MMKV store, and a file in the app's files directory. It also pushes the UUID to PddConfig.
 * resetUuid is the full path: it opens the store lazily, substitutes a random UUID for empty
 * input, and returns early when the value already matches memory. It then calls updateUuid and
 * records the reset time and strategy. updateUuid writes memory and MMKV at once but hands the
 * file write to the IO executor, so the file can lag behind the returned call.
 */
package migration;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.config4.PddConfig;

import appcontext.AppContext;

import com.tencent.mmkv.MMKV;
import com.valdanor.core.log.Logger;

import threads.ThreadSchedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 该类是还原uuid的工具类
 */
public class MigrationTask {
    public String TAG = "Pdd.MigrationTask";

    @Nullable
    public MMKV mmkv;

    public String uuid;

    /**
     * The nested holder builds the single instance when the holder class is first initialized,
     * which the first getInstance call triggers.
     */
    public static class InstanceHolder {
        public static final MigrationTask INSTANCE = new MigrationTask();

        public static MigrationTask get() {
            return INSTANCE;
        }
    }

    public static MigrationTask getInstance() {
        return InstanceHolder.get();
    }

    public void resetUuid(String newUUId, String logicStrategy) {
        Logger.i(TAG, "resetInner uuid");

        // The store is opened only here, so an updateUuid call made before any resetUuid finds
        // mmkv null and skips the MMKV write.
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID("CS_ut_sp", MMKV.MULTI_PROCESS_MODE);
        }

        String targetUuid = newUUId;

        // Null and empty input are both replaced by a fresh random UUID rather than rejected.
        if (TextUtils.isEmpty(targetUuid)) {
            Logger.i(TAG, "uuid is empty, never happened");
            targetUuid = UUID.randomUUID().toString();
        }

        // Resetting to the UUID already in memory is a no-op: PddConfig, MMKV and the stored reset
        // time are all left unchanged.
        if (TextUtils.equals(targetUuid, uuid)) {
            Logger.i(TAG, "uuid has reset, just return");
            return;
        }

        updateUuid(targetUuid);

        PddConfig.getInstance().setDeviceUuid(targetUuid);

        // 记录下还原uuid的时间
        String resetTime = String.valueOf(System.currentTimeMillis());

        if (mmkv != null) {
            mmkv.putString("scene_remove_time", resetTime);
            mmkv.putString("logic_strategy", logicStrategy);
        }
    }

    // 更新内存
    public final void updateUuid(String newUuid) {
        Logger.i(TAG, "update uuid: %s", newUuid);

        this.uuid = newUuid;

        if (mmkv != null) {
            mmkv.putString("new_uuid", newUuid);
        }

        // The file write is queued, not awaited, so the file may still hold the previous UUID when
        // this method returns.
        ThreadSchedulers.ioExecutor().execute(() -> {
            writeUuidToFile(newUuid);
        });
    }

    private void writeUuidToFile(String uuid) {
        Context applicationContext = AppContext.getContext();
        File parentFile = applicationContext.getFilesDir();
        if (parentFile != null) {
            File file = new File(parentFile, "EF7C876F00F3ACDD");
            writeToFile(file.getAbsolutePath(), uuid);
        }
    }

    /**
     * Overwrites the whole file rather than appending. Empty or null messages leave the file
     * untouched, and any exception is only logged, so callers never learn whether the write
     * succeeded.
     */
    public final void writeToFile(String filePath, String message) {
        Logger.i(TAG, "write to file start: %s", message);
        if (TextUtils.isEmpty(message)) {
            return;
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(filePath, false));
            bw.write(message);
            bw.flush();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        } finally {
            // Closing in finally releases the file handle even when write or flush fails.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }
        Logger.i(TAG, "write to file end: %s", message);
    }
}
