package com.valdanor.pinduoduo.arch.vita.fs.comp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 一个已安装组件的只读视图；路径均相对组件根目录。用完后调用 release。
 */
public interface VitaComp {
    @Nullable
    byte[] getBytes(@NonNull String relativePath);

    @Nullable
    File getFile(@NonNull String relativePath);

    /**
     * 与 getFile 相同，但组件目录已被移走时不再去新位置找。
     */
    @Nullable
    File getFileWithoutMoved(@NonNull String relativePath);

    @Nullable
    InputStream getInputStream(@NonNull String relativePath);

    @NonNull
    String getCompId();

    long getInstallTime();

    @Nullable
    File getRootDir();

    @Nullable
    String getSoVirtualVersion();

    @Nullable
    String getType();

    @Nullable
    String getVersion();

    boolean isMoved();

    boolean isReleased();

    boolean isScanDebug();

    @Nullable
    List<String> listFiles();

    void release();
}
