package com.valdanor.im.sdk.network_model;

/**
 * 审批状态
 */
public enum ApproveStatus {
    /**
     * 未知
     */
    UNKNOWN,
    /**
     * 默认
     */
    INIT,
    /**
     * 同意
     */
    AGREE,
    /**
     * 拒绝
     */
    REFUSE,
    /**
     * 关闭审批
     */
    CLOSE;
}
