package com.valdanor.pinduoduo.vita.patch.exception;

import java.io.IOException;

/**
 * An I/O failure while a patch entry was applied, with the entry and its old file's size.
 */
public class VitaPatchIOException extends IOException {
    public final String curFileName;
    public final long curFileSize;
    public final int encryptType;
    public final String key;

    public VitaPatchIOException(IOException cause, String curFileName, long curFileSize, int encryptType, String key) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.curFileName = curFileName;
        this.curFileSize = curFileSize;
        this.encryptType = encryptType;
        this.key = key;
    }
}
