// Stand-in for MMKV's com.tencent.mmkv.MMKVRecoverStrategic (pure-Java MMKV stand-in, see MMKV.java).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
