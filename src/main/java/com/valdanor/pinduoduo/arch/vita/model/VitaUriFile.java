/*
 * Represents one file reachable by URI, together with the component it belongs to: absolute and
 * relative paths, component id, version and install time. getBytes serves the content from the
 * module memory cache when it can; otherwise it reads the file from disk and reports the miss.
 * equals and hashCode use the path, component id, version and install time, and leave out
 * relativePath.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.IoUtils;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.database.uri.UriInfo;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder2;

import java.io.File;
import java.util.Objects;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * 一个访问单元，包含了具体的文件路径、组件的信息两部分。
 * 组件信息部分包括name，version的组合，以及组件的安装时间。
 */
@ApiAllPublic
public class VitaUriFile {
    private static final String TAG = "VitaUriFile";
    private final @NonNull String path;
    private @NonNull String relativePath;
    private @Nullable String compId;
    private @Nullable
    String compVersion;
    private long compInstallTime;

    public VitaUriFile(@NonNull String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VitaUriFile file = (VitaUriFile) o;
        return compInstallTime == file.compInstallTime &&
                path.equals(file.path) &&
                Objects.equals(compId, file.compId) &&
                Objects.equals(compVersion, file.compVersion);
    }

    public @NonNull
    byte[] getBytes() {
        // The cache lookup is keyed by component id, relative path, absolute path and version; a
        // null result means a miss.
        byte[] bytes = VitaContext.getModuleProvider().memoryCache().getBytes(compId, relativePath, path, compVersion);
        if (null != bytes) {
            return bytes;
        }
        // 缓存未命中，直接读取文件并上报
        long start = System.nanoTime();
        bytes = IoUtils.readBytes(new File(path));
        // Reports a cache event with hit set to false, the component id and relative path, and the
        // read time in nanoseconds, measured from just before the read.
        VitaContext.getVitaReporter().onReport(
                "cache",
                MapBuilder2.of("comp_id", this.getCompId())
                        .put("mode", "default")
                        .put("hit", "false")
                        .put("type", "cache")
                        .put("relative_path", relativePath)
                        .put("load_type", "uri")
                        .build(),
                null,
                null,
                MapBuilder2.of("cost_time", System.nanoTime() - start)
                        .build());
        return bytes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, compId, compVersion, compInstallTime);
    }

    public VitaUriFile(@NonNull UriInfo info, long compInstallTime) {
        // Null absolute or relative paths from the URI record become empty strings, so the
        // non-null path fields always hold a value.
        this.path = info.absolutePath != null ? info.absolutePath : "";
        this.relativePath = info.relativePath != null ? info.relativePath : "";
        this.compId = info.compId;
        this.compVersion = info.version;
        this.compInstallTime = compInstallTime;
    }

    public @Nullable
    String getCompId() {
        return compId;
    }

    public long getCompInstallTime() {
        return compInstallTime;
    }

    public @Nullable
    String getCompVersion() {
        return compVersion;
    }

    public @NonNull
    String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "VitaUriFile{" +
                "path='" + path + '\'' +
                ", compId='" + compId + '\'' +
                ", compVersion='" + compVersion + '\'' +
                ", compInstallTime=" + compInstallTime +
                '}';
    }
}
