// Stand-in for MMKV's com.tencent.mmkv.MMKVLogLevel (pure-Java MMKV stand-in, see MMKV.java).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
