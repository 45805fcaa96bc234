package com.valdanor.pinduoduo.threadpool;

/**
 * 子线程池
 */
public interface SubThreadExecutor extends ThreadExecutor {
}
