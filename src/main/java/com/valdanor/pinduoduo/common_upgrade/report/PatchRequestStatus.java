package com.valdanor.pinduoduo.common_upgrade.report;

/**
 * Outcome of asking the server for a patch: a patch was given, the answer asks to clear the
 * installed patch, the answer held no data, or the request failed.
 */
public enum PatchRequestStatus {
    SUCCESS,
    CLEAR_PATCH,
    DATA_NULL,
    FAILED
}
