/*
 * Declares onChanged, which receives three strings, any of which may be null.
 */
package remoteconfig;

import androidx.annotation.Nullable;

public interface TripleStringListener {
    void onChanged(@Nullable String k1, @Nullable String k2, @Nullable String k3);
}
