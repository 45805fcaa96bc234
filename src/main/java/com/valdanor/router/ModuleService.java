package com.valdanor.router;

/**
 * 通过路由名获取的模块服务，实例在进程内只创建一次。
 */
public interface ModuleService {
}
