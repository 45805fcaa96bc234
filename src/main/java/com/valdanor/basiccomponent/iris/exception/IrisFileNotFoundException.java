/*
 * IOException subtype whose only constructor takes a non-null message, so callers can catch it
 * separately from other I/O errors.
 */
package com.valdanor.basiccomponent.iris.exception;

import androidx.annotation.NonNull;

import java.io.IOException;

public class IrisFileNotFoundException extends IOException {

    public IrisFileNotFoundException(@NonNull String message) {
        super(message);
    }
}
