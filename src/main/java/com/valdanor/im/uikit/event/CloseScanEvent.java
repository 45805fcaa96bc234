package com.valdanor.im.uikit.event;

/**
 * 关闭扫描页面
 */
public class CloseScanEvent {

}
