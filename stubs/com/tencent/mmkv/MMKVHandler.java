// Stand-in for the MMKV fork's com.tencent.mmkv.MMKVHandler (pure-Java MMKV stand-in, see MMKV.java).
package com.tencent.mmkv;

/**
 * Receives MMKV's log lines and its file errors.
 */
public interface MMKVHandler {

    boolean enableOpt();

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapId);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapId);

    void onFileExpandTooLarge(String mmapId, long oldSize, long newSize, int totalKeySize, int totalValueSize, int wasted, int actualKeySize);

    void onFileSizeOverflow(String mmapId, long errorLength);

    void onLoadFromFileError(String mmapId, int totalCount, int onceCount);

    void onMemoryKVError(String mmapId, int memorySize);

    void onPermissionChanged(String mmapId);
}
