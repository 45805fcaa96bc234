/*
 * Enumerates the failures the remote-config code can report, each paired with a fixed integer for
 * reporting.
 */
package com.valdanor.pinduoduo.arch.config.exception;

public enum ErrorCode {

    /**
     * Codes run from 1 to 32 in declaration order, so each code is the constant's ordinal plus
     * one, e.g. DecryptFailure has ordinal 3 and code 4.
     */
    CheckUpdateFailure(1),

    DownloadFailure(2),

    SignVerifyFailure(3),

    DecryptFailure(4),

    DeCompressFailure(5),

    PatchFailure(6),

    Md5VerifyFailure(7),

    SaveToLocalFailure(8),

    NotReadyForDiff(9),

    WaitForInitFailure(10),

    ProcessFetcherTaskException(11),

    GateWayRequestException(12),

    MonicaProcessException(13),

    InitError(14),
    BackupParseError(15),
    MmkvStoreError(16),
    ConfigMMKVError(17),
    ColdStartNoCheckError(18),
    UpdateExceptionError(19),

    ExpParseFailed(20),

    GetConfigKVFailed(21),
    GetAbException(22),
    MMKVStoreVerErr(23),
    ConfigNotMeetAppVersion(24),
    EncryptDataNUll(25),
    LoadDataError(26),
    GetSecretKeyFail(27),
    SaveInfoToMMKVFail(28),
    FindUselessFiles(29),
    CreateProcessLockFail(30),
    GenerateIvException(31),
    NotMeetAppVerExp(32),
    ;

    /**
     * Set only by the constructor, so reordering the constants would not change the reported
     * codes.
     */
    public int code;

    ErrorCode(int code) {
        this.code = code;
    }

}
