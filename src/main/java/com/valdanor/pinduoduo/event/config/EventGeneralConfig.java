package com.valdanor.pinduoduo.event.config;

/**
 * 事件上报的全局配置。
 */
public class EventGeneralConfig {
    /** 本地最多保留的事件条数 */
    private int diskCacheLimit = 1000;
    /** 上报时是否带签名 */
    private boolean signatureEnabled = true;

    public EventGeneralConfig() {
    }

    public EventGeneralConfig(int diskCacheLimit, boolean signatureEnabled) {
        this.diskCacheLimit = diskCacheLimit;
        this.signatureEnabled = signatureEnabled;
    }

    public int getDiskCacheLimit() {
        return diskCacheLimit;
    }

    public boolean isSignatureEnabled() {
        return signatureEnabled;
    }
}
