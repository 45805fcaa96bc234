/*
 * Holds one UriInfo table row: a file named by uri, component id and version, together with its
 * paths, byte length and md5. Identity rests on those three fields alone, in the table key as well
 * as in equals and hashCode.
 */
package com.valdanor.pinduoduo.arch.vita.database.uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.Objects;

@Keep
@Entity(primaryKeys = {"uri", "comp_id", "version"})
public class UriInfo {
    @ColumnInfo(name = "uri")
    @NonNull
    public String uri;

    @ColumnInfo(name = "comp_id")
    @NonNull
    public String compId;

    @ColumnInfo(name = "version")
    @NonNull
    public String version;  // uri的版本

    @ColumnInfo(name = "relative_path")
    @Nullable
    public String relativePath;

    @ColumnInfo(name = "absolute_path")
    @Nullable
    public String absolutePath;

    @ColumnInfo(name = "length")
    public long length;

    @ColumnInfo(name = "md5")
    @Nullable
    public String md5;

    public UriInfo(@NonNull String uri, @NonNull String compId, @NonNull String version,
                   @Nullable String relativePath, @Nullable String absolutePath, long length, @Nullable String md5) {
        this.uri = uri;
        this.compId = compId;
        this.version = version;
        this.relativePath = relativePath;
        this.absolutePath = absolutePath;
        this.length = length;
        this.md5 = md5;
    }

    // Two objects with the same key but a different length or path compare equal, so a HashSet
    // keeps only the first one added and any removal by key matches either.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UriInfo uriInfo = (UriInfo) o;
        return Objects.equals(uri, uriInfo.uri) && Objects.equals(compId, uriInfo.compId) && Objects.equals(version, uriInfo.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps the two consistent for
        // hashed collections.
        return Objects.hash(uri, compId, version);
    }

    @Override
    public String toString() {
        return "UriInfo{" +
                "uri='" + uri + '\'' +
                ", compId='" + compId + '\'' +
                ", version='" + version + '\'' +
                ", relativePath='" + relativePath + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                ", length=" + length +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
