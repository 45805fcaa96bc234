package com.valdanor.pinduoduo.glide.pdic;

import androidx.annotation.NonNull;

/**
 * The errors of the native pdic decoder. The native side reports a code; fromErrorCode maps it
 * back, and unknown codes become UNKNOWN_ERROR.
 */
public enum PdicError {
    UNKNOWN_ERROR(-1, "unknown error"),
    UNSATISFIED_LINK_ERROR(1, "native library not loaded"),
    IPDIC_DECODER_INIT_ERROR(2, "decoder init failed"),
    INPUT_DATA_ERROR(3, "input data invalid"),
    DECODE_ERROR(4, "decode failed"),
    OUT_OF_MEMORY_ERROR(5, "out of memory");

    private final int errorCode;
    private final String description;

    PdicError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @NonNull
    public String getFormattedDescription() {
        return "PdicError " + errorCode + ": " + description;
    }

    @NonNull
    public static PdicError fromErrorCode(int errorCode) {
        for (PdicError error : values()) {
            if (error.errorCode == errorCode) {
                return error;
            }
        }
        return UNKNOWN_ERROR;
    }
}
