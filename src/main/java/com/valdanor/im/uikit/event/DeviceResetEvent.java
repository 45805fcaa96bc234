package com.valdanor.im.uikit.event;

/**
 * 更换设备登录
 */
public class DeviceResetEvent {
}
