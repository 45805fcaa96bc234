/*
 * Hands an AlmightyStorage instance to native code through a private native initialiser.
 */
package com.valdanor.almighty.ai.storage;

import androidx.annotation.NonNull;

public class AlmightyStorageJni {
    private native static boolean onInit(@NonNull AlmightyStorage pStorage);
}
