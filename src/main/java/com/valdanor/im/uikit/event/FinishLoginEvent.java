package com.valdanor.im.uikit.event;

/**
 * 关闭登录界面
 */
public class FinishLoginEvent {
}
