package com.valdanor.pinduoduo.arch.vita.fs.comp;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * A readable component version: its files plus where they live and their size on disk.
 */
public interface ComponentInfo extends VitaComp {
    long getCompSize();

    @NonNull
    File getFilesDir();

    @NonNull
    File getDir();
}
