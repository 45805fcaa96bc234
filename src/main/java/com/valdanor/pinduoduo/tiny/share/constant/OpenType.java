/*
 * Lists the share destinations as enum constants, one per platform named in its comment.
 */
package com.valdanor.pinduoduo.tiny.share.constant;

public enum OpenType {
    /**
     * 微信分享
     */
    WX,
    /**
     * QQ分享
     */
    QQ,
    /**
     * 新浪微博分享
     */
    SINA,
    /**
     * 闲鱼分享
     */
    IDLE_FISH,
    /**
     * 小红书分享
     */
    XIAO_HONG_SHU,
}
