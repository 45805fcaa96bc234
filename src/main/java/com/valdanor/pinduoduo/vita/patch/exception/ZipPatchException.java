package com.valdanor.pinduoduo.vita.patch.exception;

import java.io.IOException;

/**
 * The zip patch could not be applied: resultCode of the patcher, whether zip patching is supported
 * and available here, and the entry being patched.
 */
public class ZipPatchException extends IOException {
    public final int resultCode;
    public final boolean isSupportZipPatch;
    public final boolean isZipPatchAvailable;
    public String curFileName;
    public long curFileSize = -1;

    public ZipPatchException(String message, int resultCode, boolean isSupportZipPatch, boolean isZipPatchAvailable) {
        super(message);
        this.resultCode = resultCode;
        this.isSupportZipPatch = isSupportZipPatch;
        this.isZipPatchAvailable = isZipPatchAvailable;
    }

    public void setFileInfo(String fileName, long fileSize) {
        this.curFileName = fileName;
        this.curFileSize = fileSize;
    }
}
