/*
 * Lists two reverse directions, up-down and left-right, as enum constants.
 */
package com.valdanor.pinduoduo.image_crop.crop;

public enum CropImageType$REVERSE_TYPE {
    UP_DOWN,
    LEFT_RIGHT
}
