/*
 * Room entity for the VitaAccessInfo table, keyed by the comp_id and version pair and holding a
 * running access count and a bounded list of recent access timestamps. recordAccess updates both
 * in memory only; nothing is stored until the object is passed to a DAO insert.
 */
package com.valdanor.pinduoduo.arch.vita.database.access;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.database.StringListConverter;

import java.util.ArrayList;
import java.util.List;

@Keep
@Entity(
        primaryKeys = {"comp_id", "version"}
)
@TypeConverters(StringListConverter.class)
public class VitaAccessInfo {

    private static final String TAG = "VitaAccessInfo";

    // Upper bound on the number of accessHistory entries; accessCount is not limited by it.
    private static final long HISTORY_SIZE = 20;

    @NonNull
    @ColumnInfo(name = "comp_id")
    public String compId;

    @NonNull
    @ColumnInfo(name = "version")
    public String version;

    @ColumnInfo(name = "access_count")
    public long accessCount = 0;

    // Each entry is a System.currentTimeMillis value in decimal form, oldest first, and the whole
    // list is stored as one column through StringListConverter.
    @NonNull
    @ColumnInfo(name = "access_history")
    public List<String> accessHistory = new ArrayList<>();

    // Marked @Ignore so Room builds rows with the four-argument constructor; this one starts a
    // component version with zero accesses and an empty, mutable history.
    @Ignore
    public VitaAccessInfo(@NonNull String compId, @NonNull String version) {
        this(compId, version, 0, new ArrayList<>());
    }

    // The list is stored as given, not copied, so it must support add and remove(0) for
    // recordAccess to work.
    public VitaAccessInfo(@NonNull String compId, @NonNull String version, long accessCount,
            @NonNull List<String> accessHistory) {
        this.compId = compId;
        this.version = version;
        this.accessCount = accessCount;
        this.accessHistory = accessHistory;
    }

    public void recordAccess() {
        Logger.i(TAG, "record access, compId : %s, version : %s", compId, version);
        // Counts every access, while the history below keeps only the newest entries: after 25
        // calls on a new object, accessCount is 25 and accessHistory holds the last 20 timestamps.
        accessCount++;
        long timestamp = System.currentTimeMillis();
        accessHistory.add(String.valueOf(timestamp));
        // keep only the most recent HISTORY_SIZE access timestamps
        while (accessHistory.size() > HISTORY_SIZE) {
            accessHistory.remove(0);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "VitaAccessInfo{" +
                "compId='" + compId + '\'' +
                ", version='" + version + '\'' +
                ", accessCount=" + accessCount +
                ", accessHistory=" + accessHistory +
                '}';
    }
}
