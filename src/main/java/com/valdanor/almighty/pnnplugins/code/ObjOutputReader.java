/*
 * Implements ChangePriceItem for byte[] output through one private native method that takes a
 * pointer and a graph name.
 */
package com.valdanor.almighty.pnnplugins.code;

import androidx.annotation.NonNull;

import reader.ChangePriceItem;

/**
 * 代码识别数据读取
 */
public class ObjOutputReader implements ChangePriceItem<byte[]> {
    @SuppressWarnings("all")
    private native byte[] outputToObj(long pointer, @NonNull String graph);
}
