package com.valdanor.di_framework.config;

/**
 * 插件框架交给宿主的应用上下文来源。
 */
public interface IApplicationContext {
}
