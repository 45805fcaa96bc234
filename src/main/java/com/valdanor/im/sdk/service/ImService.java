package com.valdanor.im.sdk.service;

import java.util.concurrent.Future;

/**
 * IM 核心服务类，所有功能服务基类
 */
public interface ImService {

    /**
     * @param runnable 要执行的任务
     */
    Future addToSinglePool(Runnable runnable);

    /**
     * @param runnable 要执行的任务
     */
    Future addToUnlimitedPool(Runnable runnable);

}
