/*
 * Holds a fixed snapshot of one download task: its id, URL, file location, app data, category,
 * status and byte counts. Values are gathered on the mutable CallerInfoBuilder through chained
 * setters or direct field writes. build() then passes the builder to the constructor, which copies
 * every value into final fields, so later builder changes never reach an already built CallerInfo.
 * Builder fields left unset keep Java defaults: zero for numbers and null for strings.
 */
package iris.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CallerInfo {
    public final int status;
    public final long currentBytes;
    public final long totalBytes;
    public final long lastModification;

    public final String id;
    public final String url;
    public final String filePath;
    public final String appData;
    public final String fileName;
    public final String category;

    /**
     * Copies each builder field once and keeps no reference to the builder, so one builder can
     * produce several independent instances.
     */
    public CallerInfo(@NonNull CallerInfoBuilder builder) {
        id = builder.id;
        url = builder.url;
        filePath = builder.filePath;
        fileName = builder.fileName;
        appData = builder.appData;
        category = builder.category;
        status = builder.status;
        currentBytes = builder.currentBytes;
        totalBytes = builder.totalBytes;
        lastModification = builder.lastModification;
    }

    @Nullable
    public String getAppData() {
        return appData;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getLastModification() {
        return lastModification;
    }

    /**
     * Returns the status integer copied from the builder, which is zero when setStatus was never
     * called; no range check is made.
     */
    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists id, status, URL, path, name, app data, byte counts and modification time. String
        // values are quoted, so an unset appData prints as appData='null'.
        return "IrisCallerInfo{"
                + "id="
                + id
                + ", status="
                + status
                + ", url='"
                + url
                + '\''
                + ", filepath='"
                + filePath
                + '\''
                + ", fileName='"
                + fileName
                + '\''
                + ", appData='"
                + appData
                + '\''
                + ", currentBytes="
                + currentBytes
                + ", totalBytes="
                + totalBytes
                + ", lastModification="
                + lastModification
                + '}';
    }

    /**
     * Mutable collector for CallerInfo values. Each setter assigns one field and returns this, so
     * calls chain, e.g. new CallerInfoBuilder().setId(id).setUrl(url).setStatus(s).build(). The
     * fields are also public and can be assigned directly before build().
     */
    public static final class CallerInfoBuilder {
        public int status;
        public long currentBytes;
        public long totalBytes;
        public long lastModification;

        public String id;
        public String url;
        public String filePath;
        public String appData;
        public String fileName;
        public String category;

        @NonNull
        public CallerInfoBuilder setAppData(@Nullable String str) {
            appData = str;
            return this;
        }

        @NonNull
        public CallerInfo build() {
            // Each call creates a new CallerInfo from the builder's current values, so calling it
            // twice gives two separate objects with equal contents.
            return new CallerInfo(this);
        }

        @NonNull
        public CallerInfoBuilder setCategory(@NonNull String str) {
            category = str;
            return this;
        }

        @NonNull
        public CallerInfoBuilder setCurrentBytes(long j) {
            currentBytes = j;
            return this;
        }

        @NonNull
        public CallerInfoBuilder setFileName(@Nullable String str) {
            fileName = str;
            return this;
        }

        @NonNull
        public CallerInfoBuilder setFilePath(@Nullable String str) {
            filePath = str;
            return this;
        }

        @NonNull
        public CallerInfoBuilder setId(@NonNull String str) {
            id = str;
            return this;
        }

        @NonNull
        public CallerInfoBuilder setLastModification(long j) {
            lastModification = j;
            return this;
        }

        @NonNull
        public CallerInfoBuilder setStatus(int i) {
            status = i;
            return this;
        }

        @NonNull
        public CallerInfoBuilder setTotalBytes(long j) {
            totalBytes = j;
            return this;
        }

        @NonNull
        public CallerInfoBuilder setUrl(@NonNull String str) {
            url = str;
            return this;
        }
    }
}
