package com.valdanor.pinduoduo.vita.patch.exception;

import java.io.IOException;

/**
 * The patch archive is not a well-formed zip.
 */
public class IllegalZipFormatException extends IOException {
    public IllegalZipFormatException() {
        super("illegal zip format");
    }
}
