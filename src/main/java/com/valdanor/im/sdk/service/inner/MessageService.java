/*
 * Adds two lookups, each from a group id and message id to a local number.
 */
package com.valdanor.im.sdk.service.inner;

import com.valdanor.im.sdk.service.ImMessageService;

/**
 * 消息功能 接口
 */
public interface MessageService extends ImMessageService {
    Long getLocalIdByMid(String gid, long mid);

    Long getMaxMsidLessThanMid(String gid, long mid);
}
