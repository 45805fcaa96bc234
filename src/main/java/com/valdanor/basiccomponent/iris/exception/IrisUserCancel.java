/*
 * Checked exception that is not an IOException, so catch blocks written for I/O errors never
 * absorb it.
 */
package com.valdanor.basiccomponent.iris.exception;

import androidx.annotation.NonNull;

public class IrisUserCancel extends Exception {
    public IrisUserCancel(@NonNull String message) {
        super(message);
    }
}
