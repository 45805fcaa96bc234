/*
 * Names the two picture-making scenes: uniform share images and spliced posters.
 */
package com.valdanor.pinduoduo.tiny.share.constant;

public enum PicSceneType {
    /**
     * 统一制图
     */
    UNIFORM_SHARE,
    /**
     * 拼图
     */
    POSTER_SPLICE,
}
