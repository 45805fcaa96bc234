package com.valdanor.di_framework.config;

import androidx.annotation.NonNull;

import com.valdanor.router.ModuleService;

import java.util.List;

/**
 * 插件的版本信息：宿主提供的 SDK 版本、插件要求的最低版本和插件文件名。
 */
public interface ISdkVersion extends ModuleService {

    long sdkVersion();

    long supportMinVersion();

    @NonNull
    List<String> getFileName();
}
