/*
 * Pairs an integer index with an optional name in two public mutable fields.
 */
package com.valdanor.pinduoduo.arch.config.internal.abexp;

import androidx.annotation.Nullable;

public class AbExpSlot {
    public int index;

    @Nullable
    public String name;

    public AbExpSlot(int i, @Nullable String n) {
        index = i;
        name = n;
    }
}
