package com.valdanor.di_framework.interfaces;

import androidx.annotation.NonNull;

import com.valdanor.router.GlobalService;

import callback.ObjectCallback;

/**
 * Looks up objects by component id and class name, either synchronously as a return value or
 * asynchronously through a callback.
 */
public interface IClassObjectServiceV2 extends GlobalService {


    /**
     * Shared tag constant; any code comparing against it needs exactly this string.
     */
    String TAG_CLASS_CALLBACK_V2 = "class_object_callback_v2";

    /**
     * 获取 class object, 异步加载
     * @param compId 组件id
     * @param className 类名称, 包名 + . + 类名
     * @param callback 回调
     */
    void generateObjAsync(int scene, @NonNull String compId, @NonNull String className, @NonNull ObjectCallback callback);

    /**
     *
     * 获取 class object, 异步加载
     * @param compId 组件id
     * @param className 类名称, 包名 + . + 类名
     * @param callback 回调
     */
    void generateObjAsync(int scene, @NonNull String compId, @NonNull String className, @NonNull ObjectCallback callback, boolean downloadLocalcomp, boolean useLocalcomp, boolean needReturnLocalObj);

    /**
     * 获取 class object, 同步加载
     * @param compId 组件id
     * @param className 类名
     */
    Object generateObj(@NonNull String compId, @NonNull String className);


    /**
     * 加载本地组件ID
     */
    Object generateObjByLocalComp(@NonNull String compId, @NonNull String className);


    /**
     * 是否已加载组件
     */
    boolean isCompIdLoaded(@NonNull String compId);
}
