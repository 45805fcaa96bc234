package com.valdanor.basiccomponent.titan.push;

/**
 * 处理长连接下发的一类推送（按 bizType 注册）；返回 true 表示已处理。
 */
public interface ITitanPushHandler {
    boolean handleMessage(TitanPushMessage msg);
}
