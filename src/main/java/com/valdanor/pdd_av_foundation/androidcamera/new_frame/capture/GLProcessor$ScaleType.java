/*
 * Lists the two scale modes, center-inside and center-crop, with no other data.
 */
package com.valdanor.pdd_av_foundation.androidcamera.new_frame.capture;

public enum GLProcessor$ScaleType {
    CENTER_INSIDE,
    CENTER_CROP
}
