package com.valdanor.pinduoduo.arch.vita.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 一个随安装包内置（兜底）的组件的描述。
 */
public interface IVitaComponent {
    @NonNull
    String uniqueName();

    @NonNull
    String version();

    @NonNull
    String dirName();

    @NonNull
    String type();

    @NonNull
    String buildNumber();

    long fileSize();

    int backupType();

    @Nullable
    List<String> tags();

    @Nullable
    List<String> dirSchemas();
}
