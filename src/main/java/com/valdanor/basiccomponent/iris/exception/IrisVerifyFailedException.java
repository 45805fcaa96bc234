/*
 * IOException subtype carrying only a non-null message, so callers can catch it apart from other
 * I/O errors.
 */
package com.valdanor.basiccomponent.iris.exception;

import androidx.annotation.NonNull;

import java.io.IOException;

public class IrisVerifyFailedException extends IOException {

    public IrisVerifyFailedException(@NonNull String message) {
        super(message);
    }

}
