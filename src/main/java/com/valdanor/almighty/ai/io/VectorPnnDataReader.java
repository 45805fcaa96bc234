/*
 * Implements ChangePriceItem and declares a private native read that returns a two-dimensional
 * byte array.
 */
package com.valdanor.almighty.ai.io;

import androidx.annotation.NonNull;

import datareader.ChangePriceItem;

public class VectorPnnDataReader implements ChangePriceItem<Object> {

    private static native byte[][] readNative(long storage, @NonNull String pathEnd);
}
