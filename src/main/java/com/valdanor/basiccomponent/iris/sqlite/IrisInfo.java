package com.valdanor.basiccomponent.iris.sqlite;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import iris.download.CallerInfo;

/**
 * Fields are public and mutable, so assigning one directly skips the DAO write that the matching
 * write-through setter would perform.
 */
public class IrisInfo {
    /**
     * The only final field; every DAO write in this class uses it as the row key, so it cannot
     * change after construction.
     */
    @NonNull
    public final String irisId;
    public int innerId;
    /**
     * The builder leaves this at 0 unless set; the table's -1 default applies only to inserts that
     * leave the column out.
     */
    public int speedLimit;
    public int status;
    public int priority;
    @NonNull
    public String url;
    @NonNull
    public String filepath;
    @Nullable
    public String fileName;
    public String cacheFilename;
    @Nullable
    public String verifyMD5;
    @Nullable
    public String appData;
    /**
     * currentBytes, totalBytes and lastModification change together in updateProgress, which also
     * persists all three.
     */
    public long currentBytes;
    public long totalBytes;
    public long lastModification;
    public long timeout;
    /**
     * The builder defaults this to 1000; the schema has no column for it and no setter here
     * changes it.
     */
    public int minCallbackInterval;
    /**
     * These three flags correspond to the TINYINT columns wifi_required, weak_reference and
     * callback_ui, which default to 0.
     */
    public boolean wifiRequired;
    public boolean weakReference;
    public boolean autoCallbackToUIThread;
    /**
     * Each record owns this map; the constructor copies the builder's entries into it rather than
     * sharing the builder's map.
     */
    @NonNull
    public Map<String, String> headers = new HashMap<>();
    /**
     * Kept apart from priority; it defaults to 2 through the builder and has no column in the
     * schema, so only the in-memory value exists.
     */
    public int irisPriority;
    public String business;
    public boolean fileControlByIris;
    public boolean sendBroadcast;
    public int maxConnectionCount;
    public int connectionType;
    @Nullable
    public String verifyKey;
    /**
     * The constructor does not set these two, so every new record starts with both false; only
     * their setters change them, and neither is persisted.
     */
    public boolean topOfQueue;
    public boolean ignorePauseAll;

    /**
     * Reads each value through the builder's static getters with no validation, so a builder that
     * was never given a url, filepath or irisId produces a record whose NonNull-annotated fields
     * hold null.
     */
    public IrisInfo(@NonNull IrisInfoBuilder builder) {
        this.irisId = IrisInfoBuilder.getIrisId(builder);
        this.innerId = IrisInfoBuilder.getInnerId(builder);
        this.speedLimit = IrisInfoBuilder.getSpeedLimit(builder);
        this.status = IrisInfoBuilder.getStatus(builder);
        this.priority = IrisInfoBuilder.getPriority(builder);
        this.url = IrisInfoBuilder.getUrl(builder);
        this.filepath = IrisInfoBuilder.getFilepath(builder);
        this.fileName = IrisInfoBuilder.getFileName(builder);
        this.cacheFilename = IrisInfoBuilder.getCacheFilename(builder);
        this.verifyMD5 = IrisInfoBuilder.getVerifyMD5(builder);
        this.appData = IrisInfoBuilder.getAppData(builder);
        this.currentBytes = IrisInfoBuilder.getCurrentBytes(builder);
        this.totalBytes = IrisInfoBuilder.getTotalBytes(builder);
        this.lastModification = IrisInfoBuilder.getLastModification(builder);
        this.timeout = IrisInfoBuilder.getTimeout(builder);
        this.wifiRequired = IrisInfoBuilder.getWifiRequired(builder);
        this.weakReference = IrisInfoBuilder.getWeakReference(builder);
        this.autoCallbackToUIThread = IrisInfoBuilder.getAutoCallbackToUIThread(builder);
        // putAll copies the entries, so headers added to the builder after build() do not reach
        // this record.
        this.headers.putAll(IrisInfoBuilder.getHeaders(builder));
        this.irisPriority = IrisInfoBuilder.getIrisPriority(builder);
        this.business = IrisInfoBuilder.getBusiness(builder);
        this.fileControlByIris = IrisInfoBuilder.getFileControlByIris(builder);
        this.sendBroadcast = IrisInfoBuilder.getSendBroadcast(builder);
        this.maxConnectionCount = IrisInfoBuilder.getMaxConnectionCount(builder);
        this.connectionType = IrisInfoBuilder.getConnectionType(builder);
        this.verifyKey = IrisInfoBuilder.getVerifyKey(builder);
        this.minCallbackInterval = IrisInfoBuilder.getMinCallbackInterval(builder);
    }

    public String getCacheFilename() {
        return cacheFilename;
    }

    /**
     * Updates memory first, then writes the cache_filename column for this irisId through
     * DownloadDao; a null value is passed on unchanged.
     */
    public void setCacheFilename(String cacheFilename) {
        this.cacheFilename = cacheFilename;
        DownloadDao.getInstance().updateStringField(irisId, "cache_filename", cacheFilename);
    }

    @Nullable
    public String getAppData() {
        return appData;
    }


    @Nullable
    public String getBusiness() {
        return business;
    }


    public long getCurrentBytes() {
        return currentBytes;
    }


    @Nullable
    public String getFileName() {
        return fileName;
    }

    public void setFileName(@NonNull String fileName) {
        this.fileName = fileName;
        DownloadDao.getInstance().updateStringField(irisId, "filename", fileName);
    }

    @NonNull
    public String getFilepath() {
        return filepath;
    }

    /**
     * Returns the live map, not a copy; a caller's edits change this record's headers, but no
     * method here persists them.
     */
    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getInnerId() {
        return innerId;
    }

    /**
     * Writes through to the inner_id column, keyed by the same id that getIrisId returns.
     */
    public void setInnerId(int innerId) {
        this.innerId = innerId;
        DownloadDao.getInstance().updateIntField(getIrisId(), "inner_id", innerId);
    }

    @NonNull
    public String getIrisId() {
        return irisId;
    }

    public int getIrisPriority() {
        return irisPriority;
    }

    public long getLastModification() {
        return lastModification;
    }

    public int getMaxConnectionCount() {
        return maxConnectionCount;
    }

    public int getMinCallbackInterval() {
        return minCallbackInterval;
    }

    public int getPriority() {
        return priority;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public int getStatus() {
        return status;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getVerifyKey() {
        return verifyKey;
    }

    @Nullable
    public String getVerifyMD5() {
        return verifyMD5;
    }

    public boolean isAutoCallbackToUIThread() {
        return autoCallbackToUIThread;
    }

    public boolean isFileControlByIris() {
        return fileControlByIris;
    }

    public boolean isIgnorePauseAll() {
        return ignorePauseAll;
    }

    /**
     * Writes through to the status column, so the stored row matches the in-memory status
     * immediately.
     */
    public void setStatus(int status) {
        this.status = status;
        DownloadDao.getInstance().updateIntField(getIrisId(), "status", status);
    }

    /**
     * Copies irisId, url, status, byte counts, appData and lastModification into a new CallerInfo,
     * maps business onto its category, and joins the path with the platform separator; for
     * example, filepath /data/dl and fileName a.apk give /data/dl/a.apk. Headers, speed limit,
     * verification values and connection settings are not copied.
     */
    @NonNull
    public CallerInfo toDownloadRequest() {
        return new CallerInfo.CallerInfoBuilder()
                .setId(irisId)
                .setUrl(url)
                .setStatus(status)
                .setFileName(fileName)
                .setFilePath(filepath + File.separator + fileName)
                .setCurrentBytes(currentBytes)
                .setTotalBytes(totalBytes)
                .setCategory(business)
                .setAppData(appData)
                .setLastModification(lastModification)
                .build();
    }

    /**
     * Reads the clock once and uses that one timestamp for both the in-memory lastModification and
     * the DAO call, so the object and the stored row carry the same time. The byte counts are
     * stored exactly as given, with no check that current is at most total.
     */
    public void updateProgress(long currentBytes, long totalBytes) {
        long lastUpdateTimestamp = System.currentTimeMillis();
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.lastModification = lastUpdateTimestamp;
        DownloadDao.getInstance().updateProgress(irisId, currentBytes, totalBytes, lastUpdateTimestamp);
    }

    public boolean isSendBroadcast() {
        return sendBroadcast;
    }

    public boolean isTopOfQueue() {
        return topOfQueue;
    }

    public boolean isWeakReference() {
        return weakReference;
    }

    public boolean isWifiRequired() {
        return wifiRequired;
    }

    /**
     * Returns null when fileName is null or empty according to TextUtils.isEmpty; otherwise it
     * joins filepath and fileName with the platform separator. For example, /data/dl and a.apk
     * give /data/dl/a.apk. filepath itself is not checked.
     */
    @Nullable
    public File getFile() {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(filepath + File.separator + fileName);
    }

    public void setIgnorePauseAll(boolean ignorePauseAll) {
        this.ignorePauseAll = ignorePauseAll;
    }


    /**
     * Memory only; the parameter called priority sets irisPriority, not the priority field.
     */
    public void setIrisPriority(int priority) {
        this.irisPriority = priority;
    }

    /**
     * Memory only; although the table has a priority column, this method makes no DAO call, so the
     * stored value is left unchanged.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setTopOfQueue(boolean topOfQueue) {
        this.topOfQueue = topOfQueue;
    }

    /**
     * Prints all 29 fields; string fields that are null appear inside quotes as the text null, for
     * example fileName='null'.
     */
    @Override
    @NonNull
    public String toString() {
        return new StringBuffer("IrisInfo{")
                .append("irisId='").append(irisId).append('\'')
                .append(", innerId=").append(innerId)
                .append(", speedLimit=").append(speedLimit)
                .append(", status=").append(status)
                .append(", priority=").append(priority)
                .append(", url='").append(url).append('\'')
                .append(", filepath='").append(filepath).append('\'')
                .append(", fileName='").append(fileName).append('\'')
                .append(", cacheFilename='").append(cacheFilename).append('\'')
                .append(", verifyMD5='").append(verifyMD5).append('\'')
                .append(", appData='").append(appData).append('\'')
                .append(", currentBytes=").append(currentBytes)
                .append(", totalBytes=").append(totalBytes)
                .append(", lastModification=").append(lastModification)
                .append(", timeout=").append(timeout)
                .append(", minCallbackInterval=").append(minCallbackInterval)
                .append(", isWifiRequired=").append(wifiRequired)
                .append(", isWeakReference=").append(weakReference)
                .append(", isAutoCallbackToUIThread=").append(autoCallbackToUIThread)
                .append(", headers=").append(headers)
                .append(", irisPriority=").append(irisPriority)
                .append(", business='").append(business).append('\'')
                .append(", isFileControlByIris=").append(fileControlByIris)
                .append(", isSendBroadcast=").append(sendBroadcast)
                .append(", maxConnectionCount=").append(maxConnectionCount)
                .append(", connectionType=").append(connectionType)
                .append(", verifyKey='").append(verifyKey).append('\'')
                .append(", topOfQueue=").append(topOfQueue)
                .append(", ignorePauseAll=").append(ignorePauseAll)
                .append('}')
                .toString();
    }

    /**
     * Collects values in public fields through chainable setters, and build() hands the builder
     * itself to the IrisInfo constructor, which reads it through the static getters below. build()
     * does not reset anything, so one builder can produce several records with the same values,
     * each holding its own copy of the headers.
     */
    public static final class IrisInfoBuilder {
        public String irisId;
        public int innerId;
        public int speedLimit;
        public int status;
        public int priority;
        public String url;
        public String filepath;
        public String fileName;
        public String cacheFilename;
        public String verifyMD5;
        public String appData;
        public long currentBytes;
        public long totalBytes;
        public long lastModification;
        public long timeout;
        /**
         * Used as the record's minCallbackInterval when setMinCallbackInterval is never called.
         */
        public int minCallbackInterval = 1000;
        public boolean wifiRequired;
        public boolean weakReference;
        public boolean autoCallbackToUIThread;
        @NonNull
        public final Map<String, String> headers = new HashMap<>();
        /**
         * Used as the record's irisPriority when setIrisPriority is never called.
         */
        public int irisPriority = 2;
        public String business;
        /**
         * This field backs both setFileControlByIris and getFileControlByIris, whose names differ
         * from it.
         */
        public boolean fileFileControlByIris;
        public boolean sendBroadcast;
        public int maxConnectionCount;
        public int connectionType;
        public String verifyKey;

        /**
         * Static accessors that take the builder as their argument; the IrisInfo constructor calls
         * one per field to read the builder's state.
         */
        public static String getVerifyMD5(IrisInfoBuilder builder) {
            return builder.verifyMD5;
        }

        public static String getIrisId(IrisInfoBuilder builder) {
            return builder.irisId;
        }

        public static int getInnerId(IrisInfoBuilder builder) {
            return builder.innerId;
        }

        public static String getAppData(IrisInfoBuilder builder) {
            return builder.appData;
        }

        public static long getCurrentBytes(IrisInfoBuilder builder) {
            return builder.currentBytes;
        }

        public static long getTotalBytes(IrisInfoBuilder builder) {
            return builder.totalBytes;
        }

        public static long getLastModification(IrisInfoBuilder builder) {
            return builder.lastModification;
        }

        public static long getTimeout(IrisInfoBuilder builder) {
            return builder.timeout;
        }

        public static boolean getWifiRequired(IrisInfoBuilder builder) {
            return builder.wifiRequired;
        }

        public static boolean getWeakReference(IrisInfoBuilder builder) {
            return builder.weakReference;
        }

        public static boolean getAutoCallbackToUIThread(IrisInfoBuilder builder) {
            return builder.autoCallbackToUIThread;
        }

        /**
         * Declared with the raw Map type and returns the builder's own map; the IrisInfo
         * constructor copies its entries.
         */
        public static Map getHeaders(IrisInfoBuilder builder) {
            return builder.headers;
        }

        public static int getIrisPriority(IrisInfoBuilder builder) {
            return builder.irisPriority;
        }

        public static int getSpeedLimit(IrisInfoBuilder builder) {
            return builder.speedLimit;
        }

        public static String getBusiness(IrisInfoBuilder builder) {
            return builder.business;
        }

        public static boolean getFileControlByIris(IrisInfoBuilder builder) {
            return builder.fileFileControlByIris;
        }

        public static boolean getSendBroadcast(IrisInfoBuilder builder) {
            return builder.sendBroadcast;
        }

        public static int getMaxConnectionCount(IrisInfoBuilder builder) {
            return builder.maxConnectionCount;
        }

        public static int getConnectionType(IrisInfoBuilder builder) {
            return builder.connectionType;
        }

        public static String getVerifyKey(IrisInfoBuilder builder) {
            return builder.verifyKey;
        }

        public static int getMinCallbackInterval(IrisInfoBuilder builder) {
            return builder.minCallbackInterval;
        }

        public static int getStatus(IrisInfoBuilder builder) {
            return builder.status;
        }

        public static int getPriority(IrisInfoBuilder builder) {
            return builder.priority;
        }

        public static String getUrl(IrisInfoBuilder builder) {
            return builder.url;
        }

        public static String getFilepath(IrisInfoBuilder builder) {
            return builder.filepath;
        }

        public static String getFileName(IrisInfoBuilder builder) {
            return builder.fileName;
        }

        public static String getCacheFilename(IrisInfoBuilder builder) {
            return builder.cacheFilename;
        }

        /**
         * Each call creates a new record from the current field values, with no checks on them.
         */
        @NonNull
        public IrisInfo build() {
            return new IrisInfo(this);
        }

        @NonNull
        public IrisInfoBuilder setAppData(@Nullable String value) {
            this.appData = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setBusiness(@Nullable String value) {
            this.business = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setCacheFilename(@Nullable String value) {
            this.cacheFilename = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setConnectionType(int value) {
            this.connectionType = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setCurrentBytes(long value) {
            this.currentBytes = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setFileName(@Nullable String value) {
            this.fileName = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setFilepath(@Nullable String value) {
            this.filepath = value;
            return this;
        }

        /**
         * Merges instead of replacing: entries build up across calls, and a repeated key takes the
         * later value. For example, adding {A=1} and then {A=2, B=3} leaves {A=2, B=3}. Passing a
         * null map makes HashMap.putAll throw.
         */
        @NonNull
        public IrisInfoBuilder addHeaders(@NonNull Map<String, String> value) {
            this.headers.putAll(value);
            return this;
        }

        @NonNull
        public IrisInfoBuilder setIrisId(@NonNull String value) {
            this.irisId = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setInnerId(int value) {
            this.innerId = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setIrisPriority(int value) {
            this.irisPriority = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setAutoCallbackToUIThread(boolean value) {
            this.autoCallbackToUIThread = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setFileControlByIris(boolean value) {
            this.fileFileControlByIris = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setSendBroadcast(boolean value) {
            this.sendBroadcast = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setWeakReference(boolean value) {
            this.weakReference = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setWifiRequired(boolean value) {
            this.wifiRequired = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setLastModification(long value) {
            this.lastModification = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setMaxConnectionCount(int maxConnectionCount) {
            this.maxConnectionCount = maxConnectionCount;
            return this;
        }

        public IrisInfoBuilder setMinCallbackInterval(int interval) {
            this.minCallbackInterval = interval;
            return this;
        }


        @NonNull
        public IrisInfoBuilder setPriority(int value) {
            this.priority = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setSpeedLimit(int value) {
            this.speedLimit = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setStatus(int value) {
            this.status = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setTimeout(long value) {
            this.timeout = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setTotalBytes(long value) {
            this.totalBytes = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setUrl(@NonNull String value) {
            this.url = value;
            return this;
        }

        @NonNull
        public IrisInfoBuilder setVerifyKey(@Nullable String value) {
            this.verifyKey = value;
            return this;
        }


        @NonNull
        public IrisInfoBuilder setVerifyMD5(@Nullable String value) {
            this.verifyMD5 = value;
            return this;
        }
    }
}
