package com.valdanor.almighty.pnnplugins.ocr;

import reader.ChangePriceItem;

/**
 * 从 net output 中读取 byte[] 数据
 */
public class ObjOutputReader implements ChangePriceItem<byte[]> {
    /**
     * Implemented in native code. Unlike the code-detect reader, graph has no non-null annotation.
     */
    @SuppressWarnings("all")
    private native byte[] outputToAioutput(long pointer, String graph);
}
