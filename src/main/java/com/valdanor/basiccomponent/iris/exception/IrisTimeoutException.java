/*
 * IOException subtype with a single non-null message constructor, so a catch block can single it
 * out from generic I/O failures.
 */
package com.valdanor.basiccomponent.iris.exception;

import androidx.annotation.NonNull;

import java.io.IOException;

public class IrisTimeoutException extends IOException {

    public IrisTimeoutException(@NonNull String message) {
        super(message);
    }

}
