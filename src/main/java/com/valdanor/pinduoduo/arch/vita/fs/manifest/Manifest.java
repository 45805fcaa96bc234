package com.valdanor.pinduoduo.arch.vita.fs.manifest;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * The files one version of a component consists of, relative to its directory.
 */
public class Manifest {
    @NonNull
    private final String compId;
    @NonNull
    private final String version;
    @NonNull
    private final List<String> files;

    public Manifest(@NonNull String compId, @NonNull String version, @NonNull List<String> files) {
        this.compId = compId;
        this.version = version;
        this.files = Collections.unmodifiableList(files);
    }

    @NonNull
    public String getCompId() {
        return compId;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    @NonNull
    public List<String> getFiles() {
        return files;
    }
}
