package com.valdanor.pinduoduo.image_crop.crop;

/**
 * The part of the crop window a touch grabbed.
 */
public enum Handle {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
