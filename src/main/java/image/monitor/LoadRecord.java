/*
 * A flat snapshot of one load's timings, cache details and network details, copied from an
 * ImageInfo2 and printed by toString.
 */
package image.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.imageinfo.ImageInfo2;

public class LoadRecord {
    public long loadId;
    public long totalCost;
    @Nullable
    public String resourceType;
    public boolean combined = false;

    public long diskTime;

    public int cdnCount;
    @Nullable
    public String cdnCodes;
    public long loadDataTime;
    @Nullable
    public String fileKey;
    @Nullable
    public String cacheFilePath;

    public long decodeTime;
    public long timestamp;
    @NonNull
    public String originUrl;
    @NonNull
    public String url;

    @Nullable
    public static LoadRecord fromLoadInfo(@Nullable ImageInfo2 info) {
        if (info == null) {
            return null;
        }
        LoadRecord record = new LoadRecord();
        record.loadId = info.loadId;
        record.resourceType = info.resourceType;
        // cdn details only apply to loads from the network
        if ("internet".equals(record.resourceType)) {
            record.cdnCount = info.fetchCount;
            record.cdnCodes = info.cdnMonitorCodes;
        }
        record.loadDataTime = info.loadDataTime;
        record.fileKey = info.fileKey;
        record.diskTime = info.diskTime;
        record.cacheFilePath = info.cacheFilePath;
        record.decodeTime = info.decodeTime;
        record.timestamp = info.timestamp;
        record.totalCost = info.totalCost;
        record.combined = info.combined;
        record.originUrl = info.originUrl;
        record.url = info.url;
        return record;
    }

    @Override
    public String toString() {
        // Multi-line output that leaves out cdnCount, cdnCodes and fileKey.
        return "{" +
                "loadId:" + loadId +
                ", total:" + totalCost +
                ", resource:" + resourceType +
                ",\ncombine:" + combined +
                ", disk:" + diskTime +
                ", loadData:" + loadDataTime +
                ", decode:" + decodeTime +
                ", ts:" + timestamp +
                ",\noriginUrl:" + originUrl +
                ", url:" + url +
                ",\ncacheFilePath:" + cacheFilePath +
                '}';
    }
}
