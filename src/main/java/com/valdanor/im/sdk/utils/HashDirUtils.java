/*
 * Turns a key into one or two folder names from the low nibbles of its hash, each 0 to 15.
 */
package com.valdanor.im.sdk.utils;

import java.io.File;

/**
 * 哈希文件夹，减少同级文件夹个数
 */
public class HashDirUtils {
    public static String getDir1(String key) {
        return String.valueOf(key.hashCode() & 0x0f);
    }

    public static String getDir2(String key) {
        int hashCode = key.hashCode();
        // A hashCode of 0x2A gives "10", the separator, then "2".
        return (hashCode & 0x0f) + File.separator + ((hashCode & 0xf0) >> 4);
    }
}
