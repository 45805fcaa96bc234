/*
 * Carries no state of its own; SingletonEnum.INSTANCE builds a single ImageConfig in the enum
 * constructor when the enum is first used.
 */
package com.valdanor.pinduoduo.glide.image;

/**
 * 图片相关的一些配置
 */

public class ImageConfig {

    public enum SingletonEnum {
        INSTANCE;

        private ImageConfig instance;

        SingletonEnum() {
            instance = new ImageConfig();
        }
    }

    public ImageConfig() {

    }

    @Override
    public String toString() {
        return "";
    }
}
