package com.valdanor.pdd_av_foundation.androidcamera.sdk;

/**
 * Where a recording takes its sound from.
 */
public enum AudioRecordMode {
    SYSTEM_RECORD_MODE
}
