/*
 * Offers string get and put methods marked @Keep so code shrinking keeps them by name; getString
 * returns the given default and putString returns false.
 */
package com.valdanor.almighty.ai.storage;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import storage.StorageProvider;

public class AlmightyStorage {

    @Keep
    @NonNull
    public String getString(@NonNull String name, @NonNull String def) {
        StorageProvider.get();
        return def;
    }

    @Keep
    public boolean putString(@NonNull String pKey, @NonNull String pValue) {
        StorageProvider.get();
        return false;
    }
}
