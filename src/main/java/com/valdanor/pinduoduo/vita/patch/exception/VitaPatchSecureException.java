package com.valdanor.pinduoduo.vita.patch.exception;

/**
 * A patch could not be decrypted: no key, or decryption failed.
 */
public class VitaPatchSecureException extends Exception {
    public VitaPatchSecureException(String message) {
        super(message);
    }
}
