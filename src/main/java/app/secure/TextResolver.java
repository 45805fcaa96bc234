/*
 * Contract that maps an integer key to a string that must never be null.
 */
package app.secure;

import androidx.annotation.NonNull;

public interface TextResolver {

    @NonNull
    String lookup(int i);
}
