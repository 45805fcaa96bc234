// Stand-in for the MMKV fork's com.tencent.mmkv.MMKVDataWithCode (pure-Java MMKV stand-in, see MMKV.java).
package com.tencent.mmkv;

/**
 * A string value together with the code of the read or write that produced it.
 */
public class MMKVDataWithCode {
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_FOUND = 1;
    public static final int CODE_ERROR = -1;

    public int code = CODE_ERROR;
    public String data;

    public MMKVDataWithCode() {
    }

    public MMKVDataWithCode(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
