package com.valdanor.basiccomponent.iris.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.basiccomponent.iris.IrisDownloadManager;
import com.valdanor.basiccomponent.iris.IrisUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of irisCallerInfo (one a download record, keyed by iris id) and irisStartInfo (one a
 * reported start without a reported result). The database opens on first use, once the Iris
 * context is known; until then reads find nothing and writes are dropped.
 */
public class DownloadDao {
    private static final String CALLER_TABLE = "irisCallerInfo";
    private static final String START_TABLE = "irisStartInfo";

    private static volatile DownloadDao instance;

    @Nullable
    private IrisSQLiteImp sqlite;

    @NonNull
    public static DownloadDao getInstance() {
        if (instance == null) {
            synchronized (DownloadDao.class) {
                if (instance == null) {
                    instance = new DownloadDao();
                }
            }
        }
        return instance;
    }

    @Nullable
    private synchronized IrisSQLiteImp sqlite() {
        if (sqlite == null) {
            Context context = IrisDownloadManager.getContext();
            if (context != null) {
                sqlite = new IrisSQLiteImp(context);
            }
        }
        return sqlite;
    }

    public void saveTask(@NonNull IrisInfo task) {
        IrisSQLiteImp db = sqlite();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("iris_id", task.getIrisId());
        values.put("inner_id", task.getInnerId());
        values.put("url", task.getUrl());
        values.put("filepath", task.getFilepath());
        values.put("filename", task.getFileName());
        values.put("cache_filename", task.getCacheFilename());
        values.put("app_data", task.getAppData());
        values.put("speed_limit", task.getSpeedLimit());
        values.put("status", task.getStatus());
        values.put("current_bytes", task.getCurrentBytes());
        values.put("total_bytes", task.getTotalBytes());
        values.put("priority", task.getPriority());
        values.put("callback_ui", task.isAutoCallbackToUIThread() ? 1 : 0);
        values.put("verify_md5", task.getVerifyMD5());
        values.put("verify_key", task.getVerifyKey());
        values.put("timeout", task.getTimeout());
        values.put("business", task.getBusiness());
        values.put("file_control_by_iris", task.isFileControlByIris() ? 1 : 0);
        values.put("max_connection_count", task.getMaxConnectionCount());
        values.put("last_modification", task.getLastModification());
        values.put("wifi_required", task.isWifiRequired() ? 1 : 0);
        values.put("weak_reference", task.isWeakReference() ? 1 : 0);
        values.put("send_broadcast", task.isSendBroadcast() ? 1 : 0);
        values.put("connection_type", task.getConnectionType());
        values.put("headers", IrisUtils.getGson().toJson(task.getHeaders()));
        db.insert2(CALLER_TABLE, values);
    }

    @Nullable
    public IrisInfo findById(@NonNull String irisId) {
        List<IrisInfo> infos = findTasks("iris_id=?", irisId);
        return infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * Records last changed before deadline (ms since the epoch).
     */
    @NonNull
    public List<IrisInfo> findExpiredTasks(long deadline) {
        return findTasks("last_modification<?", String.valueOf(deadline));
    }

    public int countByField(@NonNull String column, @Nullable String value) {
        IrisSQLiteImp db = sqlite();
        if (db == null || value == null) {
            return 0;
        }
        Cursor cursor = db.query2(CALLER_TABLE, new String[]{"iris_id"}, column + "=?", value);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public boolean deleteById(@NonNull String irisId) {
        IrisSQLiteImp db = sqlite();
        return db != null && db.delete2(CALLER_TABLE, "iris_id=?", irisId) > 0;
    }

    public void updateStringField(@NonNull String irisId, @NonNull String column, @Nullable String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        update(CALLER_TABLE, irisId, values);
    }

    public void updateIntField(@NonNull String irisId, @NonNull String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        update(CALLER_TABLE, irisId, values);
    }

    public void updateProgress(@NonNull String irisId, long currentBytes, long totalBytes, long lastModification) {
        ContentValues values = new ContentValues();
        values.put("current_bytes", currentBytes);
        values.put("total_bytes", totalBytes);
        values.put("last_modification", lastModification);
        update(CALLER_TABLE, irisId, values);
    }

    public void saveStartInfo(@NonNull IrisInfo task, long startTimestamp, @NonNull String startProcess) {
        IrisSQLiteImp db = sqlite();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("iris_id", task.getIrisId());
        values.put("url", task.getUrl());
        values.put("start_timestamp", startTimestamp);
        values.put("start_process", startProcess);
        values.put("retry_count", 0);
        values.put("business", task.getBusiness());
        db.insert2(START_TABLE, values);
    }

    public void updateRetryCount(@NonNull String irisId, int retryCount) {
        ContentValues values = new ContentValues();
        values.put("retry_count", retryCount);
        update(START_TABLE, irisId, values);
    }

    /**
     * Start records left by other processes (this process's tasks may still report).
     */
    @NonNull
    public List<UnreportedTaskRecord> getRecords() {
        List<UnreportedTaskRecord> records = new ArrayList<>();
        IrisSQLiteImp db = sqlite();
        if (db == null) {
            return records;
        }
        Cursor cursor = db.query2(START_TABLE, null, "start_process!=?", String.valueOf(Process.myPid()));
        if (cursor == null) {
            return records;
        }
        try {
            while (cursor.moveToNext()) {
                records.add(new UnreportedTaskRecord(
                        cursor.getString(cursor.getColumnIndexOrThrow("iris_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("business")),
                        cursor.getString(cursor.getColumnIndexOrThrow("start_process")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("start_timestamp")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("retry_count"))));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public void deleteRecord(@NonNull String irisId) {
        IrisSQLiteImp db = sqlite();
        if (db != null) {
            db.delete2(START_TABLE, "iris_id=?", irisId);
        }
    }

    private void update(@NonNull String table, @NonNull String irisId, @NonNull ContentValues values) {
        IrisSQLiteImp db = sqlite();
        if (db != null) {
            db.update2(table, "iris_id=?", values, irisId);
        }
    }

    @NonNull
    private List<IrisInfo> findTasks(@NonNull String selection, @NonNull String arg) {
        List<IrisInfo> infos = new ArrayList<>();
        IrisSQLiteImp db = sqlite();
        if (db == null) {
            return infos;
        }
        Cursor cursor = db.query2(CALLER_TABLE, null, selection, arg);
        if (cursor == null) {
            return infos;
        }
        try {
            while (cursor.moveToNext()) {
                infos.add(toIrisInfo(cursor));
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    @NonNull
    private static IrisInfo toIrisInfo(@NonNull Cursor c) {
        IrisInfo.IrisInfoBuilder builder = new IrisInfo.IrisInfoBuilder()
                .setIrisId(c.getString(c.getColumnIndexOrThrow("iris_id")))
                .setInnerId(c.getInt(c.getColumnIndexOrThrow("inner_id")))
                .setUrl(c.getString(c.getColumnIndexOrThrow("url")))
                .setFilepath(c.getString(c.getColumnIndexOrThrow("filepath")))
                .setFileName(c.getString(c.getColumnIndexOrThrow("filename")))
                .setCacheFilename(c.getString(c.getColumnIndexOrThrow("cache_filename")))
                .setAppData(c.getString(c.getColumnIndexOrThrow("app_data")))
                .setSpeedLimit(c.getInt(c.getColumnIndexOrThrow("speed_limit")))
                .setStatus(c.getInt(c.getColumnIndexOrThrow("status")))
                .setCurrentBytes(c.getLong(c.getColumnIndexOrThrow("current_bytes")))
                .setTotalBytes(c.getLong(c.getColumnIndexOrThrow("total_bytes")))
                .setPriority(c.getInt(c.getColumnIndexOrThrow("priority")))
                .setAutoCallbackToUIThread(c.getInt(c.getColumnIndexOrThrow("callback_ui")) != 0)
                .setVerifyMD5(c.getString(c.getColumnIndexOrThrow("verify_md5")))
                .setVerifyKey(c.getString(c.getColumnIndexOrThrow("verify_key")))
                .setTimeout(c.getLong(c.getColumnIndexOrThrow("timeout")))
                .setBusiness(c.getString(c.getColumnIndexOrThrow("business")))
                .setFileControlByIris(c.getInt(c.getColumnIndexOrThrow("file_control_by_iris")) != 0)
                .setMaxConnectionCount(c.getInt(c.getColumnIndexOrThrow("max_connection_count")))
                .setLastModification(c.getLong(c.getColumnIndexOrThrow("last_modification")))
                .setWifiRequired(c.getInt(c.getColumnIndexOrThrow("wifi_required")) != 0)
                .setWeakReference(c.getInt(c.getColumnIndexOrThrow("weak_reference")) != 0)
                .setSendBroadcast(c.getInt(c.getColumnIndexOrThrow("send_broadcast")) != 0)
                .setConnectionType(c.getInt(c.getColumnIndexOrThrow("connection_type")));
        Map<String, String> headers = IrisUtils.getGson().fromJson(c.getString(c.getColumnIndexOrThrow("headers")),
                new TypeToken<Map<String, String>>() {
                }.getType());
        if (headers != null) {
            builder.addHeaders(headers);
        }
        return builder.build();
    }
}
